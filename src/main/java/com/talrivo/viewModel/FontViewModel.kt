/*
 * Loads font lists and font categories from a paged API, publishes each result as a Resource in
 * its own LiveData, and caches the raw JSON text in PreferenceStore. getFonts and getFontsCategory
 * read the cache first and call a handle method only when the cached string is empty. With a
 * string already cached, neither posts anything to the LiveData. Each handle method sets Loading,
 * checks connectivity, builds the query map, calls fetchPage and passes the response to its parse
 * method, which decodes it with Gson and writes the cache. updateFontDownloadCount sends a
 * separate request and only logs the outcome.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import api.ApiClient
import api.PageApi
import api.Resource
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch
import retrofit2.Response
import org.json.JSONArray
import app.asset.PreferenceStore
import java.io.IOException
import java.util.Locale

@SuppressLint("StaticFieldLeak")
class FontViewModel(private val apiRepository: ApiClient, private val context: Context?) :
    ViewModel() {
    /**
     * Built eagerly, so constructing the view model with a null context throws here.
     */
    private var preferences = PreferenceStore(context!!)
    lateinit var apiService: PageApi

    /**
     * Receives Loading, then Success or Failure from handleFontApiCall.
     */
    var fontsLiveData = MutableLiveData<Resource<TemplateItem>>()
    /**
     * Receives Loading, then Success or Failure from handleFontCategoryApiCall.
     */
    var categoriesLiveData = MutableLiveData<Resource<TemplateItem>>()

    fun getFonts(catId: Int) {
        viewModelScope.launch {
            // The key is per category, so catId 3 gives "RESPONSE_FONTS_CONTENTS_BY_3", the same
            // key parseFonts writes.
            val projectName = "RESPONSE_FONTS_CONTENTS_BY_" + catId
            val app = context!!.packageName.replace("[.]".toRegex(), "_")
                .lowercase(Locale.getDefault())
            val response = preferences.getString(projectName)
            // Only an empty cached string starts a request.
            if (response!!.isEmpty()) {
                handleFontApiCall(catId)
            }
        }
    }

    fun getFontsCategory() {
        viewModelScope.launch {
            val projectName = "RESPONSE_FONTS_CATEGORY"
            val app = context!!.packageName.replace("[.]".toRegex(), "_")
                .lowercase(Locale.getDefault())

            val response = preferences.getString(projectName)
            if (response!!.isEmpty()) {
                handleFontCategoryApiCall()
            }
        }
    }

    /*** Fonts Content ***/
    suspend fun handleFontApiCall(category: Int) {
        // Set before the connectivity check, so observers see Loading even when the offline branch
        // returns right after.
        fontsLiveData.value = Resource.Loading()
        try {
            // Checks the active network before calling the API
            var isConnected = false
            if (context != null) {
                try {
                    val manager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Any exception from the connectivity lookup is swallowed below and leaves
                    // isConnected false, which is reported as no connection.
                    if (manager.activeNetworkInfo != null) {
                        val activeNetworkInfo = manager.activeNetworkInfo
                        if (activeNetworkInfo!!.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            if (!isConnected) {
                fontsLiveData.value = Resource.Failure(
                    6, null, "No Internet Connection"
                )
                return
            }
            // Query parameters go into the same mutable map returned by buildHeaders. Limit 2000
            // on page 1 asks for the whole list in one request.
            val map = RetrofitHelper().buildHeaders()
            map["limit"] = "2000"
            map["page"] = "1"

            val orderByArray = JSONArray()
            // The order is free descending first, then name ascending as the tie-breaker.
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "free"))
            orderByArray.put(RetrofitHelper.buildTypeParams("asc", "name"))
            map["order_by_array"] = orderByArray.toString()

            val whereArray = JSONArray()
            map["filter"] = "active"
            // Only rows with status 1 and scheduled 0 are requested. A category of 0 or less adds
            // no category condition, so fonts from all categories come back.
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            if (category > 0) {
                whereArray.put(RetrofitHelper.buildConditionFilter(category, "fontcategory_id"))
            }
            map["where"] = whereArray.toString()

            val response = apiRepository.api.fetchPage("fonts", map)
            val resp = parseFonts(category, response)
            fontsLiveData.value = resp

        } catch (e: Exception) {
            // IOException maps to "Network Failure". Any other exception, such as a Gson parse
            // error, maps to "Conversion Error". Every failure in this class uses code 6.
            e.printStackTrace()
            if (e is IOException) {
                fontsLiveData.value = Resource.Failure(
                    6, null, "Network Failure"
                )
            } else {
                fontsLiveData.value = Resource.Failure(
                    6, null, "Conversion Error"
                )
            }
        }
    }

    fun parseFonts(
        category: Int,
        response: Response<ResponseBody>
    ): Resource<TemplateItem> {
        // The body can be read only once, so its text is kept in responseString for both decoding
        // and caching.
        if (response.isSuccessful) {
            response.body()?.let { body ->
                val responseString = body.string()
                val jsonBuilder = GsonBuilder()
                jsonBuilder.serializeNulls()
                jsonBuilder.enableComplexMapKeySerialization()
                jsonBuilder.disableHtmlEscaping()
                jsonBuilder.setPrettyPrinting()
                // Of these options, setLenient governs the fromJson parse below. The others affect
                // serialization only.
                jsonBuilder.setLenient()
                jsonBuilder.serializeSpecialFloatingPointValues()
                val item = jsonBuilder.create()
                    .fromJson(responseString, TemplateItem::class.java) as TemplateItem

                // The raw text is cached only when status is true and data is not empty. A false
                // status yields Success(null), nothing is cached, and the next getFonts call
                // requests again.
                if (item.status) {
                    Log.d("RESPONSE_FONTS", item.toString())

                    val projectName = "RESPONSE_FONTS_CONTENTS_BY_" + category
                    // An empty data list is not cached, so a later getFonts call requests again.
                    if (item.data.isNotEmpty()) preferences.putString(projectName, responseString)
                    return Resource.Success(item)

                } else {
                    return Resource.Success(null)
                }
            }
        }
        // Reached when the HTTP call failed or the body was null. The message comes from the raw
        // HTTP response.
        return Resource.Failure(6, null, response.raw().message())
    }


    /*** Fonts Category ***/
    suspend fun handleFontCategoryApiCall() {
        // Same flow as handleFontApiCall, but with its own LiveData, endpoint and cache key.
        categoriesLiveData.value = Resource.Loading()
        try {
            // Checks the active network before calling the API
            var isConnected = false
            if (context != null) {
                try {
                    val manager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (manager.activeNetworkInfo != null) {
                        val activeNetworkInfo = manager.activeNetworkInfo
                        if (activeNetworkInfo!!.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            if (!isConnected) {
                categoriesLiveData.value = Resource.Failure(
                    6, null, "No Internet Connection"
                )
                return
            }
            val map = RetrofitHelper().buildHeaders()
            map["limit"] = "2000"
            map["page"] = "1"

            val orderByArray = JSONArray()
            // Categories are ordered by pro descending, then name ascending. No category condition
            // is added.
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "pro"))
            orderByArray.put(RetrofitHelper.buildTypeParams("asc", "name"))
            map["order_by_array"] = orderByArray.toString()

            val whereArray = JSONArray()
            map["filter"] = "active"
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            map["where"] = whereArray.toString()

            // The response string is cached under the fixed key "RESPONSE_FONTS_CATEGORY" read by
            // getFontsCategory.
            val response = apiRepository.api.fetchPage("fontcategories", map)
            val resp = parseFontCategories(response)
            categoriesLiveData.value = resp

        } catch (e: Exception) {
            e.printStackTrace()
            if (e is IOException) {
                categoriesLiveData.value = Resource.Failure(
                    6, null, "Network Failure"
                )
            } else {
                categoriesLiveData.value = Resource.Failure(
                    6, null, "Conversion Error"
                )
            }
        }
    }

    fun parseFontCategories(response: Response<ResponseBody>): Resource<TemplateItem> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                val responseString = body.string()
                val jsonBuilder = GsonBuilder()
                jsonBuilder.serializeNulls()
                jsonBuilder.enableComplexMapKeySerialization()
                jsonBuilder.disableHtmlEscaping()
                jsonBuilder.setPrettyPrinting()
                jsonBuilder.setLenient()
                jsonBuilder.serializeSpecialFloatingPointValues()
                val item = jsonBuilder.create()
                    .fromJson(responseString, TemplateItem::class.java) as TemplateItem

                // Same rule as parseFonts: cache only a true status with non-empty data. A false
                // status gives Success(null).
                if (item.status) {
                    val projectName = "RESPONSE_FONTS_CATEGORY"
                    if (item.data.isNotEmpty()) preferences.putString(projectName, responseString)
                    return Resource.Success(item)
                } else {
                    return Resource.Success(null)
                }
            }
        }
        // Reached when the HTTP call failed or the body was null.
        return Resource.Failure(6, null, response.raw().message())
    }

    fun updateFontDownloadCount(contentId: Int) {
        viewModelScope.launch {
            val map = RetrofitHelper().buildHeaders()
            // For contentId 42 the path is "fonts/downloads/42/font_file", sent with the header
            // map only.
            val updateCounter = "fonts" + "/downloads/" + contentId.toString() + "/font_file"
            try {
                // The result is only logged. No LiveData or cache is touched.
                val updResp = apiRepository.api.fetchPage(updateCounter, map)
                if (updResp.isSuccessful) {
                    updResp.body()?.let {
                        Log.d("TestData", "Font Download Count -> ${it.string()}")
                    }
                } else {
                    Log.d("TestData", "Font Download Count -> FAIL")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("TestData", "Font Download Count -> FAIL")
            }
        }
    }
}
