/*
 * Builds the user's device, location, language, memory, purchase and download details twice over.
 * They go into a header map of strings, which OtherViewModel.syncAlUserDetails sends, and into a
 * JSON object saved under USER_DETAILS_JSON. f decides when j runs, and j can still stop before
 * building anything. f's checks read values that j writes: OLD_PLAYER_ID and the saved version
 * code. Both are called on the main activity and read the application's userDataStore and billing
 * state, so the billing client must be connected before f triggers a send.
 */
package app.sync

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.activities.MainActivity
import com.talrivo.iab.PurchaseInfo
import com.talrivo.notification.OneSignalUtils
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.viewModel.OtherViewModel
import app.asset.AppConstants
import app.asset.PreferenceStore
import app.utils.DeviceDetails as AppUtils
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends the user's device, country, purchase and usage details to the server (user_details) when
 * they changed or a day has passed, and tells whether an install referrer receiver exists.
 */
object UserDetailsSync {
    /**
     * Returns true only when at least one receiver matches the intent; a null list counts as none.
     */
    @JvmStatic
    fun a(mContext: Context, mReferrerIntent: Intent): Boolean {
        val pm = mContext.packageManager
        val broadcastReceivers: List<ResolveInfo>? =
            pm.queryBroadcastReceivers(mReferrerIntent, 0)
        return broadcastReceivers != null && broadcastReceivers.size > 0
    }

    @JvmStatic
    fun f(
        lifecycleOwner: MainActivity, otherViewModel: OtherViewModel,
        billingManager: BillingManager
    ) {
        // Any exception, including the NullPointerException a missing store gives the !! checks
        // below, is printed and ends the call without a send.
        try {
            if (!MyApplication.getInstance2().userDataStore
                    .contains("key_is_install_data_send")
            ) {
                // Until key_is_install_data_send exists in the store, f does nothing.
                return
            }
            //check for version upgraded or downgraded
            val pref: PreferenceStore? = MyApplication.getInstance2().userDataStore
            val lastDataUpdateTime = pref
                ?.getLong(AppConstants.SYNC_TIMESTAMP)
            val currentServerTime = pref
                ?.getLong(AppConstants.ACTUAL_SERVER_TIMESTAMP)
            var isVersionUpdated = false
            // Four tests in order, first match wins: the stored player id differs from the current
            // one, the saved version code is not 57, there was no earlier sync (0 or less), or
            // server time is more than 86,400,000 ms past the last sync. For example, a last sync
            // of 1,000 and a server time of 86,401,001 give 86,400,001, which counts as changed.
            if (pref
                    ?.getString(AppConstants.OLD_PLAYER_ID) != (pref
                    ?.getString(AppConstants.ANDROID_ONESIGNAL_PLAYERID))
            ) {
                isVersionUpdated = true
            } else if (pref
                    ?.getInt(AppConstants.SAVED_VERSION_CODE) != (57)) {
                isVersionUpdated = true
            } else if (lastDataUpdateTime!! <= 0) {
                isVersionUpdated = true
            } else if (currentServerTime!! - lastDataUpdateTime > 24 * 60 * 60 * 1000) {
                isVersionUpdated = true
            }
            // Both branches need the billing client connected. With user sync enabled and nothing
            // changed, j runs only in the targeted region. Otherwise j runs, but it still returns
            // early outside that region while user sync is enabled, so in that mode nothing is
            // sent outside it.
            if ((MyApplication.getInstance2().isUserSyncEnabled
                        && !isVersionUpdated) && billingManager.isConnected
            ) {
                val isTargetedRegion = AppUtils.isTargetedRegion(
                    MyApplication.getInstance2().applicationContext
                )
                if (isTargetedRegion) {
                    j(lifecycleOwner, otherViewModel, billingManager)
                }
            } else {
                if (billingManager.isConnected) {
                    j(lifecycleOwner, otherViewModel, billingManager)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun j(
        lifecycleOwner: MainActivity, otherViewModel: OtherViewModel,
        billingManager: BillingManager
    ) {
        // isReady is reset to false only on the early return below; after a send, or if a
        // JSONException escapes, it stays true.
        MyApplication.getInstance2().isReady = true
        MyApplication.getInstance2().userDataStore.putInt(57, AppConstants.SAVED_VERSION_CODE)


        val isTargetedRegion = AppUtils.isTargetedRegion(
            MyApplication.getInstance2().applicationContext
        )
        val size = AppUtils.getCacheSizeMb(
            MyApplication.getInstance2().applicationContext
        ).toString() + ""
        // Read once here for storing in OLD_PLAYER_ID; the header and JSON values further down
        // read the id again.
        val oneSignalPlayerId: String = OneSignalUtils.getOneSignalPlayerId(
            MyApplication.getInstance2().applicationContext
        )

        // Nothing is sent while user sync is enabled outside the targeted region
        if (MyApplication.getInstance2().isUserSyncEnabled && !isTargetedRegion) {
            MyApplication.getInstance2().isReady = false
            return
        } else {
            // An empty id is not stored, so OLD_PLAYER_ID keeps the last non-empty id for f's
            // comparison.
            if (oneSignalPlayerId.isNotEmpty()) {
                MyApplication.getInstance2().userDataStore.putString(AppConstants.OLD_PLAYER_ID, oneSignalPlayerId)
            }

            // The stored JSON is extended, not replaced. Keys set below overwrite old values and
            // all others stay. An empty string starts a new object, and a null value throws at the
            // !!.
            val jsonString = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.USER_DETAILS_JSON)!!
            val existingJson: JSONObject = if (jsonString.isNotEmpty()) {
                JSONObject(jsonString)
            } else {
                JSONObject()
            }

            // From here each value is written both as a header string and as a JSON field with the
            // same key.
            val headers = RetrofitHelper().buildHeaders()

            //Country details in caps
            headers["country_code"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.COUNTRY_CODE)!!
                .uppercase(Locale.getDefault())
            existingJson.put(
                "country_code", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.COUNTRY_CODE)!!
                    .uppercase(Locale.getDefault())
            )
            headers["country_name"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.COUNTRY_NAME)!!
            existingJson.put(
                "country_name", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.COUNTRY_NAME)!!
            )
            headers["state_code"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.STATE_CODE)!!
                .uppercase(Locale.getDefault())
            existingJson.put(
                "state_code", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.STATE_CODE)!!
                    .uppercase(Locale.getDefault())
            )
            headers["state_name"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.STATE_NAME)!!
            existingJson.put(
                "state_name", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.STATE_NAME)!!
            )
            headers["city_name"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.CITY_NAME)!!
            existingJson.put(
                "city_name", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.CITY_NAME)!!
            )


