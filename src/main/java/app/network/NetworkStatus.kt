package app.network

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network now. */
class NetworkStatus(val context: Context) {

    val isConnected: Boolean
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
}
