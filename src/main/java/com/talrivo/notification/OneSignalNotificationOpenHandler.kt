/*
 * Turns a clicked notification into a SplashActivity launch. notificationOpened reads the "type"
 * key from the additional data and picks a tag from either "content_id" or "tag". For "contents"
 * it first fetches that content over Retrofit, parses it into Data and passes it along. Every
 * failed fetch or parse still opens the screen with only its type. A missing key for the chosen
 * branch throws, the exception is printed, and nothing opens.
 */
package com.talrivo.notification

import android.content.Intent
import com.onesignal.OneSignal
import com.onesignal.OSNotificationOpenedResult
import com.talrivo.MyApplication
import com.talrivo.activities.SplashActivity
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * Opens [SplashActivity] with the screen, the content and the tag taken from the
 * additional data of a clicked notification.
 */
class OneSignalNotificationOpenHandler(private val application: MyApplication) :
    OneSignal.OSNotificationOpenedHandler {

    /**
     * Requests contents/{id} with a "where" entry that filters on status 1 and scheduled 0. The
     * request is asynchronous, so the screen opens only once a callback runs. If building or
     * enqueuing the request throws, the outer catch prints the error and no screen opens.
     */
    private fun getContent(id: String, type: String) {
        try {
            val helper = RetrofitHelper()
            val map = helper.buildHeaders()
            val JsonArray = JSONArray()
            JsonArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            JsonArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            // The two condition filters go into the request map as a single JSON array string.
            map["where"] = JsonArray.toString()
            helper.enqueue(helper.gsonApi.get("contents/$id", map), object :
                RetrofitHelper.RetrofitCallback() {
                // A failed request still opens the screen, with only the type and no data.
                override fun onError(errorCode: Int, msg: String?) {
                    try {
                        openActivity(type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSuccess(response: Response<ResponseBody>) {
                    var data: Data? = null
                    try {
                        val responseBody = response?.body()
                        if (responseBody != null) {
                            // string() consumes the body stream, so the body is read once here and
                            // closed after parsing.
                            val strResponse = responseBody.string()
                            val mainJsonObject = JSONObject(strResponse)
                            if (mainJsonObject.length() > 0) {
                                // Data is parsed only for a non-empty body whose status is true;
                                // otherwise data stays null. A missing status or data key throws,
                                // and then the screen opens with only its type.
                                if (mainJsonObject.getBoolean("status")) {
                                    // Of these options, only setLenient affects fromJson; the
                                    // other options change only how Gson writes JSON.
                                    val jsonBuilder = GsonBuilder()
                                    jsonBuilder.setLenient()
                                    jsonBuilder.serializeNulls()
                                    jsonBuilder.disableHtmlEscaping()
                                    jsonBuilder.setPrettyPrinting()
                                    jsonBuilder.enableComplexMapKeySerialization()
                                    jsonBuilder.serializeSpecialFloatingPointValues()
                                    // The "data" object is turned back into text so that Gson can
                                    // map it onto Data.
                                    val jsonObj = jsonBuilder.create().fromJson(
                                        mainJsonObject.getJSONObject("data").toString(), Data::class.java
                                    )
                                    if (jsonObj != null) {
                                        data = jsonObj
                                    }
                                }
                            }
                            responseBody.close()
                        }
                        // data is null here when the body was empty or its status was false, and
                        // then the screen opens with only the type.
                        openActivity(type, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        openActivity(type)
                    }

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an intent from the application context for SplashActivity. The dataBean extra is
     * added only when it is non-null, and the tag extra only when it is non-empty. Errors in
     * starting the activity are printed.
     */
    private fun openActivity(screen: String, dataBean: Data? = null, tag: String? = null) {
        try {
            val intent = Intent(application, SplashActivity::class.java)
            intent.putExtra("screen", screen)
            if (dataBean != null)
                intent.putExtra("dataBean", dataBean)
            if (tag!=null && tag.isNotEmpty())
                intent.putExtra("tag", tag)
            // Assigning flags replaces any that were set before. FLAG_ACTIVITY_NEW_TASK is needed
            // because the activity is started from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // With NEW_TASK, CLEAR_TASK clears the existing task so that the splash screen becomes
            // its root. NO_HISTORY keeps the splash screen off the back stack once the user leaves
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ContextCompat.startActivity(application, intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun notificationOpened(notificationEvent: OSNotificationOpenedResult?) {
        try {
            if (notificationEvent != null) {
                // The type is empty when the additional data is null or has no "type" key, and
                // such a type falls through to the else branch.
                val type = if (notificationEvent.notification.additionalData?.has("type") == true) {
                    notificationEvent.notification.additionalData.getString("type")
                } else {
                    ""
                }
                // For example, {"type":"search","tag":"sale"} calls openActivity("search", tag =
                // "sale"), while "categories" and "graphicscategories" use content_id as the tag.
                when (type) {
                    "graphicscategories" -> {
                        openActivity(type, tag = notificationEvent.notification.additionalData.getString("content_id"))
                    }
                    "contents" -> {
                        val id = notificationEvent.notification.additionalData.getString("content_id")
                        // the content is fetched before the screen is opened
                        getContent(id, type)
                    }
                    "categories" -> {
                        openActivity(type, tag = notificationEvent.notification.additionalData.getString("content_id"))
                    }
                    "search" -> {
                        openActivity(type, tag = notificationEvent.notification.additionalData.getString("tag"))
                    }
                    else -> {
                        // Unknown and empty types still open the splash screen, with only the
                        // screen extra set.
                        openActivity(type)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
