/*
 * Keeps a list of weakly held StateListener objects and relays NetworkReceiver callbacks to them.
 * Adding the first listener registers a receiver for CONNECTIVITY_ACTION on the application
 * context; each later add replays the cached online flag and level to every listener. Each notify
 * stores the new value, calls the live listeners, prunes collected ones and unregisters the
 * receiver once the list is empty. getInstance throws until instance has been assigned.
 */
package app.network

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager

import java.lang.ref.WeakReference

import app.network.receiver.NetworkReceiver
import callback.StateListener

/**
 * Class to regulate network connection state
 */
class NetworkStateManager constructor(context: Context) : NetworkReceiver.NetworkListener {
    var contextRef: WeakReference<Context>
    /**
     * Weak references mean a listener that is never removed is still dropped after it is
     * collected, on a later notify.
     */
    var listeners: ArrayList<WeakReference<StateListener>>
    var receiver: NetworkReceiver? = null
    var online = false
    /**
     * Guards registration, so a receiver is registered at most once and only an already registered
     * one is unregistered.
     */
    var registered = false
    var level = 0

    object InstanceProvider {
        val instance: NetworkStateManager
            get() = if (singleton != null) singleton!!
            else throw IllegalStateException("Error in getting instance")
    }

    companion object {
        @JvmField
        var singleton: NetworkStateManager? = null
        @JvmField
        val lock = Any()

        /**
         * Nullable view of the same singleton slot; the JvmName keeps its Java getter from
         * clashing with getInstance().
         */
        var instance: NetworkStateManager?
            @JvmName("instanceOrNull") get() = singleton
            set(value) { singleton = value }

        @JvmStatic
        fun getInstance(): NetworkStateManager = InstanceProvider.instance
    }

    init {
        this.contextRef = WeakReference(context.applicationContext)
        listeners = ArrayList()
    }

    fun addListener(listener: StateListener?) {
        if (listener == null) return
        listeners.add(WeakReference(listener))
        // Example: the first add makes size 1 and registers; a second add makes size 2 and
        // re-sends online and level to both listeners, not just the new one.
        if (listeners.size == 1) {
            if (null != contextRef) { run {
                val context = contextRef!!.get()
                if (context != null && !registered) {
                    receiver = NetworkReceiver()
                    val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    receiver!!.listenerRef = WeakReference(this)
                    context.registerReceiver(receiver, intentFilter)
                    registered = true
                }
            } }
        } else {
            notifyConnection(online)
            notifyLevel(level)
        }
    }

    fun removeListener(listener: StateListener?) {
        if (listener == null) return
        val isEmpty = listeners.isEmpty()
        if (isEmpty) return
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val weakTmp = iterator.next()
            val obj = weakTmp.get()
            if (obj == null) {
                weakTmp.clear()
                iterator.remove()
            } else {
                // Stops at the first match; collected entries met before it are pruned, those
                // after it stay.
                if (obj == listener) {
                    weakTmp.clear()
                    iterator.remove()
                    if (listeners.isEmpty()) unregisterReceiver()
                    return
                }
                val isEmpty2 = listeners.isEmpty()
                if (isEmpty2) {
                    unregisterReceiver()
                }
            }
        }
    }

    override fun onConnectivityChanged(connected: Boolean) {
        if (connected) notifyConnection(true) else notifyConnection(false)
    }

    override fun onNetworkTypeChanged(type: Int) {
        notifyLevel(type)
    }

    fun notifyConnection(connected: Boolean) {
        // online is stored before the loop, so a later addListener replays the latest state.
        online = connected
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val weakRef = iterator.next()
            val obj = weakRef.get()
            if (obj == null) iterator.remove()
            obj?.onStateChanged(connected)
        }
        val isEmpty = listeners.isEmpty()
        if (isEmpty) unregisterReceiver()
    }

    fun notifyLevel(type: Int) {
        level = type
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val weakRef = iterator.next()
            val obj = weakRef.get()
            if (obj == null) iterator.remove()
            // Listeners are told only to reset; the new level is kept in the field, not passed on.
            obj?.reset()
        }
        if (listeners.isEmpty()) unregisterReceiver()
    }

    /** Drops every listener and the receiver; the next addListener registers again. */
    fun release() {
        listeners.clear()
        unregisterReceiver()
    }

    fun unregisterReceiver() {
        val context = if (null != contextRef) contextRef!!.get() else null
        if (context != null && receiver != null && registered) {
            context.unregisterReceiver(receiver)
            if (null != receiver!!.listenerRef) receiver!!.listenerRef!!.clear()
        }
        // Cleared even when the context is gone, so the next first add can register afresh.
        receiver = null
        registered = false
    }
}
