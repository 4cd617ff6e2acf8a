/*
 * Loads two kinds of data from a paged HTTP endpoint and publishes each as a Resource through
 * LiveData. getDaysTemplate and getMonthsDay each launch a coroutine in viewModelScope. That
 * coroutine posts Loading, checks connectivity, adds query parameters to the RetrofitHelper
 * headers, calls fetchPage and passes the raw Response to an extension that parses it with Gson.
 * The template path only runs while shouldFetch is true, clears it before each request and reads
 * page for the page number. The months path saves the raw JSON through storeUserData, so that
 * field must be assigned before parsing, as both public methods do first.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.PageApi
import api.Resource
import app.asset.PreferenceStore
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.talrivo.pojos.CelebrationBean
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import com.google.gson.GsonBuilder
import org.json.JSONArray
import retrofit2.Response
import java.util.Locale

/**
 * Lint's StaticFieldLeak check is suppressed for this class because it keeps a Context as a
 * property.
 */
@SuppressLint("StaticFieldLeak")
class DayViewMode(private val apiRepository: ApiClient, val context: Context) :
    ViewModel() {

    /**
     * Assigned again at the start of each public fetch; toCelebrationResult writes to it, so using
     * it before either public method has run throws UninitializedPropertyAccessException.
     */
    lateinit var storeUserData: PreferenceStore
    private var userPreferences: PageApi? = null

    init {
        // The derived key is computed but not kept
        context.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
    }

    /**
     * Receives Loading and then Success or Failure for each months request; setValue is safe here
     * because viewModelScope runs on the main thread.
     */
    var celebrationLiveData: MutableLiveData<Resource<CelebrationBean>> = MutableLiveData()

    var templateLiveData: MutableLiveData<Resource<TemplateItem>> = MutableLiveData()


    /**
     * Sent as the page query parameter; nothing in this class changes it, so each request asks for
     * whatever page is set when it runs.
     */
    var page = 1
    /**
     * Gate for the template request: it is cleared as soon as a request starts, so later
     * getDaysTemplate calls do nothing until something sets it back to true.
     */
    var shouldFetch = true
    fun getDaysTemplate(daysId: String) {
        viewModelScope.launch {
            storeUserData = PreferenceStore(context)

            if (shouldFetch) {
                handleDaysTemplateApiCall(daysId)
            }
        }
    }

    fun getMonthsDay() {
        viewModelScope.launch {
            storeUserData = PreferenceStore(context)
            handleMonthsDayApiCall()
        }

    }

    private suspend fun handleDaysTemplateApiCall(daysId: String) {
        shouldFetch = false
        templateLiveData.setValue(Resource.Loading())
        try {
            // Any exception from the connectivity lookup is treated as offline, so the request is
            // skipped instead of crashing.
            val isConnected = try {
                val manager = context.getSystemService("connectivity") as ConnectivityManager
                if (manager.activeNetworkInfo != null) {
                    val activeNetworkInfo = manager.activeNetworkInfo
                    activeNetworkInfo!!.isConnected
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
            if (!isConnected) {
                val error = Resource.Failure<TemplateItem>(6, null, "No Internet Connection")
                templateLiveData.setValue(error)
                return
            }
            // Builds on the helper's base map and adds 50 items per page, content and the
            // categories and fonts relations, newest-first ordering and the where filter.
            val apiParams = RetrofitHelper().buildHeaders()
            apiParams["limit"] = 50.toString()
            apiParams["page"] = page.toString()
            apiParams["with_content"] = "yes"
            apiParams["with"] = "categories-fonts"
            apiParams["order_by"] = "created_at"
            apiParams["order_by_type"] = "desc"
            val additionalWhereParams = JSONArray()
            additionalWhereParams.put(0)
            additionalWhereParams.put(1)
            val whereParams = JSONArray()
            apiParams["filter"] = "active"
            // The where clause is a JSON array of conditions, here status 1 and scheduled 0, sent
            // as one serialized string.
            whereParams.put(RetrofitHelper.buildConditionFilter("1", "status"))
            whereParams.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            apiParams["where"] = whereParams.toString()
            val response = apiRepository.api.fetchPage("days/$daysId", apiParams)
            templateLiveData.setValue(response.toTemplateResult())
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage =
                if (e is java.io.IOException) "Network Failure" else "Conversion Error"
            templateLiveData.setValue(Resource.Failure(6, null, errorMessage))
        }
    }

    /**
     * A successful response with a body is read once into a string and parsed leniently into
     * TemplateItem; a non-2xx response or a missing body becomes a Failure carrying the HTTP
     * status message.
     */
    fun Response<ResponseBody>.toTemplateResult(): Resource<TemplateItem> {
        if (this.isSuccessful) {
            val responseBody: ResponseBody? = this.body()
            if (responseBody != null) {
                val responseString = responseBody.string()
                val jsonBuilder = GsonBuilder()
                jsonBuilder.setLenient()
                jsonBuilder.serializeNulls()
                jsonBuilder.disableHtmlEscaping()
                jsonBuilder.setPrettyPrinting()
                jsonBuilder.enableComplexMapKeySerialization()
                jsonBuilder.serializeSpecialFloatingPointValues()
                val body: TemplateItem =
                    jsonBuilder.create().fromJson(responseString, TemplateItem::class.java) as TemplateItem
                // A parsed body whose status is false (an empty page) is passed on as it is, not as a failure.
                return if (body.status) {
                    Resource.Success(body)
                } else {
                    // Leaves the gate closed, so a false status ends further getDaysTemplate
                    // requests.
                    shouldFetch = false
                    Resource.Success(body)
                }
            }
        }
        return Resource.Failure(6, null, this.message())
    }

    private suspend fun handleMonthsDayApiCall() {
        celebrationLiveData.setValue(Resource.Loading())
        try {
            val isConnected = try {
                val manager = context.getSystemService("connectivity") as ConnectivityManager
                if (manager.activeNetworkInfo != null) {
                    val activeNetworkInfo = manager.activeNetworkInfo
                    activeNetworkInfo!!.isConnected
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
            if (!isConnected) {
                val error = Resource.Failure<CelebrationBean>(6, null, "No Internet Connection")
                celebrationLiveData.setValue(error)
                return
            }


            // There is no page parameter here: the request asks for up to 50 months, each with up
            // to 50 child days and their countries, with days sorted by celebrate_date ascending
            // and months filtered to status 1.
            val apiParams = RetrofitHelper().buildHeaders()

            val additionalWhereParams = JSONArray()
            additionalWhereParams.put(0)
            additionalWhereParams.put(1)
            apiParams["limit"] = 50.toString()
            apiParams["child_limit"] = 50.toString()
            apiParams["with_child"] = "days"
            apiParams["with_child_reference"] = "countries"
            apiParams["child_order_by"] = "celebrate_date"
            apiParams["child_order_by_type"] = "asc"
            val whereParams = JSONArray()
            whereParams.put(RetrofitHelper.buildConditionFilter("1", "status"))
            apiParams["where"] = whereParams.toString()
            val response = apiRepository.api.fetchPage("months", apiParams)
            celebrationLiveData.setValue(response.toCelebrationResult())
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage = if (e is java.io.IOException)
                "Network Failure"
            else
                "Conversion Error"
            celebrationLiveData.setValue(Resource.Failure(6, null, errorMessage))
        }
    }

    /**
     * Parses the body the same way into CelebrationBean, but it differs on status: true also
     * caches the raw JSON, and false yields Success with a null body rather than a Failure.
     */
    fun Response<ResponseBody>.toCelebrationResult(): Resource<CelebrationBean> {
        if (this.isSuccessful) {
            val responseBody: ResponseBody? = this.body()
            if (responseBody != null) {
                val responseString = responseBody.string()
                val jsonBuilder = GsonBuilder()
                jsonBuilder.setLenient()
                jsonBuilder.serializeNulls()
                jsonBuilder.disableHtmlEscaping()
                jsonBuilder.setPrettyPrinting()
                jsonBuilder.enableComplexMapKeySerialization()
                jsonBuilder.serializeSpecialFloatingPointValues()
                val body: CelebrationBean =
                    jsonBuilder.create().fromJson(responseString, CelebrationBean::class.java) as CelebrationBean
                return if (body.status) {
                    // The unparsed response string is stored, so a reader of this key gets exactly
                    // what the server sent.
                    storeUserData.putString("months_responce", responseString)
                    Resource.Success(body)
                } else {
                    Resource.Success(null)
                }
            }
        }
        return Resource.Failure(6, null, this.message())
    }

}
