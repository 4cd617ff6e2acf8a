/*
 * Fetches app settings, promo banners and user details from one page endpoint and posts each
 * outcome to its own LiveData as Loading, then Success or Failure. Each public trigger launches a
 * coroutine in viewModelScope, checks connectivity, calls fetchPage with a page name and a header
 * map, and hands the raw body to a parse method. The settings parser also writes server time,
 * links, ad choice and sale timing into PreferenceStore and into the MyApplication singleton,
 * which other screens read later. storeUserData must be created by getExtraContent or
 * getPromoBanners before parseSettingContentResponse runs.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.PageApi
import api.Resource
import app.asset.AppConstants
import app.asset.PreferenceStore
import com.talrivo.MyApplication
import com.talrivo.pojos.PromoItem
import com.talrivo.pojos.SettingContent
import com.talrivo.retrofit.RetrofitHelper
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import com.google.gson.GsonBuilder
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Suppresses the lint warning about a ViewModel keeping a Context in a field; the constructor
 * context is stored and used for connectivity and preferences.
 */
@SuppressLint("StaticFieldLeak")
class OtherViewModel(
    val apiRepository: ApiClient,
    val context: Context
) : ViewModel() {
    lateinit var remoteDataSource: PageApi

    /**
     * Each of these four LiveData receives Loading first and then one Success or Failure per
     * request, so observers can show progress and then the result.
     */
    val promoBannersLiveData = MutableLiveData<Resource<PromoItem>>()
    val settingContentLiveData = MutableLiveData<Resource<SettingContent>>()
    val installDataLiveData = MutableLiveData<Resource<String>>()
    val userDetailsLiveData = MutableLiveData<Resource<String>>()
    /**
     * Assigned inside the launch blocks of getExtraContent and getPromoBanners; reading it before
     * either has run throws UninitializedPropertyAccessException.
     */
    lateinit var storeUserData : PreferenceStore

    init {
        // al_channel is computed but currently not used
       var al_channel =  context.packageName.replace(".","_")
            .lowercase(Locale.getDefault())
    }


    /**app setting content*/
    fun parseSettingContentResponse(response: Response<ResponseBody>): Resource<SettingContent> {
        // Parsed settings are stored on MyApplication before any field is checked, so later code
        // in this method and other screens see the same object.
        val resource: Resource<SettingContent>
        if (response.isSuccessful && response.body() != null) {
            // string() reads the whole body once; the body cannot be read a second time.
            val finalServiceResponse = response.body()!!.string()
            if (finalServiceResponse != null && finalServiceResponse.length > 0) {
                val builder = GsonBuilder()
                // setLenient lets the parser accept loosely formed JSON; the remaining options
                // configure output rather than what fromJson reads.
                builder.setLenient()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.enableComplexMapKeySerialization()
                builder.serializeSpecialFloatingPointValues()
                // The nullable cast allows fromJson to return null; that case skips the preference
                // writes, but the !! at the status check then throws and the caller posts
                // "Conversion Error".
                val gson = builder.create().fromJson(finalServiceResponse, SettingContent::class.java) as SettingContent?
                MyApplication.getInstance().settingContent = gson
                if (gson != null) {
                    // The server timestamp is saved on every successful parse, before any optional
                    // extra field is looked at.
                    storeUserData.setLong(AppConstants.ACTUAL_SERVER_TIMESTAMP, gson.server_time)
                    if (gson.data.extra != null) {
                        if (gson.data.extra!!.feedback_mail != null) {
                            storeUserData.setString(AppConstants.FEEDBACK_EMAIL, gson.data.extra!!.feedback_mail!!)
                        }

                        if (gson.data.extra!!.policy_url != null) {
                            storeUserData.setString(AppConstants.POLICY_URL,gson.data.extra!!.policy_url!!)
                        }

                        if (gson.data.extra!!.purchase_policy_url != null) {
                            storeUserData.setString(AppConstants.PRO_PRIVACY_URL,gson.data.extra!!.purchase_policy_url!!)
                            // Settings' third link is this base with the country code, as on the paywalls.
                            storeUserData.setString(AppConstants.POLICY_BASE_LINK,gson.data.extra!!.purchase_policy_url!!)
                        }
                        if (gson.data.extra!!.insta_id != null) {
                            storeUserData.setString(AppConstants.INSTA_ID,gson.data.extra!!.insta_id!!)
                        }

                        // setInt takes the value first and the key second, unlike setString and
                        // setLong.
                        storeUserData.setInt(gson.data.user_sync, "user_sync")

                        if (gson.data.extra!!.ads != null) {
                            // Matching is case-insensitive: "AdMob" stores 1, "facebook" 0, "both"
                            // 2; any other value leaves the previously stored status as it was.
                            when (gson.data.extra!!.ads!!.lowercase(Locale.getDefault())) {
                                "admob" -> storeUserData.setInt(1, AppConstants.AD_STATUS)
                                "facebook" -> storeUserData.setInt(0, AppConstants.AD_STATUS)
                                "both" -> storeUserData.setInt(2, AppConstants.AD_STATUS)
                            }
                        }

                    }

                    // The !! calls on shareApp and its link throw when the shareapp module is
                    // absent; that exception leaves this method and the caller turns it into a
                    // "Conversion Error" failure.
                    val shareApp = MyApplication.getInstance().shareApp!!

                    //bitly_id
                    storeUserData.setString(AppConstants.BITLY_ID, shareApp.link!!)
                    storeUserData.getString(AppConstants.BITLY_ID)!!

                    //share_text
                    shareApp.text!!

                    // The rate module's link shows the settings' rate row; without the module it hides.
                    storeUserData.setString(AppConstants.RATE_LINK, MyApplication.getInstance().getRateApp()?.link ?: "")

                    /**Handle the updates info when the settings contain it*/
                    val application = MyApplication.getInstance()
                    try {
                        // Any exception from the update check is printed and swallowed, so it
                        // cannot stop the sale-timing step that follows.
                        if (application.settingContent != null && application.settingContent!!.data != null) {
                            if (application.settingContent!!.data.updates != null) {
                                application.isVersionNewer(true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // For users who have not bought premium and see no active sale, the end of the
                    // last sale is recorded. Example: SALE_START_TIME 1000, SALE_END_TIME 0,
                    // server_time 1600 gives SALE_END_TIME 1600 and lastUpdateCheck 600.
                    if (!storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED) && !MyApplication.getInstance().isSaleActive) {
                        storeUserData.setLong(AppConstants.CURRENT_STORE_SERVER_TIME,gson.server_time)
                        // The check reads PREV_STORE_SERVER_TIME before it is written further
                        // down, so on the first parse it is still 0 and lastUpdateCheck becomes 0.
                        if (storeUserData.getLong(AppConstants.PREV_STORE_SERVER_TIME) > 0
                            && storeUserData.getLong(AppConstants.SALE_START_TIME) > 0
                        ) {
                            // SALE_END_TIME is written only once; later parses keep the first end
                            // time, so the duration stays fixed.
                            if (storeUserData.getLong(AppConstants.SALE_END_TIME) == 0L) {
                                storeUserData.setLong(AppConstants.SALE_END_TIME,gson.server_time)
                            }
                            MyApplication.getInstance().lastUpdateCheck =
                                storeUserData.getLong(AppConstants.SALE_END_TIME) - storeUserData.getLong(AppConstants.SALE_START_TIME)

                        } else {
                            MyApplication.getInstance().lastUpdateCheck = 0
                        }

                        // PREV_STORE_SERVER_TIME keeps the first server time ever seen and is
                        // never overwritten here.
                        if (storeUserData.getLong(AppConstants.PREV_STORE_SERVER_TIME) == 0L) {
                            storeUserData.setLong(AppConstants.PREV_STORE_SERVER_TIME,gson.server_time)                    }

                        MyApplication.getInstance().calendar = Calendar.getInstance()
                        storeUserData.setBoolean(AppConstants.IS_SERVER_TIME_SET,true)

                    } else {
                        // For premium users or during an active sale the server-time flag is
                        // cleared; a sale that starts gets its start time recorded once, which the
                        // branch above later uses.
                        storeUserData.setBoolean(AppConstants.IS_SERVER_TIME_SET,false)
                        if (MyApplication.getInstance().isSaleActive
                            && storeUserData.getLong(AppConstants.SALE_START_TIME) == 0L
                        ) {
                            storeUserData.setLong(AppConstants.SALE_START_TIME,gson.server_time)                    }
                    }




                }
                // A status of false still gives Success, but with null data, so observers must
                // check the data for null.
                resource  = if (gson!!.status) {
                    Resource.Success(gson)
                }else {
                    Resource.Success(null)
                }
            } else {
                // Both failure branches carry response.message() as the message.
                resource = Resource.Failure(6, null, response.message())
            }
        } else {
            resource = Resource.Failure(6, null, response.message())
        }
        return resource
    }

    /**
     * Same flow as the settings parser but with no side effects on preferences or the application.
     */
    fun parsePromoBannersResponse(response: Response<ResponseBody>): Resource<PromoItem> {
        val resource: Resource<PromoItem>
        if (response.isSuccessful && response.body() != null) {
            val finalServiceResponse = response.body()!!.string()
            val builder = GsonBuilder()
            builder.setLenient()
            builder.serializeNulls()
            builder.disableHtmlEscaping()
            builder.setPrettyPrinting()
            builder.enableComplexMapKeySerialization()
            builder.serializeSpecialFloatingPointValues()
            // The non-null cast throws when fromJson returns null, for example on an empty body,
            // and the caller reports that as "Conversion Error".
            val gson = builder.create().fromJson(finalServiceResponse, PromoItem::class.java) as PromoItem
            MyApplication.getInstance()
            resource  = if (gson.status) {
                Resource.Success(gson)
            }else {
                Resource.Success(null)
            }
        } else {
            resource = Resource.Failure(6, null, response.message())
        }
        return resource
    }



    fun getExtraContent(){
        // viewModelScope runs on the main dispatcher, which setValue inside the call requires.
        viewModelScope.launch {
            storeUserData = PreferenceStore(context)
            getExtraContentApiCall()
        }
    }

    /**
     * The settings request asks for several modules in one call through the modules header, and
     * its parsed result is posted on settingContentLiveData.
     */
    suspend fun getExtraContentApiCall()
    {

        settingContentLiveData.let { it.setValue(Resource.Loading()) }
        var isConnected = false
        try {
            val connectionManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Any exception while asking ConnectivityManager, such as a missing permission, is
            // treated as offline.
            if (connectionManager.activeNetworkInfo != null && connectionManager.activeNetworkInfo!!.isConnected) isConnected =
                true
        } catch (ex: Exception) {
            isConnected = false
        }

        // Offline returns early after posting a Failure, so no request is made.
        if (! isConnected) {
            val failureResponse : Resource<SettingContent> = Resource.Failure(6, null, "No Internet Connection")
             settingContentLiveData.setValue(failureResponse)

            return
        }

        try {
            val headers = RetrofitHelper().buildHeaders()
            // The module names are joined with hyphens into one header value; the server decides
            // which sections of SettingContent come back.
            headers["modules"] = "extra-updates-shareapp-rateapp-sale"

            val response = apiRepository.api.fetchPage("modules-contents", headers) as Response<ResponseBody>
            val parsedResponse = parseSettingContentResponse(response)


             settingContentLiveData.setValue(parsedResponse)
        } catch (exception: Exception) {
            exception.printStackTrace()
            // IOException means the transport failed; every other exception, including those
            // thrown by !! or the casts in the parser, is reported as "Conversion Error".
            val failureResponse : Resource<SettingContent> = if (exception is IOException) {
                Resource.Failure(6, null, "Network Failure")
            } else {
                Resource.Failure(6, null, "Conversion Error")
            }
             settingContentLiveData.setValue(failureResponse)
        }
    }

    fun getPromoBanners(){
        viewModelScope.launch {
            // storeUserData is created here too, even though the promo parser does not use it.
            storeUserData = PreferenceStore(context)
            getPromoBannersApiCall()
        }
    }

    suspend fun getPromoBannersApiCall()
    {

        promoBannersLiveData.let { it.setValue(Resource.Loading()) }


        var isConnected = false
        try {
            val connectionManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectionManager.activeNetworkInfo != null && connectionManager.activeNetworkInfo!!.isConnected) isConnected =
                true
        } catch (ex: Exception) {
            isConnected = false
        }

        if (! isConnected) {
            val failureResponse : Resource<PromoItem> = Resource.Failure(6, null, "No Internet Connection")
             promoBannersLiveData.setValue(failureResponse)
            return
        }

        try {
            val headers = RetrofitHelper().buildHeaders()

            // The "ads" page takes only the common headers built by RetrofitHelper.
            val response = apiRepository.api.fetchPage("ads", headers) as Response<ResponseBody>
            val parsedResponse = parsePromoBannersResponse(response)

            promoBannersLiveData.setValue(parsedResponse)
        } catch (exception: Exception) {
            exception.printStackTrace()
            val failureResponse : Resource<PromoItem> = if (exception is IOException) {
                Resource.Failure(6, null, "Network Failure")
            } else {
                Resource.Failure(6, null, "Conversion Error")
            }
            promoBannersLiveData.setValue(failureResponse)
        }
    }


    fun installDataAPI() {
        viewModelScope.launch {
            sendInstallData(context)
        }
    }

    /**
     * A null context skips the connectivity check, leaves isConnected false and posts the offline
     * failure.
     */
    suspend fun sendInstallData(context: Context?) {
        installDataLiveData.let { it.setValue(Resource.Loading()) }

        var isConnected = false
        if (context != null) {
            try {
                val connectionManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectionManager.activeNetworkInfo != null && connectionManager.activeNetworkInfo!!.isConnected) isConnected =
                    true
            } catch (ex: Exception) {
                isConnected = false
            }
        }

        if (!isConnected) {
            installDataLiveData.setValue(Resource.Failure(6, null, "No Internet Connection"))
            return
        }



        // A missing country code or name returns without posting anything more, so
        // installDataLiveData stays at Loading.
        if (MyApplication.getInstance().userDataStore.getString(AppConstants.COUNTRY_CODE)
                .isNullOrEmpty()) {
            return
        }
        if (MyApplication.getInstance().userDataStore.getString(AppConstants.COUNTRY_NAME)
                .isNullOrEmpty()) {
            return
        }


        try {
        val headers = RetrofitHelper().buildHeaders()
        headers["version"] = "1.1.1"
        val code = MyApplication.getInstance().userDataStore.getString(AppConstants.COUNTRY_CODE)
        // The stored country code is lowercased with the device locale before it is sent.
        headers.put("country_code", code!!.lowercase(Locale.getDefault()))

        val name = MyApplication.getInstance().userDataStore.getString(AppConstants.COUNTRY_NAME)
        // The let returns the name unchanged, so a null name is sent as an empty string.
        headers.put("country_name",
            name?.let  { it
            } ?: "");

        val response = apiRepository.api.fetchPage("install", headers) as Response<ResponseBody>
        val finalResponse: Resource<String> =
            if (response.isSuccessful && response.body() != null) {
                val serviceResponse = response.body()!!.string()
                if (serviceResponse.length > 0) {
                    // getBoolean throws JSONException when "status" is missing or not a boolean;
                    // the catch below reports that as "Conversion Error".
                    val serviceStatus = JSONObject(serviceResponse).getBoolean("status")


                    if (serviceStatus) {
                        // The install flag is saved only when the server answers with status true.
                        MyApplication.getInstance().userDataStore
                            .setBoolean("key_is_install_data_send", true)
                        Resource.Success(null)
                    } else {
                        Resource.Failure(6, null, "")
                    }
                } else {
                    Resource.Failure(6, null, "")
                }
            } else {
                Resource.Failure(6, null, response.message())
            }
        installDataLiveData.setValue(finalResponse)
        } catch (exception: Exception) {
            exception.printStackTrace()
            val failureResponse : Resource<String> = if (exception is IOException) {
                Resource.Failure(6, null, "Network Failure")
            } else {
                Resource.Failure(6, null, "Conversion Error")
            }
            installDataLiveData.setValue(failureResponse)
        }

    }

    /**
     * Sends the caller's map as the request headers as given, without the common headers from
     * RetrofitHelper.
     */
    fun syncAlUserDetails(stringMapParams: HashMap<String, String>) {
        viewModelScope.launch {
        userDetailsLiveData.let { it.setValue(Resource.Loading()) }
        try {
            var isConnected = false
            try {
                val connectionManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectionManager.activeNetworkInfo != null && connectionManager.activeNetworkInfo!!.isConnected) isConnected =
                    true
            } catch (ex: Exception) {
                isConnected = false
            }

            if (! isConnected) {
                val failureResponse : Resource<String> = Resource.Failure(6, null, "No Internet Connection")
                 userDetailsLiveData.setValue(failureResponse)
                // return@launch ends only this coroutine after the offline failure has been
                // posted.
                return@launch
            }

            val response = apiRepository.api.fetchPage("user_details", stringMapParams) as Response<ResponseBody>
            val parsedResponse = parseUserDetailsResponse(response)

             userDetailsLiveData.setValue(parsedResponse)
        } catch (exception: Exception) {
            exception.printStackTrace()
            val failureResponse : Resource<String> = if (exception is IOException) {
                Resource.Failure(6, null, "Network Failure")
            } else {
                Resource.Failure(6, null, "Conversion Error")
            }
            userDetailsLiveData.setValue(failureResponse)
        }

        }

    }

    fun updateLastOpenedAt() {

        viewModelScope.launch {
            handleLastOpenedAtApiCall()
        }
    }

    /**
     * Nothing is posted to any LiveData here, so no observer sees whether the request succeeded.
     */
    suspend fun handleLastOpenedAtApiCall() {
        try {
            var isConnected = false
            try {
                val connectionManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectionManager.activeNetworkInfo != null && connectionManager.activeNetworkInfo!!.isConnected) isConnected =
                    true
            } catch (ex: Exception) {
                isConnected = false
            }

            if (! isConnected) {
                // Fails silently when there is no internet.
                return
            }

            val headers = RetrofitHelper().buildHeaders()
            // The value is the device clock in epoch milliseconds, sent as text.
            headers["last_opened_at"] = System.currentTimeMillis().toString()
            // The response is fetched but never read.
            val response = apiRepository.api.fetchPage("user_details", headers) as Response<ResponseBody>

        } catch (exception: Exception) {
            exception.printStackTrace()
            // Errors are only logged here, not posted to any live data.
        }
    }

    /**
     * Maps a user details response to Success("") or Failure; no data from the body is returned to
     * observers.
     */
    fun parseUserDetailsResponse(response: Response<ResponseBody>): Resource<String> {
        val resource: Resource<String>
        if (response.isSuccessful && response.body() != null) {
            val finalServiceResponse = response.body()!!.string()
            if (finalServiceResponse != null && finalServiceResponse.length > 0) {
                val serviceStatus = JSONObject(finalServiceResponse).getBoolean("status")

                if (serviceStatus) {
                     // The safe calls make this a no-op when settings have not been loaded; only
                     // the in-memory copy changes, not the user_sync value saved in preferences.
                     MyApplication.getInstance().settingContent?.data?.user_sync=1
                    val responseData = finalServiceResponse
                    if (responseData != null && responseData.length > 0) {
                        JSONObject(responseData)
                    }
                    resource = Resource.Success("")
                } else {
                    // A status of false becomes a Failure that carries response.message() as its
                    // message.
                    resource = Resource.Failure(6, null, response.message())
                }

            } else {
                resource = Resource.Failure(6, null, response.message())
            }
        } else {
            resource = Resource.Failure(6, null, response.message())
        }
        return resource
    }




}
