package app.listeners

import com.talrivo.activities.ContentActivity
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import lf.d0_2
import oa.j_2
import org.json.JSONObject
import xf.w_2

class ContentFetchCallback(val activity: ContentActivity) : RetrofitHelper.RetrofitCallback
{
    override fun onSuccess(response: w_2<d0_2>)
    {
        try {
            val body = response.b
            // A null body skips parsing, but loadPreview still runs.
            if (body != null)
            {
                val resStr = body.f()
                val dataJsonObj = JSONObject(resStr)
                val length = dataJsonObj.length()
                // An empty object or a false status leaves dataBean unchanged.
                if (length > 0)
                {
                    if (dataJsonObj.getBoolean("status"))
                    {
                        val builder = j_2()
                        builder.j = true
                        builder.g = true
                        builder.k = false
                        builder.m = true
                        builder.n = true
                        builder.l = true
                        val data = builder.a().b(Data::class.java,
                            dataJsonObj.getJSONObject("data").toString()
                        ) as Data?
                        if (data != null)
                            activity.dataBean = data
                    }
                }
                body.close()
            }
            // An exception during parsing skips loadPreview, but hideLoader in finally always
            // runs.
            activity.loadPreview()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            activity.hideLoader()
        }
    }

    // The error path only hides the loader and resets the loading state. dataBean is untouched.
    override fun onError(code: Int, body: String) {
        try {
            activity.hideLoader()
            activity.updateLoadingState(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
