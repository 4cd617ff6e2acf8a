package events

import android.content.Context
import java.lang.ref.WeakReference

/** Tells the registered listeners of app-wide events, such as "UPDATE_FONT" when the bundled fonts are in place. */
class EventManager private constructor() {

    fun interface Listener {
        fun onEvent(code: Int, name: String)
    }

    var listeners: ArrayList<WeakReference<Listener>>? = ArrayList()

    fun notifyEvent(code: Int, name: String) {
        listeners?.toList()?.forEach { it.get()?.onEvent(code, name) }
    }

    /** The screens told when the billing state changes. */
    private val billingListeners = ArrayList<WeakReference<BillingEventListener>>()

    fun addListener(listener: BillingEventListener) {
        billingListeners.add(WeakReference(listener))
    }

    fun removeListener(listener: BillingEventListener) {
        billingListeners.removeAll { it.get() == null || it.get() === listener }
    }

    fun release() {
        listeners?.clear()
    }

    companion object {
        var instance: EventManager? = null

        fun init(context: Context) {
            if (instance == null) instance = EventManager()
        }
    }
}
