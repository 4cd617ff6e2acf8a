/*
 * Builds Handlers for a Looper whose messages are asynchronous, choosing the API by platform
 * level, and on first use of the object tries to build a dispatcher around one for the main
 * looper, discarding any failure.
 */
package app.coroutines

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // The created dispatcher is not kept
        val dispatcher: MainDispatcher? = try {
            HandlerDispatcher(createHandler(Looper.getMainLooper()))
        } catch (t: Throwable) {
            null
        }
    }

    // Prefers Handler.createAsync on API 28+, otherwise the hidden (Looper, Callback, Boolean) constructor
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
        } catch (e: NoSuchMethodException) { return Handler(looper) }
        return constructor.newInstance(looper, null, true)
    }
}
