/*
 * Retrofit callback that loads content data into ContentActivity. On success it parses the raw
 * body as JSON. Only when that object is non-empty and its "status" is true does it map the "data"
 * object to Data through Gson and store it in dataBean. It then calls loadPreview whether or not
 * data was stored. The loading dialog is dismissed in finally, so it closes even when parsing
 * throws.
 */
package app.listeners

import com.talrivo.activities.ContentActivity
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import com.google.gson.GsonBuilder
import org.json.JSONObject
import retrofit2.Response

class ContentFetchCallback(val activity: ContentActivity) : RetrofitHelper.RetrofitCallback()
{
    override fun onSuccess(response: Response<ResponseBody>)
    {
        try {
            val body = response.body()
            if (body != null)
            {
                // The body text is read once here; if reading it or parsing the JSON throws, close
                // and loadPreview are both skipped and only the dialog is dismissed.
                val resStr = body.string()
                val dataJsonObj = JSONObject(resStr)
                val length = dataJsonObj.length()
                if (length > 0)
                {
                    if (dataJsonObj.getBoolean("status"))
                    {
                        val builder = GsonBuilder()
                        builder.enableComplexMapKeySerialization()
                        builder.serializeNulls()
                        builder.disableHtmlEscaping()
                        builder.setPrettyPrinting()
                        builder.serializeSpecialFloatingPointValues()
                        builder.setLenient()
                        val data = builder.create().fromJson(
                            dataJsonObj.getJSONObject("data").toString(), Data::class.java
                        ) as Data?
                        if (data != null)
                            activity.dataBean = data
                    }
                }
                body.close()
            }
            activity.loadPreview()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            activity.dismissLoadingDialog()
        }
    }

    // The error path only hides the loader. dataBean is untouched.
    override fun onError(code: Int, body: String?) {
        try {
            activity.dismissLoadingDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
