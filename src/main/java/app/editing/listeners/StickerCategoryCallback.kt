/*
 * Handles the sticker category reply by stopping the category refresh spinner and caching the raw
 * response text under a fixed key; error replies are ignored.
 */
package app.editing.listeners

import com.talrivo.R
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.SubCatItem
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import retrofit2.Response
import com.google.gson.GsonBuilder

/**
 * Receives the sticker category response, stops the refresh indicator and caches the response text.
 */
class StickerCategoryCallback(
    private val activity: EditActivity
) : RetrofitHelper.RetrofitCallback() {

    override fun onSuccess(body: Response<ResponseBody>) {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCategory)
        // The spinner is stopped before the body is read, so it clears even when reading or
        // parsing throws.
        swipe?.isRefreshing = false

        try {
            val b = body.body()
            // A response body can be read only once, so its text is kept in s for both storing and
            // parsing.
            val s: String? = b?.string()
            // Empty or missing text leaves any earlier cached response in place.
            if (s != null && s.isNotEmpty()) {
                activity.storeUserData.setString("RESPONSE_STICKER_CATEGORY", s)
            }

            val builder = GsonBuilder()
            builder.enableComplexMapKeySerialization()
            builder.serializeNulls()
            builder.disableHtmlEscaping()
            builder.setPrettyPrinting()
            builder.serializeSpecialFloatingPointValues()
            builder.setLenient()

            val item = builder.create().fromJson(s, SubCatItem::class.java) as SubCatItem?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(code: Int, message: String?) {
    }
}
