/*
 * Relays connectivity broadcasts to a weakly held listener. Each broadcast with a context and a
 * live listener makes two calls in order. First comes onConnectivityChanged, with whether
 * NetworkStatus reports a connection. Then comes onNetworkTypeChanged, with an integer code taken
 * from the active network's type and mobile subtype.
 */
package app.network.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.network.NetworkStatus
import java.lang.ref.WeakReference

class NetworkReceiver : BroadcastReceiver() {
    /**
     * Held weakly, so setting a listener does not keep it alive; once it is collected, or if it
     * was never set, broadcasts reach no one.
     */
    var listenerRef: WeakReference<NetworkListener>? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val listener = listenerRef?.get()
        // A null context ends handling before either callback, since NetworkStatus is built from
        // it.
        if (context == null) return

        listener?.onConnectivityChanged(NetworkStatus(context).isConnected)

        if (listener != null) {
            val networkStatus = NetworkStatus(context)
            val connectivityManager =
                networkStatus.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // Stays 0 when disconnected, when the network is neither Wi-Fi nor mobile, or when the
            // mobile subtype is in neither list below; Wi-Fi gives 2 and the two subtype groups
            // give 1 and 3.
            var listenerInfo = 0
            if (networkStatus.isConnected) {
                when {
                    activeNetwork?.type == ConnectivityManager.TYPE_WIFI -> {
                        listenerInfo = 2 //"WIFI"
                    }

                    activeNetwork?.type == ConnectivityManager.TYPE_MOBILE -> {
                        when (activeNetwork.subtype) {
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_HSPA -> {
                                listenerInfo = 1
                            }

                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_HSPAP -> {
                                listenerInfo = 3
                            }
                        }
                    }


                }
            }
            listener.onNetworkTypeChanged(listenerInfo)
        }
    }

    interface NetworkListener {
        fun onConnectivityChanged(isConnected: Boolean)
        fun onNetworkTypeChanged(networkType: Int)
    }
}