            // A fixed string, the same in headers and JSON.
            val appVersion = "1.1.1 (57)"
            headers["app_version"] = appVersion
            existingJson.put("app_version", appVersion)
            val osVersion: String = Build.VERSION.RELEASE
            headers["os_version"] = osVersion
            existingJson.put("os_version", osVersion)

            val brand: String = Build.BRAND
            headers["brand"] = brand
            existingJson.put("brand", brand)

            val manufacturer: String = Build.MANUFACTURER
            headers["manufacturer"] = manufacturer
            existingJson.put("manufacturer", manufacturer)

            val model: String = Build.MODEL
            headers["model"] = model
            existingJson.put("model", model)
            headers["data_size"] = size
            existingJson.put("data_size", size)

            headers["onesignal_player_id"] = OneSignalUtils.getOneSignalPlayerId(
                MyApplication.getInstance2().applicationContext)
            existingJson.put("onesignal_player_id", OneSignalUtils.getOneSignalPlayerId(
                MyApplication.getInstance2().applicationContext))

            headers["language_name"] = AppUtils.getSystemDisplayLanguage()
            existingJson.put("language_name", AppUtils.getSystemDisplayLanguage())

            headers["language_code"] = AppUtils.getSystemLanguage()
            existingJson.put("language_code", AppUtils.getSystemLanguage())

            headers["sdk_version"] = Build.VERSION.SDK_INT.toString() + ""
            existingJson.put("sdk_version", Build.VERSION.SDK_INT.toString() + "")

