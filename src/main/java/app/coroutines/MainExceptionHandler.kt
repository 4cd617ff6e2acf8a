package app.coroutines

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Forwards coroutine exceptions to the thread's uncaught exception pre-handler on API 26 and 27.
 */
class MainExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
    // `this` until the static getter getUncaughtExceptionPreHandler() has been looked up, then that method or null
    @Volatile
    private var _preHandler: Any? = this

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only API 26 and 27 forward anything; on other levels the exception is dropped here.
        if (Build.VERSION.SDK_INT !in 26..27) return
        // The reflective lookup runs once. A missing, non-public or non-static method, or any
        // lookup error, caches null, so later calls skip reflection.
        val handler = _preHandler?.let {
            if (it !== this) it as Method
            else (try {
                Thread::class.java
                    .getDeclaredMethod("getUncaughtExceptionPreHandler")
                    .takeIf { method -> Modifier.isPublic(method.modifiers) && Modifier.isStatic(method.modifiers) }
            } catch (t: Throwable) {
                null
            }).also { _preHandler = it }
        }?.invoke(null) as? Thread.UncaughtExceptionHandler

        // With no pre-handler, nothing is reported.
        handler?.uncaughtException(Thread.currentThread(), exception)
    }
}
