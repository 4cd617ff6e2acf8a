/*
 * Loads filter categories and filter contents from a paged API into two LiveData holders, and
 * skips the request when preferences already hold a response string for the same key.
 * getFilterCategories and getFilterContents launch coroutines in viewModelScope. Each reads the
 * cache and calls the matching handle function only when that string is empty. Each handle
 * function posts Loading, checks connectivity, builds a header map with paging, ordering and a
 * JSON where array, and calls fetchPage. It then passes the response to a parse function, which
 * may cache the raw text and returns Success or Failure. updateFilterDownloadCount sends a
 * separate request whose outcome is only logged.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.PageApi
import api.Resource
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.launch
import retrofit2.Response
import com.google.gson.GsonBuilder
import org.json.JSONArray
import app.asset.PreferenceStore

@SuppressLint("StaticFieldLeak")
class FilterViewModel(private val apiRepository: ApiClient, private val context: Context?) :
    ViewModel() {
    private var apiService: PageApi? = null
    /**
     * The !! makes construction throw when context is null, so every instance holds a non-null
     * context from here on.
     */
    private var preferences = PreferenceStore(context!!)

    /**
     * Each holder receives Loading first and then one Success or Failure; Success(null) means the
     * server reported status false or returned empty data.
     */
    var categoriesResult: MutableLiveData<Resource<TemplateItem>> = MutableLiveData()
    var contentsResult: MutableLiveData<Resource<TemplateItem>> = MutableLiveData()

    suspend fun handleFilterCategoriesApiCall() {
        // setValue must run on the main thread, so this suspend function has to be called from a
        // main-thread coroutine, as getFilterCategories does through viewModelScope.
        categoriesResult.setValue(Resource.Loading())
        try {
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Any exception while querying the connectivity service leaves isConnected
                    // false, so the call ends with the No Internet Connection failure.
                    isConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                } catch (e: Exception) {
                    // treated as no connection
                }
            }
            if (!isConnected) {
                categoriesResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            // Paging, ordering and filtering travel as header entries: page 1 with limit 1000 asks
            // for at most 1000 categories, sorted ascending by sort.
            val headers: HashMap<String, String> = RetrofitHelper().buildHeaders()
            headers["page"] = "1" // PAGE
            headers["limit"] = "1000" // LIMIT
            headers["order_by"] = "sort" // ORDER BY
            headers["order_by_type"] = "asc"
            // The where array is serialized to a JSON string and holds two conditions, status 1
            // and scheduled 0.
            val whereArr =
                JSONArray()
            headers["filter"] = "active"
            whereArr.put(
                RetrofitHelper.buildConditionFilter("1", "status")
            )
            whereArr.put(
                RetrofitHelper.buildConditionFilter("0", "scheduled")
            )
            headers["where"] = whereArr.toString()

            val response = apiRepository.api.fetchPage("filtercategories", headers)
            categoriesResult.setValue(parseCategoriesResponse(response))
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage =
                if (e is IOException) "Network Failure" else "Conversion Error"
            categoriesResult.setValue(Resource.Failure(6, null, errorMessage))
        }
    }

    suspend fun handleFilterContentsApiCall(categoryId: Int) {
        contentsResult.setValue(Resource.Loading())
        try {
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                } catch (e: Exception) {
                    // treated as no connection
                }
            }
            if (!isConnected) {
                contentsResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            val headers: HashMap<String, String> = RetrofitHelper().buildHeaders()
            headers["page"] = "1" // PAGE
            headers["limit"] = "1000" // LIMIT
            headers["with"] = "filtercategories"

            // Results are ordered first by free, descending, and then by created_at, descending.
            val orderByArr =
                JSONArray()
            orderByArr.put(
                RetrofitHelper.buildTypeParams(
                    "desc",
                    "free"
                )
            )
            orderByArr.put(
                RetrofitHelper.buildTypeParams("desc", "created_at")
            )
            headers["order_by_array"] = orderByArr.toString()

            val whereArr =
                JSONArray()
            // Dynamically pass selected category ID (0 means All)
            if (categoryId != 0) {
                // For example, categoryId 5 gives three conditions (filtercategory_id 5, status 1,
                // scheduled 0), while 0 gives only the last two.
                whereArr.put(
                    RetrofitHelper.buildConditionFilter(categoryId.toString(), "filtercategory_id")
                )
            }
            headers["filter"] = "active"
            whereArr.put(
                RetrofitHelper.buildConditionFilter("1", "status")
            )
            whereArr.put(
                RetrofitHelper.buildConditionFilter("0", "scheduled")
            )
            headers["where"] = whereArr.toString()

            val response =apiRepository.api.fetchPage("filters", headers)
            contentsResult.setValue(parseContentsResponse(categoryId, response))
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage =
                if (e is IOException) "Network Failure" else "Conversion Error"
            contentsResult.setValue(Resource.Failure(6, null, errorMessage))
        }
    }

    fun getFilterCategories() {
        viewModelScope.launch {
            val cachedData = preferences.getString("RESPONSE_BACKGROUND_CATEGORIES")
            // When a cached string exists, no request is made and categoriesResult gets no new
            // value from this call.
            if (cachedData!!.isEmpty()) {
                handleFilterCategoriesApiCall()
            }
        }
    }

    fun getFilterContents(categoryId: Int) {
        viewModelScope.launch {
            val cachedData =
                preferences.getString("RESPONSE_BACKGROUND_CONTENTS_BY_" + categoryId)
            if (cachedData!!.isEmpty()) {
                handleFilterContentsApiCall(categoryId)
            }
        }
    }

    private fun parseCategoriesResponse(response: Response<ResponseBody>): Resource<TemplateItem> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                val responseString = body.string()
                val builder = GsonBuilder()
                // setLenient lets the parser accept loosely formed JSON.
                builder.setLenient()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.enableComplexMapKeySerialization()
                builder.serializeSpecialFloatingPointValues()
                val filtersResponse = builder.create().fromJson(responseString, TemplateItem::class.java)
                // A false status is reported as Success(null) rather than Failure, and nothing is
                // cached.
                if (filtersResponse.status) {
                    // The raw text is cached only when status is true and data is not empty, so an
                    // empty response is requested again on a later call.
                    if (filtersResponse.data.isNotEmpty()) {
                        preferences.putString("RESPONSE_BACKGROUND_CATEGORIES", responseString)
                    }
                    return if (filtersResponse.data.isNotEmpty()) {
                        Resource.Success(filtersResponse)
                    } else {
                        Resource.Success(null)
                    }
                } else {
                    return Resource.Success(null)
                }
            }
        }
        // This is reached for a non-2xx response or a null body, and the failure carries the HTTP
        // reason phrase.
        return Resource.Failure(
            6,
            null,
            response.raw().message()
        )
    }

    private fun parseContentsResponse(categoryId: Int, response: Response<ResponseBody>): Resource<TemplateItem> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                val responseString = body.string()
                val builder = GsonBuilder()
                builder.setLenient()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.enableComplexMapKeySerialization()
                builder.serializeSpecialFloatingPointValues()
                val filtersResponse = builder.create().fromJson(responseString, TemplateItem::class.java)
                if (filtersResponse.status) {
                    // Unlike categories, contents are cached whenever status is true, even with
                    // empty data, so a later getFilterContents for that category makes no request.
                    preferences.putString(
                        "RESPONSE_BACKGROUND_CONTENTS_BY_" + categoryId,
                        responseString
                    )
                    return if (filtersResponse.data.isNotEmpty()) {
                        Resource.Success(filtersResponse)
                    } else {
                        Resource.Success(null)
                    }
                } else {
                    return Resource.Success(null)
                }
            }
        }
        return Resource.Failure(
            6,
            null,
            response.raw().message()
        )
    }

    fun updateFilterDownloadCount(contentId: Int) {
        viewModelScope.launch {
            // There is no connectivity check here. Network errors are caught, and the outcome is
            // only logged and never posted to LiveData.
            try {
                val headers: HashMap<String, String> = RetrofitHelper().buildHeaders()
                val response = apiRepository.api.fetchPage(
                    "filters/downloads/".trim() + contentId + "/filter_file",
                    headers
                )
                if (response.isSuccessful) {
                    response.body()?.let { body ->
                        val responseString = body.string()
                        Log.d("TestData", "Filter Download Count -> $responseString")
                    }
                } else {
                    Log.d("TestData", "Filter Download Count -> FAIL")
                }
            } catch (e: IOException) {
                Log.d("TestData", "Filter Download Count -> FAIL", e)
            }
        }
    }
}