            headers["app_language_name"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.APP_LANGUAGE_NAME)!!
            existingJson.put(
                "app_language_name", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.APP_LANGUAGE_NAME)!!
            )

            headers["app_language_code"] = MyApplication.getInstance2().userDataStore
                .getString(AppConstants.APP_LANGUAGE_CODE)!!
            existingJson.put(
                "app_language_code", MyApplication.getInstance2().userDataStore
                    .getString(AppConstants.APP_LANGUAGE_CODE)!!
            )

            // Display and memory figures have their own try, so a failure here only leaves out
            // resolution, ram and free_memory. Bytes are divided by 1,048,576 and rounded half to
            // even, so a totalMem of 3,221,225,472 gives "3072".
            try {
                val width: Int
                val height: Int
                val windowManager = MyApplication.getInstance2().appContext!!
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val defaultDisplay = windowManager.defaultDisplay
                val displayMetrics = DisplayMetrics()
                defaultDisplay.getMetrics(displayMetrics)
                width = displayMetrics.widthPixels
                height = displayMetrics.heightPixels
                val memInfo = ActivityManager.MemoryInfo()
                val activityManager = MyApplication.getInstance2().appContext!!
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.getMemoryInfo(memInfo)
                val myFreeMem = memInfo.availMem.toDouble() / 0x100000L
                val totalMem = memInfo.totalMem.toDouble() / 0x100000L
                headers["resolution"] = "${width}*${height}"
                existingJson.put("resolution", "${width}*${height}")
                headers["ram"] = Math.rint(totalMem).toInt().toString() + ""
                existingJson.put("ram", Math.rint(totalMem).toInt().toString() + "")
                headers["free_memory"] = Math.rint(myFreeMem).toInt().toString() + ""
                existingJson.put("free_memory", Math.rint(myFreeMem).toInt().toString() + "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The subscription entries go under "products", and only while user sync is off. The
            // in-app entries, including a prod.lifetime moved there, go under "subscriptions".
            val purchaseTransactionsSS = JSONObject()

            //In App Products
            val inAppproducts = ArrayList(billingManager.inAppProductMap.products.keys)

            //Subscription Products
            val subcriptionProducts = ArrayList(billingManager.subscriptionProductMap.products.keys)


            val array2 = JSONArray()
            val productIds2 = JSONArray()
            // prod.lifetime is moved to the in-app list, so it is reported with those entries.
            // Other subscriptions without purchase info or details are skipped.
            if (subcriptionProducts.size > 0) {
                for (i in subcriptionProducts.indices) {
                    if (subcriptionProducts[i] == "prod.lifetime") {
                        inAppproducts.add(subcriptionProducts[i])
                    } else {
                        val item =
                            BillingManager.findPurchaseInfo(subcriptionProducts[i] as String, billingManager.subscriptionProductMap)
                        if (item != null) {
                            item.details?.let {
                                val subscriptionDetails = JSONObject()
                                subscriptionDetails.put("product_id", it.productId)
                                subscriptionDetails.put("order_id", it.orderId)
                                subscriptionDetails.put("purchase_time", it.purchaseDate.time)
                                subscriptionDetails.put("auto_renew", it.autoRenewing)
                                array2.put(subscriptionDetails)
                                productIds2.put(it.productId.toString())
                            }
                        }
                    }
                }
            }
            val application = MyApplication.getInstance2()
            if (!application.isUserSyncEnabled) {
                purchaseTransactionsSS.put("products", array2)
            }


            val array3 = JSONArray()
            if (inAppproducts.size > 0) {
                for (i in inAppproducts.indices) {
                    val subscriptionPurchase: PurchaseInfo?
                    if (inAppproducts[i] == "prod.lifetime") {
                        subscriptionPurchase = BillingManager.findPurchaseInfo(inAppproducts[i] as String, billingManager.subscriptionProductMap)
                    } else {
                        subscriptionPurchase = billingManager.getPurchaseInfo(inAppproducts[i] as String)
                    }

                    subscriptionPurchase?.details?.let {
                        val subscriptionDetails = JSONObject()
                        subscriptionDetails.put("product_id", it.productId)
                        subscriptionDetails.put("order_id", it.orderId)
                        subscriptionDetails.put("purchase_time", it.purchaseDate.time)
                        subscriptionDetails.put("auto_renew", it.autoRenewing)
                        array3.put(subscriptionDetails)
                    }
                }
            }
            purchaseTransactionsSS.put("subscriptions", array3)


            //Set if user is PRO or not
            var isSetupDone = ""
            // The pro flag goes only into the headers, never into the stored JSON.
            if (MyApplication.getInstance2().isSetupDone) {
                isSetupDone = "1"
            } else {
                isSetupDone = "0"
            }
            headers["pro"] = isSetupDone

            // The header carries the purchase data as JSON text, while the stored JSON nests it as
            // an object.
            headers["purchase_data"] = purchaseTransactionsSS.toString()
            existingJson.put("purchase_data", purchaseTransactionsSS)

            //Download data
            if (!MyApplication.getInstance2().isUserSyncEnabled) {
                // Download ids are sent only while user sync is off, each as an int. When user
                // sync is on, a download_data value saved earlier stays in the JSON unchanged.
                val downloads = MyApplication.getInstance2().userDataStore.getDownloadIds()
                val finaldownloads = JSONArray()
                if (downloads.isNotEmpty()) {
                    val iterator = downloads.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        finaldownloads.put(item.toInt())
                    }
                }
                headers["download_data"] = finaldownloads.toString()
                existingJson.put("download_data", finaldownloads)
            }

            // The JSON is saved before the request is made, so it holds what was sent whether or
            // not the request succeeds.
            MyApplication.getInstance2().userDataStore.putString(AppConstants.USER_DETAILS_JSON, existingJson.toString())
            otherViewModel.syncAlUserDetails(headers)
            // A new observer is registered on every call, which keeps the request's answer alive.
            otherViewModel.userDetailsLiveData.observe(lifecycleOwner) { }
        }

    }
}
