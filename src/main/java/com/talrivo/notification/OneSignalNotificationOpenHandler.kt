package com.talrivo.notification

import android.content.Intent
import com.onesignal.OneSignal
import com.onesignal.c2_2
import com.talrivo.MyApplication
import com.talrivo.activities.SplashActivity
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import d0.a_2
import lf.d0_2
import oa.j_2
import org.json.JSONArray
import org.json.JSONObject
import xf.w_2

/**
 * Opens [SplashActivity] with the screen, the content and the tag taken from the
 * additional data of a clicked notification.
 */
class OneSignalNotificationOpenHandler(private val application: MyApplication) :
    OneSignal.u_2 {

    /**
     * Every successful callback ends in openActivity, with data or without, so a failed request
     * still opens the screen.
     */
    private fun getContent(id: String, type: String) {
        try {
            val helper = RetrofitHelper()
            val map = helper.buildHeaders()
            val JsonArray = JSONArray()
            // Only status 1, scheduled 0 content is asked for; the filters go JSON-encoded as the
            // where entry.
            JsonArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            JsonArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            map["where"] = JsonArray.toString()
            helper.enqueue(helper.gsonApi.get("contents/$id", map), object :
                RetrofitHelper.RetrofitCallback() {
                // On error the screen opens with only its type.
                override fun onError(errorCode: Int, msg: String?) {
                    try {
                        openActivity(type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSuccess(response: w_2<d0_2>) {
                    var data: Data? = null
                    try {
                        val responseBody = response.b
                        if (responseBody != null) {
                            val strResponse = responseBody.f()
                            val mainJsonObject = JSONObject(strResponse)
                            if (mainJsonObject.length() > 0) {
                                // Data is parsed only for a non-empty body whose status is true;
                                // otherwise data stays null. A missing status or data key throws,
                                // and then no screen opens.
                                if (mainJsonObject.getBoolean("status")) {
                                    val jsonBuilder = j_2()
                                    jsonBuilder.j = true
                                    jsonBuilder.g = true
                                    jsonBuilder.k = false
                                    jsonBuilder.m = true
                                    jsonBuilder.n = true
                                    jsonBuilder.l = true
                                    val jsonObj = jsonBuilder.a().b(
                                        Data::class.java, mainJsonObject.getJSONObject("data").toString()
                                    )
                                    if (jsonObj != null) {
                                        data = jsonObj
                                    }
                                }
                            }
                            // Closed only on this path, after the body has been read.
                            responseBody.close()
                        }
                        openActivity(type, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * screen is always put; dataBean only when non-null, tag only when non-null and non-empty.
     */
    private fun openActivity(screen: String, dataBean: Data? = null, tag: String? = null) {
        try {
            val intent = Intent(application, SplashActivity::class.java)
            intent.putExtra("screen", screen)
            if (dataBean != null)
                intent.putExtra("dataBean", dataBean)
            if (tag!=null && tag.isNotEmpty())
                intent.putExtra("tag", tag)
            // NEW_TASK is required to start an activity from the application context; with
            // CLEAR_TASK the existing task is cleared so SplashActivity becomes its root.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // NO_HISTORY keeps SplashActivity off the back stack once it is left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            a_2.a_3.b(application, intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun notificationOpened(notificationEvent: c2_2?) {
        try {
            if (notificationEvent != null) {
                // Without a type in the additional data, type is empty and the else branch opens
                // the screen with it.
                val type = if (notificationEvent.c.i?.has("type") == true) {
                    notificationEvent.c.i.getString("type")
                } else {
                    ""
                }
                // getString throws on a missing key, so a notification lacking content_id or tag
                // opens nothing.
                when (type) {
                    "graphicscategories" -> {
                        openActivity(type, tag = notificationEvent.c.i.getString("content_id"))
                    }
                    "contents" -> {
                        val id = notificationEvent.c.i.getString("content_id")
                        // the content is fetched before the screen is opened
                        getContent(id, type)
                    }
                    "categories" -> {
                        openActivity(type, tag = notificationEvent.c.i.getString("content_id"))
                    }
                    "search" -> {
                        openActivity(type, tag = notificationEvent.c.i.getString("tag"))
                    }
                    else -> {
                        openActivity(type)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
