/*
 * Fetches the device's location details over the network and publishes the outcome through the
 * countryDetails LiveData. getCountryDetails starts a coroutine in viewModelScope, and
 * handleCountryDetailsApiCall posts Loading, checks connectivity and calls fetchFile("json").
 * parseCountryResponse then copies country, state and city fields into the app's userDataStore and
 * wraps the body as Success, or returns Failure. Every error path posts Failure with code 6, and
 * its message tells offline, network, conversion and HTTP failures apart.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrivo.MyApplication
import app.download.FileService
import api.ServiceClient
import api.Resource
import app.asset.AppConstants
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class CountryViewModel(
    private val apiRepository: ServiceClient,
    private val appContext: Context?
) : ViewModel() {

    lateinit var repository: FileService
    var countryDetails = MutableLiveData<Resource<ResponseBody>>()

    private suspend fun handleCountryDetailsApiCall() {
        // Loading is posted first, so observers see a pending state even when the offline check
        // returns early.
        countryDetails.setValue(Resource.Loading())
        try {
            // Check network connectivity
            var isConnected = false
            // With a null context, isConnected stays false and the call ends as "No Internet
            // Connection".
            if (appContext != null) {
                // Any exception while querying connectivity also leaves isConnected false, so the
                // request is treated as offline.
                try {
                    val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (connectivityManager.activeNetworkInfo != null) {
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo!!
                        if (activeNetworkInfo.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            if (!isConnected) {
                countryDetails.setValue(Resource.Failure(6, null, "No Internet Connection"))
                return
            }
            // Make API call
            val apiResponse = apiRepository.service.fetchFile("json")
            countryDetails.setValue(parseCountryResponse(apiResponse))
        } catch (e: Exception) {
            e.printStackTrace()
            // IOException from the request maps to "Network Failure"; anything else maps to
            // "Conversion Error", such as a JSONException from parsing.
            if (e is IOException) countryDetails.setValue(Resource.Failure(6, null, "Network Failure"))
            else countryDetails.setValue(Resource.Failure(6, null, "Conversion Error"))
        }
    }

    /**
     * Parses the country details response and stores the location values in the user data store
     *
     * @param response : [Response]
     * @return Resource wrapping the response body
     *
     */
    private fun parseCountryResponse(response: Response<ResponseBody>): Resource<ResponseBody> {

        // A non-2xx response skips parsing and falls through to a Failure that carries the HTTP
        // status message.
        if (response.isSuccessful) {
            val apiResponseBody: ResponseBody? = response.body()
            if (apiResponseBody != null) {
                val responseString = apiResponseBody.string()
                if (responseString != null && responseString.length > 0) {
                    val jsonObject = JSONObject(responseString)
                    // Only bodies containing countryCode are stored. getString throws if country,
                    // regionName, region or city is missing, which leaves earlier keys already
                    // written.
                    if(jsonObject.has("countryCode")) {
                        // For example, "US" is stored as "us".
                        val countryCode = jsonObject.getString("countryCode").lowercase(Locale.getDefault())
                        MyApplication.getInstance().userDataStore.putString(AppConstants.COUNTRY_CODE, countryCode)

                        val countryName = jsonObject.getString("country")
                        MyApplication.getInstance().userDataStore.putString(AppConstants.COUNTRY_NAME, countryName)

                        val stateName = jsonObject.getString("regionName")
                        MyApplication.getInstance().userDataStore.putString(AppConstants.STATE_NAME, stateName)

                        val stateCode = jsonObject.getString("region")
                        MyApplication.getInstance().userDataStore.putString(AppConstants.STATE_CODE, stateCode)

                        val cityName = jsonObject.getString("city")
                        MyApplication.getInstance().userDataStore.putString(AppConstants.CITY_NAME, cityName)
                    }
                }
                // Success is returned even when the body is empty or lacks countryCode.
                return Resource.Success(apiResponseBody)
            }
        }
        // Also reached when the response succeeded but had a null body.
        return Resource.Failure(6, null, response.message())

    }

    fun getCountryDetails() {
        // The coroutine is cancelled when the ViewModel is cleared and runs on the main
        // dispatcher, so the setValue calls are made on the main thread.
        viewModelScope.launch { handleCountryDetailsApiCall() }
    }
}
