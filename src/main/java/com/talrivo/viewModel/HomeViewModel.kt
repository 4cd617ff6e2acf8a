/*
 * Loads home-screen data from a paged REST API and publishes each kind of result in its own
 * MutableLiveData of Resource. Each fetch takes the same path. A get method launches a coroutine
 * in viewModelScope. Its suspend handle method posts Loading, checks connectivity, builds a query
 * map of headers, limit, ordering and a JSON where array, calls fetchPage, and passes the Response
 * to a matching parse method. Parse methods decode the body with Gson, save JSON in
 * PreferenceStore under a per-request key, and map the outcome to Success, Success(null) or
 * Failure.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talrivo.MyApplication
import com.talrivo.pojos.CategoryItem
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import kotlinx.coroutines.launch
import api.ApiClient
import api.PageApi
import api.Resource
import kotlinx.coroutines.Job
import android.util.Log
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Response
import app.asset.PreferenceStore
import java.io.IOException

/**
 * ViewModel for home content.
 * This class is used to communicate between activity and model.
 */
@SuppressLint("StaticFieldLeak")
class HomeViewModel(
    val apiRepository: ApiClient,
    val context: Context?
) : ViewModel() {

    /**
     * Built eagerly from context!!, so constructing this ViewModel with a null context throws
     * NullPointerException at once. Because context is a val, any instance that exists holds a
     * non-null context. Every parse method writes its successful responses into this store.
     */
    var responseCache = PreferenceStore(context!!)

    /**
     * Filled by handleContentCategoryApiCall. It is the only result typed CategoryItem; every
     * other LiveData here carries TemplateItem.
     */
    var categoriesResult = MutableLiveData<Resource<CategoryItem>>()
    /**
     * Shared by every contentId and by both featured and non-featured requests, so each result
     * replaces the previous one. The index that parseContents sets on a Success tells observers
     * which contentId it belongs to.
     */
    var contentsResult = MutableLiveData<Resource<TemplateItem>>()

    /**
     * Filled by handlePaidContentApiCall with Loading first, then one Success or Failure.
     */
    var paidContentResult = MutableLiveData<Resource<TemplateItem>>()

    /**
     * Receives tags only when isFeatured is false. Featured tags go to featuredTagsResult, so the
     * two lists can load side by side without overwriting each other.
     */
    var contentTagsResult = MutableLiveData<Resource<TemplateItem>>()
    var featuredTagsResult = MutableLiveData<Resource<TemplateItem>>()

    /**
     * One-based page number, sent as the page parameter by the paid-content and contents requests.
     * parseContents also caches a response only while it equals 1. Nothing in this class changes
     * it, so callers advance or reset it before calling getContent or getPaidContent.
     */
    var page = 1
    /**
     * Starts true and becomes false when parseContentCategories sees a false status. Nothing in
     * this class sets it back to true.
     */
    var categoriesAvailable = true
    var firstLoad = true

    // live data instances that are created but never used
    init {
        MutableLiveData<Resource<TemplateItem>>()
        MutableLiveData<Resource<TemplateItem>>()
    }

    /**
     * Filled by handleFilterCategoriesApiCall. A Success with data is only published when the data
     * list is non-empty.
     */
    var filterCategoriesResult = MutableLiveData<Resource<TemplateItem>>()

    /**
     * Filled by handleFilterContentsApiCall for whichever filter category was requested last.
     */
    var filterContentsResult = MutableLiveData<Resource<TemplateItem>>()

    /**
     * Filled by handleFontApiCall. One LiveData serves every font category id.
     */
    var fontsResult = MutableLiveData<Resource<TemplateItem>>()
    /**
     * Filled by handleFontCategoryApiCall.
     */
    var fontCategoriesResult = MutableLiveData<Resource<TemplateItem>>()

    /**
     * Private, so it can only be read through getSingleFontResult. It is filled by
     * handleSingleFontApiCall.
     */
    private var singleFontResult = MutableLiveData<Resource<TemplateItem>>()

    var apiService: PageApi? = null

    /**
     * Returns the live instance itself, so an observer attached once sees every later Loading,
     * Success and Failure from getSingleFonts.
     */
    fun getSingleFontResult(): MutableLiveData<Resource<TemplateItem>> {
        return singleFontResult
    }

    // single font response parser
    fun parseSingleFont(fontName: String, response: Response<ResponseBody>): Resource<TemplateItem> {

        // A non-2xx response or a missing body skips to the Failure at the end, which carries the
        // HTTP status message.
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                // string() reads and closes the OkHttp body, so it can be consumed only once. An
                // IOException while reading propagates to handleSingleFontApiCall, which reports
                // Network Failure.
                val jsonResponse = body.string()

                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                // Malformed JSON throws JsonSyntaxException. An empty body decodes to null, and
                // reading status on that null then throws. Neither is an IOException, so the
                // calling handle method reports Conversion Error.
                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                // Only a true status counts as data. A false status means the server answered with
                // nothing to show, and it is reported as Success(null) rather than Failure.
                return if (parsedResponse.status) {

                    Log.d("RESPONSE_FONTS", parsedResponse.toString())

                    // cached key
                    val cacheKey = "RESPONSE_FONTS_" + fontName

                    // Unlike the other parsers, this one caches only the first font record,
                    // re-serialised with a default Gson, not the raw response. An empty data
                    // collection throws an index exception here, which the caller turns into
                    // Conversion Error.
                    val templateJson = Gson().toJson(parsedResponse.data[0])

                    // Key example: fontName Roboto gives RESPONSE_FONTS_Roboto. Each name has its
                    // own entry, and a later fetch of the same name overwrites it.
                    responseCache.save(cacheKey, templateJson)

                    Resource.Success(parsedResponse)
                } else {
                    // no content available on server
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        // Reached for non-successful responses and for a successful response whose body is null.
        // The first argument is passed through unchanged, as in every Failure built in this class.
        return Resource.Failure(6, null, errorMessage)
    }

    // posts like dislikes
    suspend fun handleLikeDislikeTemplateApiCall (contentId : String, coroutineLauncher: HomeViewModel, like : Boolean) {

        // Publishes nothing to any LiveData. Being offline returns silently, the server response
        // is discarded, and any exception is only printed, so the caller gets no result either
        // way.
        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                // Any exception from the system service, such as a SecurityException when
                // network-state access is not granted, is swallowed. isConnected then stays false,
                // and the request is skipped as if offline.
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            if (!isConnected) {
                // no internet connection
                return
            }

            // buildHeaders returns a fresh mutable map per call. It is passed to fetchPage with
            // nothing added for this endpoint.
            val params = RetrofitHelper().buildHeaders()

            // Example: like true with contentId 42 gives likes/42; like false gives dislikes/42.
            val endpoint = (if(like) "likes" else "dislikes") +  "/${contentId}"

            // The Response is not inspected, so a non-2xx answer looks the same to the caller as a
            // successful one.
            coroutineLauncher.apiRepository.api.fetchPage(endpoint, params)

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    // fetch paid content
    fun getPaidContent() {
        // viewModelScope cancels the request when the ViewModel is cleared. It also runs on the
        // main thread, which the setValue calls in the handle method require.
        viewModelScope.launch {
            handlePaidContentApiCall(this@HomeViewModel)
        }
    }

    suspend fun handlePaidContentApiCall (coroutineLauncher: HomeViewModel) {

        // clear result
        coroutineLauncher.paidContentResult.setValue(Resource.Loading())

        // Loading is posted before the try, so observers see it before the Success or Failure that
        // follows, even when the device is offline.
        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            // Same check as the like/dislike call: a null context or any failure reading network
            // state counts as offline.
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline is reported as a Failure with the message No Internet Connection, and no
            // request is sent.
            if (!isConnected) {
                // no internet connection
                coroutineLauncher.paidContentResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            val params = RetrofitHelper().buildHeaders()

            // common params
            params["limit"] = "50"
            // Reads the shared page field at request time. For example, page 3 is sent as the
            // string 3 beside limit 50.
            params["page"] = coroutineLauncher.page.toString()

            val orderBy = "created_at"

            params["order_by"] = orderBy
            params["order_by_type"] = "desc"

            // where array 1
            val whereArray = JSONArray()

            // extra where conditions to remove scheduled content
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "paid"))
            // Together, the three conditions select rows that are paid, have status 1, and are not
            // scheduled. The array is sent as its JSON text in the where parameter.
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            params["where"] = whereArray.toString()

            // A non-2xx answer does not throw here; parsePaidContent turns it into a Failure.
            val response = coroutineLauncher.apiRepository.api.fetchPage("contents", params)
            // The parser runs on coroutineLauncher, so the cache and shared objects it touches
            // belong to that instance.
            coroutineLauncher.paidContentResult.setValue(coroutineLauncher.parsePaidContent(response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            // IOException covers transport failures and also a failure reading the body inside the
            // parser. Every other exception, including JSON decoding errors and null or index
            // errors from the parser, becomes Conversion Error.
            if(exception is IOException) {
                // network failure
                coroutineLauncher.paidContentResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.paidContentResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }

    }

    // paid content response parser
    fun parsePaidContent(response: Response<ResponseBody>): Resource<TemplateItem> {
        // A non-2xx response or a null body falls through to the Failure below.
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                // The body is read into a string once; the same text is both decoded and cached.
                val contentResponse = body.string()

                // parse json string to object
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(contentResponse, TemplateItem::class.java)

                if (parsedResponse.status) {

                    // Caches the raw response text under the key paid, not the decoded object.
                    responseCache.save("paid", contentResponse)

                    // Also stores the decoded result as pendingTemplate on the object from
                    // MyApplication.InstanceProvider.getInstance2(). Each successful paid-content
                    // fetch replaces it.
                    MyApplication.InstanceProvider.getInstance2().pendingTemplate = parsedResponse

                    return Resource.Success(parsedResponse)
                }

                // A false status yields Success(null) without touching the cache or
                // pendingTemplate, so the last successful paid response stays cached.
                return Resource.Success(null)
            }
        }
        // The HTTP status message becomes the Failure message shown to observers.
        val errorMessage = response.message()
        return Resource.Failure(6, null, errorMessage)
    }

    /** Marking a template favourite likes it on the server, unmarking dislikes it. */
    fun setFavorite(templateId: String, favourite: Boolean) = likeDislikeTemplate(templateId, favourite)

    /**
     * Same behaviour as setFavorite under the other spelling. Both delegate straight to
     * likeDislikeTemplate, so true sends a like and false a dislike.
     */
    fun setFavourite(templateId: String, favourite: Boolean) = likeDislikeTemplate(templateId, favourite)

    /** The home data: the content categories the Create tab's pages are built from. */
    fun loadData() = getContentCategory()

    // posts like dislikes
    fun likeDislikeTemplate (templateId : String, like : Boolean) {
        // launch returns at once. The request finishes later and reports nothing back to the
        // caller.
        viewModelScope.launch {
            handleLikeDislikeTemplateApiCall(templateId, this@HomeViewModel, like)
        }
    }

    // update download count
    fun updateDownloadCount (contentId : String) {
        // The fully qualified name calls the package-level updateDownloadCount with this
        // ViewModel, not this member of the same name.
        viewModelScope.launch {
            com.talrivo.viewModel.updateDownloadCount(this@HomeViewModel, contentId)
        }
    }

    // update view count
    fun updateViewCount (contentId : Int) {
        // Likewise calls the package-level updateViewCount. Here the content id is an Int, while
        // the download count takes a String.
        viewModelScope.launch {
            com.talrivo.viewModel.updateViewCount(this@HomeViewModel, contentId)
        }
    }


    /**
     * Also reached through loadData. Results arrive in categoriesResult.
     */
    fun getContentCategory() {
        viewModelScope.launch {
            handleContentCategoryApiCall(this@HomeViewModel)
        }
    }

    suspend fun handleContentCategoryApiCall(coroutineLauncher: HomeViewModel) {

        // clear result
        coroutineLauncher.categoriesResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline leaves categoriesAvailable unchanged, because only a parsed false status
            // clears it.
            if (!isConnected) {
                // no internet connection
                coroutineLauncher.categoriesResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            // prepare request params
            val params = RetrofitHelper().buildHeaders()
            // Asks for up to 2000 categories with no page parameter, ordered ascending by the sort
            // field, so the shared page field has no effect here.
            params["limit"] = "2000"
            params["order_by"] = "sort"
            params["order_by_type"] = "asc"

            // where array 1
            val whereArray = JSONArray()

            // filter active is sent as its own parameter. The where array adds status 1 and
            // scheduled 0 on top of it.
            params["filter"] = "active"

            // extra where conditions to remove scheduled content
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            params["where"] = whereArray.toString()

            // Fetched from the categories endpoint. The response is handed to
            // parseContentCategories on the same instance.
            val response = coroutineLauncher.apiRepository.api.fetchPage("categories", params)

            // The parser's result, Success or Failure, replaces the Loading posted above.
            coroutineLauncher.categoriesResult.setValue(coroutineLauncher.parseContentCategories(response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                // network failure
                coroutineLauncher.categoriesResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.categoriesResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    fun parseContentCategories(response: Response<ResponseBody>): Resource<CategoryItem> {

        // A non-2xx response or a null body skips to the Failure at the end.
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                // Decoded as CategoryItem, unlike every other parser in this class.
                val parsedResponse = gson.fromJson(jsonResponse, CategoryItem::class.java)

                return if (parsedResponse.status) {

                    // Raw JSON is cached under STORE_CATEGORY_RESPONSE, replacing any earlier
                    // copy.
                    responseCache.save("STORE_CATEGORY_RESPONSE", jsonResponse)

                    // Also set as selectedCategory on the getInstance2() object, so that object
                    // holds the latest successful category list.
                    MyApplication.InstanceProvider.getInstance2().selectedCategory = parsedResponse

                    Resource.Success(parsedResponse)
                } else {
                    // no content available on server
                    categoriesAvailable = false
                    // categoriesAvailable was just set to false. A non-successful response never
                    // reaches this branch and leaves the flag unchanged.
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        // Failure leaves the cache and selectedCategory as they were.
        return Resource.Failure(6, null, errorMessage)
    }


    /**
     * Returns the Job so a caller can wait for or cancel this load. Concurrent calls all write
     * contentsResult, so the last one to finish decides what observers see.
     */
    fun getContent(contentId : Int, isFeatured : Boolean) : Job {
        return viewModelScope.launch {
            handleContentApiCall(this@HomeViewModel, contentId, isFeatured)
        }
    }

    suspend fun handleContentApiCall(coroutineLauncher: HomeViewModel, contentId : Int, isFeatured : Boolean)  {

        //  clear result
        coroutineLauncher.contentsResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline posts Failure to contentsResult without any index, so observers cannot tell
            // which contentId failed.
            if (!isConnected) {
                // no internet connection
                coroutineLauncher.contentsResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            // prepare request params

            val params = RetrofitHelper().buildHeaders()

            // common params
            params["limit"] = "50"
            // page is read here when the request is built and read again by parseContents when
            // deciding whether to cache. Changing page while a request is in flight changes that
            // caching decision.
            params["page"] = coroutineLauncher.page.toString()
            params["order_by_type"] = "desc"

            // Default ordering, kept for featured requests and for every contentId other than 1
            // and 2.
            var orderBy = "created_at"
            if (isFeatured) {
                // for featured content
                params["filter"] = "featured"
                // Featured requests never send with_content or day, whatever contentId is.
                params["order_by"] = "created_at"
            } else {
                // Replaced by the orderBy assignment below, so the value actually sent is the one
                // chosen from contentId.
                params["order_by"] = "desc"
                params["with_content"] = "yes"

                // contentId 1 adds day 1 and orders by downloads; 2 orders randomly; anything else
                // keeps created_at. Example: getContent(1, false) sends order_by downloads, day 1,
                // with_content yes and filter active to contents.
                if (contentId == 1) {
                    params["day"] = "1"
                    orderBy = "downloads"
                } else if (contentId == 2) {
                    orderBy = "random"
                }

                params["order_by"] = orderBy
            }

            // where array 1
            val whereArray = JSONArray()

            // Featured requests keep filter featured; only non-featured requests are marked
            // active.
            if(!isFeatured) {
                params["filter"] = "active"
            }

            // Every contents request, featured or not, excludes rows whose status is not 1 and
            // rows that are scheduled.
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            params["where"] = whereArray.toString()

            // Sent for every contents request, featured or not.
            params["with"] = "categories-fonts"

            // contentId 3 or more is used as a path id under categories; 0, 1, 2 and negatives use
            // contents. Example: getContent(7, false) requests categories/7 ordered by created_at,
            // while getContent(2, true) requests featured contents ordered by created_at.
            val response = if (contentId >= 3) {
                coroutineLauncher.apiRepository.api.fetchPage(
                    "categories".plus("/").plus(contentId),
                    params
                )
            } else {
                coroutineLauncher.apiRepository.api.fetchPage("contents", params)
            }

            // contentId is passed as the parser's index so each Success can be matched to its
            // request.
            coroutineLauncher.contentsResult.setValue(coroutineLauncher.parseContents(contentId, response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                // network failure
                coroutineLauncher.contentsResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.contentsResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    fun parseContents(index: Int, response: Response<ResponseBody>): Resource<TemplateItem> {

        // A non-2xx response or a null body skips to the Failure at the end.
        if(response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                return if (parsedResponse.status) {

                    // set index
                    parsedResponse.index = index

                    // Only page 1 of a non-negative index is cached. Index 3 on page 1 saves under
                    // response_3, while page 2 or index -1 saves nothing and leaves the earlier
                    // page-1 copy intact.
                    if(page == 1 && index >= 0) {
                        val cacheKey = "response_" + index
                        responseCache.save(cacheKey, jsonResponse)
                    }
                    // The returned object carries the index set above, whether or not it was
                    // cached.
                    Resource.Success(parsedResponse)
                } else {
                    // no content available on server
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        return Resource.Failure(6, null, errorMessage)
    }


    /**
     * Returns the Job. isFeatured chooses both the request condition and which LiveData receives
     * the result.
     */
    fun getContentTags(isFeatured : Boolean) : Job {
        return viewModelScope.launch {
            handleContentTagsApiCall(this@HomeViewModel, isFeatured)
        }
    }

    suspend fun handleContentTagsApiCall(coroutineLauncher: HomeViewModel, isFeatured: Boolean)  {

        //  clear result
        if(isFeatured) {
            // Loading goes only to the LiveData this request will fill, leaving the other tag list
            // as it was.
            coroutineLauncher.featuredTagsResult.setValue(Resource.Loading())
        } else {
            coroutineLauncher.contentTagsResult.setValue(Resource.Loading())
        }
        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // The same isFeatured choice routes the offline Failure, so a failed featured load
            // never touches contentTagsResult.
            if (!isConnected) {
                // no internet connection
                if(isFeatured) {
                    coroutineLauncher.featuredTagsResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                } else {
                    coroutineLauncher.contentTagsResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                }
                return
            }

            // prepare request params
            val params = RetrofitHelper().buildHeaders()
            // Asks for up to 2000 tags, sorted by sort in descending order, while categories sort
            // ascending.
            params["limit"] = "2000"
            params["order_by"] = "sort"
            params["order_by_type"] = "desc"

            val whereArray = JSONArray()

            params["filter"] = "active"

            // Tags are filtered by status only. No scheduled condition is added, unlike the other
            // requests in this class.
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))

            if(isFeatured) {
                // Featured requests add featured 1, so they return a subset of the non-featured
                // list.
                whereArray.put(RetrofitHelper.buildConditionFilter("1", "featured"))
            }

            params["where"] = whereArray.toString()

            // Both variants use the contenttags endpoint; only the where array differs.
            val response = coroutineLauncher.apiRepository.api.fetchPage("contenttags", params)

            // The flag is passed on to parseTags so the cache key matches the LiveData being
            // filled.
            if(isFeatured) {
                coroutineLauncher.featuredTagsResult.setValue(coroutineLauncher.parseTags(response, true))
            } else {
                coroutineLauncher.contentTagsResult.setValue(coroutineLauncher.parseTags(response, false))
            }


        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                // network failure
                if(isFeatured) {
                    coroutineLauncher.featuredTagsResult.setValue(Resource.Failure(6, null, "Network Failure"))
                } else {
                    coroutineLauncher.contentTagsResult.setValue(Resource.Failure(6, null, "Network Failure"))
                }
            } else {
                // conversion error
                if(isFeatured) {
                    coroutineLauncher.featuredTagsResult.setValue(Resource.Failure(6, null, "Conversion Error"))
                } else {
                    coroutineLauncher.contentTagsResult.setValue(Resource.Failure(6, null, "Conversion Error"))
                }
            }
        }
    }

    fun parseTags(response: Response<ResponseBody>, isFeatured : Boolean): Resource<TemplateItem> {

        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                return if (parsedResponse.status) {

                    // Separate keys keep the featured and full tag lists from overwriting each
                    // other in the cache.
                    val cacheKey = if(isFeatured) {
                        "RESPONSE_FEATURED_TAGS"
                    } else {
                        "RESPONSE_TAGS"
                    }

                    // Saved before the Success is returned, so the cache already holds this
                    // response when observers are notified.
                    responseCache.save(cacheKey, jsonResponse)

                    Resource.Success(parsedResponse)

                } else {
                    // no content available on server
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        return Resource.Failure(6, null, errorMessage)
    }


    // filter categories param
    fun getFilterCategories() {
        // Results arrive in filterCategoriesResult.
        viewModelScope.launch {
            handleFilterCategoriesApiCall(this@HomeViewModel)
        }
    }

    suspend fun handleFilterCategoriesApiCall(coroutineLauncher: HomeViewModel) {

        // clear result
        coroutineLauncher.filterCategoriesResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline posts Failure and sends no request.
            if (!isConnected) {
                coroutineLauncher.filterCategoriesResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            // prepare request params
            val params = RetrofitHelper().buildHeaders()

            // Always page 1 with up to 1000 rows, so filter categories come in one request
            // regardless of the shared page field.
            params["page"] = "1"
            params["limit"] = "1000"

            val orderBy = "sort"

            params["order_by"] = orderBy
            params["order_by_type"] = "asc"

            // where array 1
            val whereArray = JSONArray()

            params["filter"] = "active"

            // extra where conditions to remove scheduled content
            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            params["where"] = whereArray.toString()

            // Fetched from the filtercategories endpoint and parsed by parseFilterCategories.
            val response = coroutineLauncher.apiRepository.api.fetchPage("filtercategories", params)

            coroutineLauncher.filterCategoriesResult.setValue(coroutineLauncher.parseFilterCategories(response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                coroutineLauncher.filterCategoriesResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                coroutineLauncher.filterCategoriesResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    fun parseFilterCategories(response: Response<ResponseBody>): Resource<TemplateItem> {
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                return if (parsedResponse.status) {

                    // Caches the response whenever status is true, even when data is empty.
                    responseCache.save("RESPONSE_BACKGROUND_CATEGORIES", jsonResponse)

                    // An empty data list is reported as Success(null), the same as a false status,
                    // so observers treat both as no content.
                    if (parsedResponse.data.isNotEmpty()) {
                        Resource.Success(parsedResponse)
                    } else {
                        // no content available on server
                        Resource.Success(null)
                    }
                } else {
                    // no content available on server
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        // Failure leaves the RESPONSE_BACKGROUND_CATEGORIES entry as it was.
        return Resource.Failure(6, null, errorMessage)
    }


    /**
     * filterCategoryId 0 means no category restriction; see the where array below.
     */
    fun getFilterContents(filterCategoryId : Int) {
        viewModelScope.launch {
            handleFilterContentsApiCall(this@HomeViewModel, filterCategoryId)
        }
    }

    suspend fun handleFilterContentsApiCall(coroutineLauncher: HomeViewModel, filterCategoryId : Int) {

        // clear result
        coroutineLauncher.filterContentsResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline posts Failure and sends no request.
            if (!isConnected) {
                coroutineLauncher.filterContentsResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            // prepare request params
            val params = RetrofitHelper().buildHeaders()

            params["page"] = "1"
            params["limit"] = "1000"
            // Always page 1 with up to 1000 rows, and filtercategories is sent in the with
            // parameter.
            params["with"] = "filtercategories"

            // order by array
            val orderByArray = JSONArray()

            // Rows are ordered by free descending, then by created_at descending among rows with
            // equal free values.
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "free"))
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "created_at"))

            params["order_by_array"] = orderByArray.toString()

            // where array 1
            val whereArray = JSONArray()

            // filterCategoryId 0 adds no category condition, so all active, unscheduled filters
            // are returned. Any other value, including a negative one, is sent as a
            // filtercategory_id condition.
            if (filterCategoryId != 0) {
                whereArray.put(
                    RetrofitHelper.buildConditionFilter(
                        filterCategoryId.toString(),
                        "filtercategory_id"
                    )
                )
            }

            params["filter"] = "active"

            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            params["where"] = whereArray.toString()

            // Fetched from the filters endpoint.
            val response = coroutineLauncher.apiRepository.api.fetchPage("filters", params)

            // filterCategoryId is passed on so the parser can build a per-category cache key.
            coroutineLauncher.filterContentsResult.setValue(coroutineLauncher.parseFilterContents(filterCategoryId, response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                // network failure
                coroutineLauncher.filterContentsResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.filterContentsResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    fun parseFilterContents(filterCategoryId: Int, response: Response<ResponseBody>): Resource<TemplateItem> {
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                return if (parsedResponse.status) {

                    // Example: filterCategoryId 4 caches under RESPONSE_BACKGROUND_CONTENTS_BY_4,
                    // and 0 under RESPONSE_BACKGROUND_CONTENTS_BY_0, so the unrestricted list has
                    // its own entry.
                    val cacheKey = "RESPONSE_BACKGROUND_CONTENTS_BY_" + filterCategoryId

                    responseCache.save(cacheKey, jsonResponse)

                    // As in parseFilterCategories, the response is cached even when data is empty,
                    // but observers then receive Success(null).
                    if (parsedResponse.data.isNotEmpty()) {
                        Resource.Success(parsedResponse)
                    } else {
                        // no content available on server
                        Resource.Success(null)
                    }
                } else {
                    // no content available on server
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        return Resource.Failure(6, null, errorMessage)
    }


    // fetch fonts
    fun getFonts(fontCategoryId : Int) {
        // Results for every font category share fontsResult.
        viewModelScope.launch {
            handleFontApiCall(this@HomeViewModel, fontCategoryId)
        }
    }

    suspend fun handleFontApiCall(coroutineLauncher: HomeViewModel, fontCategoryId : Int)  {

        // clear result
        coroutineLauncher.fontsResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline posts Failure to fontsResult and sends no request.
            if (!isConnected) {
                // no internet connection
                coroutineLauncher.fontsResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            val params = RetrofitHelper().buildHeaders()

            // common params
            params["limit"] = "2000"
            // Page is fixed at 1 with limit 2000, independent of the shared page field.
            params["page"] = "1"

            // order by array
            val orderByArray = JSONArray()
            // Orders by free descending, then by name ascending.
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "free"))
            orderByArray.put(RetrofitHelper.buildTypeParams("asc", "name"))
            params["order_by_array"] = orderByArray.toString()

            // where array 1
            val whereArray = JSONArray()

            // extra where conditions to remove scheduled content
            params["filter"] = "active"

            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            // Only a positive id restricts results by fontcategory_id. 0 or a negative id returns
            // fonts of every category.
            if(fontCategoryId > 0) {
                whereArray.put(RetrofitHelper.buildConditionFilter(fontCategoryId, "fontcategory_id"))
            }

            params["where"] = whereArray.toString()

            // Fetched from the fonts endpoint; getSingleFonts uses the same endpoint with a name
            // condition instead.
            val response = coroutineLauncher.apiRepository.api.fetchPage("fonts", params)

            // fontCategoryId is passed on so the cache key matches the requested category.
            coroutineLauncher.fontsResult.setValue(coroutineLauncher.parseFonts(fontCategoryId, response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                // network failure
                coroutineLauncher.fontsResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.fontsResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    // fonts response parser
    fun parseFonts (fontCategoryId: Int, response: Response<ResponseBody>): Resource<TemplateItem> {
        // A non-2xx response or a null body falls through to the Failure below.
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                // parse json string to object
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                if (parsedResponse.status) {

                    // Logs the whole decoded object under the RESPONSE_FONTS tag on every
                    // successful fetch.
                    Log.d("RESPONSE_FONTS", parsedResponse.toString())

                    // cached key
                    val cacheKey = "RESPONSE_FONTS_CONTENTS_BY_$fontCategoryId"

                    // Key example: fontCategoryId 5 gives RESPONSE_FONTS_CONTENTS_BY_5. Ids 0 and
                    // -1 send the same query but are cached under different keys.
                    responseCache.save(cacheKey, jsonResponse)

                    return Resource.Success(parsedResponse)
                }

                // A false status returns Success(null) and keeps the earlier cache entry for that
                // category.
                return Resource.Success(null)
            }
        }
        val errorMessage = response.message()
        return Resource.Failure(6, null, errorMessage)
    }


    // fetch font categories
    fun getFontsCategory() {
        // Results arrive in fontCategoriesResult.
        viewModelScope.launch {
            handleFontCategoryApiCall(this@HomeViewModel)
        }
    }

    suspend fun handleFontCategoryApiCall(coroutineLauncher: HomeViewModel)  {

        // clear result
        coroutineLauncher.fontCategoriesResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline posts Failure and sends no request.
            if (!isConnected) {
                // no internet connection
                coroutineLauncher.fontCategoriesResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            val params = RetrofitHelper().buildHeaders()

            // common params
            params["limit"] = "2000"
            // Page 1 with limit 2000 fetches all font categories in one request.
            params["page"] = "1"

            // order by array
            val orderByArray = JSONArray()
            // Font categories order by pro descending, not by free as fonts do, then by name
            // ascending.
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "pro"))
            orderByArray.put(RetrofitHelper.buildTypeParams("asc", "name"))
            params["order_by_array"] = orderByArray.toString()

            // where array 1
            val whereArray = JSONArray()

            // extra where conditions to remove scheduled content
            params["filter"] = "active"

            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            params["where"] = whereArray.toString()

            // Fetched from the fontcategories endpoint.
            val response = coroutineLauncher.apiRepository.api.fetchPage("fontcategories", params)

            // The parser's result replaces the Loading posted above.
            coroutineLauncher.fontCategoriesResult.setValue(coroutineLauncher.parseFontCategories(response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            if(exception is IOException) {
                // network failure
                coroutineLauncher.fontCategoriesResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.fontCategoriesResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }

    // fonts categories response parser
    fun parseFontCategories(response: Response<ResponseBody>): Resource<TemplateItem> {
        if (response.isSuccessful) {

            val body = response.body()

            if (body != null) {

                val jsonResponse = body.string()

                // parse json string to object
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setLenient()
                gsonBuilder.serializeNulls()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setPrettyPrinting()
                gsonBuilder.enableComplexMapKeySerialization()
                gsonBuilder.serializeSpecialFloatingPointValues()

                val gson = gsonBuilder.create()

                val parsedResponse = gson.fromJson(jsonResponse, TemplateItem::class.java)

                return if (parsedResponse.status) {

                    // One fixed key, so each successful fetch replaces the single cached category
                    // list.
                    responseCache.save("RESPONSE_FONTS_CATEGORY", jsonResponse)

                    Resource.Success(parsedResponse)
                } else {
                    // no content available on server
                    Resource.Success(null)
                }
            }
        }

        // server response error, display error message received in response from server
        val errorMessage = response.message()
        // Failure leaves the RESPONSE_FONTS_CATEGORY entry as it was.
        return Resource.Failure(6, null, errorMessage)
    }

    // fetch single font
    fun getSingleFonts(fontName : String) {
        // fontName selects one font by name. The result goes to the private singleFontResult,
        // which is read through getSingleFontResult.
        viewModelScope.launch {
            handleSingleFontApiCall(this@HomeViewModel, fontName)
        }
    }

    suspend fun handleSingleFontApiCall(coroutineLauncher: HomeViewModel, fontName : String)  {

        // clear result
        coroutineLauncher.singleFontResult.setValue(Resource.Loading())

        try {

            // check internet connectivity
            val context = coroutineLauncher.context
            var isConnected = false
            if (context != null) {
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo: NetworkInfo = cm.activeNetworkInfo!!
                        if (netInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Offline posts Failure and sends no request.
            if (!isConnected) {
                // no internet connection
                coroutineLauncher.singleFontResult.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }

            val params = RetrofitHelper().buildHeaders()

            // common params
            params["limit"] = "2000"
            // Same page, limit and ordering as getFonts. Only the where array below differs.
            params["page"] = "1"

            // order by array
            val orderByArray = JSONArray()
            orderByArray.put(RetrofitHelper.buildTypeParams("desc", "free"))
            orderByArray.put(RetrofitHelper.buildTypeParams("asc", "name"))
            params["order_by_array"] = orderByArray.toString()

            // where array 1
            val whereArray = JSONArray()

            // extra where conditions to remove scheduled content
            params["filter"] = "active"

            whereArray.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))

            // An empty fontName adds no name condition. The query then returns all active fonts,
            // and parseSingleFont caches the first row of the free-then-name ordering.
            if(fontName.isNotEmpty()) {
                whereArray.put(RetrofitHelper.buildConditionFilter(fontName, "name"))
            }

            params["where"] = whereArray.toString()

            // Uses the fonts endpoint, as handleFontApiCall does, but no category condition is
            // ever added here.
            val response = coroutineLauncher.apiRepository.api.fetchPage("fonts", params)

            // fontName is passed through so parseSingleFont can build the cache key from it.
            coroutineLauncher.singleFontResult.setValue(coroutineLauncher.parseSingleFont(fontName, response))

        } catch (exception: Exception) {

            exception.printStackTrace()

            // An empty result list surfaces here as Conversion Error, because the index exception
            // in parseSingleFont is not an IOException.
            if(exception is IOException) {
                // network failure
                coroutineLauncher.singleFontResult.setValue(Resource.Failure(6, null, "Network Failure"))
            } else {
                // conversion error
                coroutineLauncher.singleFontResult.setValue(Resource.Failure(6, null, "Conversion Error"))
            }
        }
    }
}
