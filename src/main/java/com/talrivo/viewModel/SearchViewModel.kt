/*
 * Runs keyword searches against the remote API and publishes each attempt as Loading, Success or
 * Failure in searchResults, while searchResult keeps only the successful pages. getSearchData
 * launches in viewModelScope, resets paging state when the keyword changes, and calls
 * handleSearchApiCall. That call checks connectivity, builds the query map, fetches and hands the
 * response to parseSearchResponse. A non-empty successful response is cached in shared preferences
 * under a per-keyword key; an empty one or one with status false clears hasMore, which blocks
 * further requests for that keyword.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.PageApi
import api.Resource
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import app.asset.PreferenceStore as SnackbarViewHolder
import com.google.gson.GsonBuilder
import org.json.JSONArray
import retrofit2.Response
import java.io.IOException

@SuppressLint("StaticFieldLeak")
class SearchViewModel(private val apiRepository: ApiClient, private val context: Context?) :  ViewModel() {


    private lateinit var apiService: PageApi
    /**
     * The !! throws at construction when context is null, so a null context cannot be used even
     * though the constructor type allows it.
     */
    private var prefsHelper : SnackbarViewHolder = SnackbarViewHolder(context!!)
    var searchResults = MutableLiveData<Resource<TemplateItem>>()
    /** The successful pages of searchResults, as the search screen lists them. */
    val searchResult: MutableLiveData<TemplateItem?> = MediatorLiveData<TemplateItem?>().apply {
        // Loading and Failure values are ignored here, so searchResult keeps showing the last
        // successful page while a new request runs or fails.
        addSource(searchResults) { if (it is Resource.Success) value = it.value }
    }
    var page = 1
    /**
     * Set back to true only when getSearchData sees a keyword different from lastKeyword.
     */
    private var hasMore = true
    private var lastKeyword: String? = null
    /**
     * Uses setValue on LiveData, so it must run on the main thread, as it does when launched from
     * viewModelScope.
     */
    suspend fun handleSearchApiCall(searchKeyword: String) {
        searchResults.setValue(Resource.Loading())

        try {
            // Any exception here counts as offline, including the failed cast when context is
            // null.
            val isConnected = try {
                val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo?.isConnected == true
            } catch (e: Exception) {
                false
            }
            if (!isConnected) {
                // No internet connection
                searchResults.value = Resource.Failure(4, 1000, "No Internet Connection")
                return
            }

            // Paging and ordering keys are added to the map from buildHeaders; with page at 1, the
            // page entry is the string "1".
            val map = RetrofitHelper().buildHeaders()
            map["limit"] = "50"
            map["page"] = "" + page
            map["order_by"] = "created_at"
            map["order_by_type"] = "desc"
            map["with_content"] = "yes"
            map["with"] = "categories-fonts"

            // The where value is a JSON array holding one condition from buildConditionFilter,
            // serialized to a string.
            val jsonArray = JSONArray()

            map["filter"] = "active"
            jsonArray.put(
                RetrofitHelper.buildConditionFilter(
                    "1", "status"
                )
            )


            val jsonStr = jsonArray.toString()
            map["where"] = jsonStr

            // The keyword is appended to the path as given, with no encoding, so "red car" yields
            // "search/contenttags/name/red car".
            val res = apiRepository.api.fetchPage("search/contenttags/name/".trim() + searchKeyword, map)

            searchResults.value = parseSearchResponse(searchKeyword, res)
        } catch (e: Exception) {
            e.printStackTrace()
            // Gson parse errors from parseSearchResponse are not IOExceptions, so they land in the
            // Conversion Error branch.
            searchResults.value = if (e is IOException) {
                // Network-related error
                Resource.Failure(4, 1000, "Network Failure")
            } else {
                // Other exceptions, consider it as a conversion error
                Resource.Failure(4, 500, "Conversion Error")
            }
        }
    }


    fun getSearchData(searchKeyWord : String) {
        viewModelScope.launch {
            // Once a response comes back empty or with status false, hasMore stays false and later
            // calls for the same keyword send no request.
            if (searchKeyWord != lastKeyword) {
                lastKeyword = searchKeyWord
                hasMore = true
            }
            if (hasMore) {
                handleSearchApiCall(searchKeyWord)
            }
        }
    }

    /**
     * Returns Success even when status is false or data is empty; only a non-2xx code or a null
     * body gives a Failure, carrying the HTTP code and message.
     */
    fun parseSearchResponse(searchKeyword: String, res: Response<ResponseBody>): Resource<TemplateItem> {
        val responseBody = res.body()
        return if (res.isSuccessful && responseBody != null) {
            // string() consumes the body, so this is the only read of it; the same text is parsed
            // and cached.
            val body = responseBody.string()
            val jsonBuilder = GsonBuilder()
            jsonBuilder.setLenient()
            jsonBuilder.serializeNulls()
            jsonBuilder.disableHtmlEscaping()
            jsonBuilder.enableComplexMapKeySerialization()
            jsonBuilder.serializeSpecialFloatingPointValues()
            jsonBuilder.setPrettyPrinting()
            val template = jsonBuilder.create().fromJson(body, TemplateItem::class.java) as TemplateItem
            if (template.status && template.data.isNotEmpty()) {
                // Cache the response for this keyword
                prefsHelper.sharedPreferences = prefsHelper.context.getSharedPreferences(prefsHelper.prefsName, 0)
                val editor = prefsHelper.sharedPreferences!!.edit()
                editor.putString("tag_search_$searchKeyword", body)
                editor.apply()
            } else {
                // Stops getSearchData from sending more requests until a different keyword is
                // searched.
                hasMore = false
            }
            Resource.Success(template)
        } else {
            Resource.Failure(4, res.code(), res.message())
        }
    }

}
