/*
 * Creates typed Retrofit service objects and runs raw calls on them with a shared callback. The
 * init block builds one client with 10-second timeouts, a Gson converter and a main-thread
 * callback executor, then uses it for two hosts. enqueue sends 200 responses to onSuccess and
 * everything else to onError. The callback lives in one shared field, so a later enqueue replaces
 * it for every call still in flight. buildHeaders gets the token from the native show() the first
 * time and keeps it in the token field for later calls.
 */
package com.talrivo.retrofit

import android.accounts.NetworkErrorException
import android.content.Context
import android.text.TextUtils
import api.PageApi
import app.asset.AppConstants
import com.google.gson.Gson
import com.talrivo.MyApplication
import app.download.FileService
import app.download.StoryService
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RetrofitHelper {

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun buildTypeParams(type : String?,  by : String?) : JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("by",by)
            jsonObject.put("type",type)
            return jsonObject;
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildConditionFilter(value : Any,key:String?) : JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("key",key)
            jsonObject.put("condition","=")
            jsonObject.put("value",value)

            return jsonObject;
        }
    }

    /**
     * gsonApi and appApi are created against the first base URL, and countryApi against the
     * second.
     */
    @JvmField var gsonApi: StoryService
    var appApi: PageApi
    var countryApi: FileService


    /**
     * onSuccess gets the raw response only for HTTP 200. onError gets any other HTTP code with the
     * error-body text, or -1 with a message when the request itself failed.
     */
    abstract class RetrofitCallback {
        abstract fun onSuccess(response: Response<ResponseBody>)
        abstract fun onError(code: Int, message: String?)
    }

    /**
     * The same Builder is reused. The first build() takes the main host, and the builder's base
     * URL is changed only afterwards, so countryApi gets the same client, converter and executor.
     */
    init {
        val builder = Retrofit.Builder()
        // the content server is a setting read here, pointed at this machine by the start and the tests
        builder.baseUrl(System.getProperty("talrivo.api.base", "https://127.0.0.1/api/applications/"))
        val baseClient = OkHttpClient()
        val builder1 = baseClient.newBuilder()
        // the three timeouts of the client, each 10000 milliseconds
        builder1.connectTimeout(10000L, TimeUnit.MILLISECONDS)
        builder1.readTimeout(10000L, TimeUnit.MILLISECONDS)
        builder1.writeTimeout(10000L, TimeUnit.MILLISECONDS)
        builder.client(builder1.build())
        val gson = Gson()
        val factory = GsonConverterFactory.create(gson)
        builder.addConverterFactory(factory)
        // results reach the callbacks on the main thread, as Retrofit delivers them on a device
        builder.callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
        // This build has to happen before the baseUrl change below, or the first two services
        // would also point at the geolocation host.
        val retrofit =  builder.build();
        gsonApi = retrofit.create(StoryService::class.java);
        appApi = retrofit.create(PageApi::class.java);
        // the country service (IP geolocation) is a second host, also a setting
        countryApi = builder.baseUrl(System.getProperty("talrivo.geo.base", "https://127.0.0.1/geo/")).build().create(FileService::class.java)
    }

    /**
     * Asynchronous: this returns at once and the outcome comes through the callback field. If
     * enqueue itself throws, for example for a call already executed, the exception is only
     * printed and no callback runs.
     */
    fun enqueue(call: Call<ResponseBody>, callback: RetrofitCallback?) {
        try {
            // The callback is read back from this field when the response arrives, not from the
            // parameter. Passing null silences results for all pending calls.
            this.callback = callback
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Only exactly 200 counts as success. A 201 or 204 goes to onError with that
                    // code.
                    if (response.code() == 200) {
                        if (this@RetrofitHelper.callback != null) {
                            this@RetrofitHelper.callback!!.onSuccess(response)
                        }
                    } else {
                        try {
                            val body = response.errorBody()
                            // A missing error body gives a null message. If reading the body
                            // throws IOException, the catch below reports the exception's message
                            // instead.
                            val string = body?.string();
                            if (this@RetrofitHelper.callback != null) {
                                this@RetrofitHelper.callback!!.onError(
                                    response.code(),
                                    string
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            if (this@RetrofitHelper.callback != null) {
                                this@RetrofitHelper.callback!!.onError(
                                    response.code(),
                                    e.message
                                )
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            if (this@RetrofitHelper.callback != null) {
                                this@RetrofitHelper.callback!!.onError(
                                    response.code(),
                                    e.message
                                )
                            }
                        }
                    }
                }

                // The type checks run in order. SocketTimeoutException and UnknownHostException
                // are IOExceptions, so they are tested before the generic Exception branch. A
                // Throwable that is not an Exception leaves the message null. The code -1 tells
                // these failures apart from HTTP codes.
                override fun onFailure(call: Call<ResponseBody>, error: Throwable) {
                    var message: String? = null
                    if (error is NetworkErrorException) {
                        message = "Please check your internet connection"
                    } else if (error is ParseException) {
                        message = "Parsing error! Please try again after some time!!"
                    } else if (error is TimeoutException || error is SocketTimeoutException) {
                        message = "Connection TimeOut! Please check your internet connection."
                    } else if (error is UnknownHostException) {
                        message = "Please check your internet connection and try later"
                    } else if (error is Exception) {
                        message = error.message
                    }
                    if (this@RetrofitHelper.callback != null) {
                        this@RetrofitHelper.callback!!.onError(-1, message)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    var callback: RetrofitCallback? = null
    /**
     * Stays empty until the first buildHeaders call fills it.
     */
    var token: String = ""

    /**
     * Returns keys "token" and "t", plus "unique_token" when a device token is stored.
     */
    fun buildHeaders(): HashMap<String, String> {
        var token = token
        val head = HashMap<String, String>()
        // Only an empty token triggers the native call. If show() returns an empty string, it will
        // be called again next time.
        if (TextUtils.isEmpty(token)) {
            token = show()
            this@RetrofitHelper.token = token
        }
        head["token"] = token
        val appContext = MyApplication.getInstance2().appContext
        // Without an application context, the map holds only "token" and "t".
        if (appContext != null) {
            // The preferences file name is the package name with dots turned into underscores and
            // lowercased, e.g. "com.talrivo" becomes "com_talrivo".
            val preferencesName =
                appContext.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
            val fcm_token =
                appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                    .getString(AppConstants.ANDROID_DEVICE_TOKEN, "")
            // The second read uses the same file name and key, so "unique_token" gets the
            // non-empty value just checked.
            if (fcm_token != null && fcm_token.isNotEmpty()) {
                val preferencesName2 = appContext.packageName.replace(
                    "\\.".toRegex(),
                    "_"
                ).lowercase(
                    Locale.getDefault()
                )
                head["unique_token"] =
                    appContext.getSharedPreferences(preferencesName2, Context.MODE_PRIVATE)
                        .getString(AppConstants.ANDROID_DEVICE_TOKEN, "")!!

            }
        }
        // A new millisecond timestamp on every call, as a decimal string.
        head["t"] = System.currentTimeMillis().toString()
        return head
    }


    /**
     * Implemented through JNI. A native library that provides it must be loaded before
     * buildHeaders runs with an empty token, or the call throws UnsatisfiedLinkError.
     */
    private external fun show(): String
}
