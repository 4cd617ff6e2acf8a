/*
 * Loads graphic categories and tag-based graphic searches from a paged API and publishes each
 * result as Loading followed by Success or Failure on LiveData. Each public entry point launches
 * on viewModelScope, creates a fresh PreferenceStore, and calls a handle method. That method
 * checks connectivity, adds paging, sort and filter values to the RetrofitHelper header map, calls
 * fetchPage and passes the response to a parse method. The parse methods decode the body with Gson
 * and cache the raw first-page body in the PreferenceStore; the category path also clears
 * canLoadMore once a page comes back empty. A separate method reports a download as a
 * fire-and-forget request.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.PageApi
import api.Resource
import androidx.lifecycle.viewModelScope
import com.talrivo.model.StickerItem
import com.talrivo.pojos.SubCatItem
import com.talrivo.retrofit.RetrofitHelper
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch
import org.json.JSONArray
import retrofit2.Response
import app.asset.PreferenceStore
import okhttp3.ResponseBody

/**
 * The class keeps a Context as a property, and this annotation suppresses the lint leak warning
 * for it.
 */
@SuppressLint("StaticFieldLeak")
class GraphicViewModel(val apiRepository: ApiClient, val context: Context) : ViewModel() {

    var loader: PageApi? = null
    /**
     * Dots in the package name become underscores, then the result is lowercased. For example,
     * "com.talrivo" becomes "com_talrivo".
     */
    private val prefName: String = Regex("\\.").replace(context.packageName, "_").lowercase(Locale.getDefault())
    /**
     * The entry points assign this before calling a handle method. Calling
     * handleGraphicCategoryApiCall or handleSearchGraphicsApiCall directly can throw
     * UninitializedPropertyAccessException when a parse method reaches its caching line.
     */
    lateinit var storeUserData: PreferenceStore

    /**
     * Each request emits Loading first, then exactly one Success or Failure, unless the call is
     * skipped by canLoadMore.
     */
    var graphicCategoryResult: MutableLiveData<Resource<SubCatItem>> = MutableLiveData()

    private val _searchResultApiResponse: MutableLiveData<Resource<StickerItem>> = MutableLiveData()
    var searchResult: MutableLiveData<Resource<StickerItem>> = MutableLiveData()


    /**
     * This is sent as the "page" parameter. Only page 1 is written to the preference cache. This
     * class never changes it, so callers must advance it between calls.
     */
    var categoryPage = 1
    /**
     * Search results are cached only while this equals 1, on top of the searchPage == 1 and
     * non-empty data checks.
     */
    var cacheSearchResults = 1
    var searchPage = 1
    /**
     * parseCategoryResponse sets this to false when a page has no data or a false status. Nothing
     * here sets it back to true, so later getGraphicCategory calls do nothing and emit nothing.
     */
    var canLoadMore = true

    fun getGraphicCategory() {
        viewModelScope.launch {
            storeUserData = PreferenceStore(context)
            if (canLoadMore) {
                handleGraphicCategoryApiCall()
            }
        }
    }

    /**
     * Unlike the category call, search is not gated by canLoadMore, so it always issues a request.
     */
    fun getSearchGraphics(searchString: String) {
        viewModelScope.launch {
            storeUserData = PreferenceStore(context)
            handleSearchGraphicsApiCall(searchString)
        }
    }

    suspend fun handleGraphicCategoryApiCall() {
        // viewModelScope runs on the main dispatcher, so setValue is called on the main thread as
        // it requires.
        graphicCategoryResult.setValue(Resource.Loading())

        try {

            var connected = false
            try {
                // Checking Network State
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // activeNetworkInfo is null when there is no default network. Any exception thrown
                // here is swallowed and leaves connected false, so it is reported as no
                // connection.
                if (connectivityManager.activeNetworkInfo != null) {
                    val networkInfo = connectivityManager.activeNetworkInfo!!
                    if (networkInfo.isConnected) {
                        connected = true
                    }
                }
            } catch (ignored: Exception) {
            }

            if (!connected) {
                graphicCategoryResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            // Paging and filter values go into the same map that buildHeaders returns, and that
            // map is the second argument to fetchPage. A limit of 1000 fetches at most 1000
            // categories per page.
            val headerParams: HashMap<String, String> = RetrofitHelper().buildHeaders()
            headerParams.put("limit", "1000")
            headerParams.put("page", categoryPage.toString())
            headerParams.put("order_by", "sort")
            headerParams.put("order_by_type", "asc")
            val filterConditionArray = JSONArray()
            headerParams.put("filter", "active")
            // The "where" value is a JSON array string holding two conditions: status set to "1"
            // and scheduled set to "0".
            filterConditionArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            filterConditionArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            headerParams.put("where", filterConditionArray.toString())
            val response: Response<ResponseBody> =
                apiRepository.api.fetchPage("graphicscategories", headerParams)
            graphicCategoryResult.setValue(parseCategoryResponse(response))
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions from the parse step land here as well, including a failed Gson decode and
            // the NullPointerException from a null decode result. Those are reported as
            // "Conversion Error", and only IOException is reported as "Network Failure".
            if (e is IOException) {
                graphicCategoryResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                graphicCategoryResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    suspend fun handleSearchGraphicsApiCall(searchStr: String) {
        searchResult.setValue(Resource.Loading())
        try {

            var connected = false
            try {
                // Checking Network State
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivityManager.activeNetworkInfo != null) {
                    val networkInfo = connectivityManager.activeNetworkInfo!!
                    if (networkInfo.isConnected) {
                        connected = true
                    }
                }
            } catch (ignored: Exception) {
            }

            if (!connected) {
                // This failure uses different code arguments from the category path's connectivity
                // failure, so observers can tell the two apart.
                searchResult.setValue(Resource.Failure(4, 1000, "No Internet Connection"))
                return
            }

            val headerParams: HashMap<String, String> = RetrofitHelper().buildHeaders()
            headerParams.put("limit", "50")
            headerParams.put("page", searchPage.toString())
            headerParams.put("order_by", "created_at")
            headerParams.put("order_by_type", "desc")
            headerParams.put("with_content", "yes")
            headerParams.put("with", "graphicscategories")
            // Results are sorted by free, then by created_at, both descending, in addition to the
            // single order_by pair.
            val orderByArray = JSONArray()
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "free"))
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "created_at"))
            headerParams.put("order_by_array", orderByArray.toString())
            val filterConditionArray = JSONArray()
            headerParams.put("filter", "active")
            filterConditionArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            filterConditionArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            headerParams.put("where", filterConditionArray.toString())
            val response: Response<ResponseBody> =
                apiRepository.api.fetchPage("searchreferences/graphics/graphicstags/name/$searchStr", headerParams)
            searchResult.setValue(parseSearchResponse(searchStr, response))
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is IOException) {
                searchResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                searchResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    /**
     * A successful response with a body is decoded. A true status with non-empty data returns
     * Success(sticker); an empty list or a false status clears canLoadMore and returns
     * Success(null). A non-2xx response or a null body falls through to Failure with the HTTP
     * code, so a 404 gives Failure(4, 404, message).
     */
    fun parseCategoryResponse(response: Response<ResponseBody>): Resource<SubCatItem> {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                // string() consumes the body stream, so the raw text is kept in body for both
                // decoding and caching.
                val body: String = response.body()!!.string()

                val json = GsonBuilder()
                json.setLenient()
                json.serializeSpecialFloatingPointValues()
                json.setPrettyPrinting()
                json.disableInnerClassSerialization()
                json.enableComplexMapKeySerialization()
                val gson = json.create()
                // fromJson returns null for empty input, and the !! then throws, which the caller
                // reports as a conversion error.
                val sticker = gson.fromJson(body, SubCatItem::class.java) as SubCatItem?
                if (sticker!!.status) {
                    return if (sticker.data.isNotEmpty()) {
                        if (categoryPage == 1) {
                            if (body != null && body.isNotEmpty()) {
                                storeUserData.putString("RESPONSE_STICKER_CATEGORY", body)
                            }
                            Log.d("RESPONSE_GRAPHIC_CATEGORY_", sticker.toString())
                        }
                        Resource.Success(sticker)
                    } else {
                        canLoadMore = false // stop loading repetitive calls if data doesn't found
                        Resource.Success(null)
                    }
                }
                canLoadMore = false // stop loading repetitive calls if data doesn't found
                return Resource.Success(null)
            }
        }
        val error: String = response.raw().message()
        return Resource.Failure(4, response.raw().code(), error)
    }


    /**
     * Unlike parseCategoryResponse, this never touches canLoadMore. It returns Success(sticker)
     * whether the status is false or the data is empty, so observers must check the decoded item
     * themselves.
     */
    fun parseSearchResponse(searchStr: String, response: Response<ResponseBody>): Resource<StickerItem> {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                val body: String = response.body()!!.string()

                val json = GsonBuilder()
                json.setLenient()
                json.serializeSpecialFloatingPointValues()
                json.setPrettyPrinting()
                json.disableInnerClassSerialization()
                json.enableComplexMapKeySerialization()
                val gson = json.create()
                val sticker = gson.fromJson(body, StickerItem::class.java) as StickerItem?
                if (sticker!!.status) {
                    return if (sticker.data.isNotEmpty()) {
                        if (cacheSearchResults == 1 && body != null && body.isNotEmpty() && searchPage == 1) {
                            // The key ends with the search term, so each term is cached
                            // separately; searching "cat" stores under
                            // RESPONSE_RESOURCE_SEARCH_cat.
                            storeUserData.putString("RESPONSE_RESOURCE_SEARCH_" + searchStr, body)
                        }
                        Resource.Success(sticker)
                    } else {
                        Resource.Success(sticker)
                    }
                }
                return Resource.Success(sticker)
            }
        }
        val error: String = response.raw().message()
        return Resource.Failure(4, response.raw().code(), error)
    }

    /**
     * Posts no LiveData and skips the connectivity check. For contentId 42 the path is
     * graphics/downloads/42/preview_image. The response is only logged, and any exception is
     * printed and dropped.
     */
    fun updateGraphicDownloadCount(contentId: Int) {
        viewModelScope.launch {
            try {
            val headerParams: HashMap<String, String> = RetrofitHelper().buildHeaders()
            val response: Response<ResponseBody> =
                apiRepository.api.fetchPage("graphics/downloads/".trim().plus(contentId).plus("/preview_image"), headerParams)
            if (response.isSuccessful()) {
                val body: ResponseBody? = response.body()
                if (body != null) {
                    Log.d("TestData", "Graphic Download Count -> " + body.string())
                }
            } else {
                Log.d("TestData", "Graphic Download Count -> FAIL")
            }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
