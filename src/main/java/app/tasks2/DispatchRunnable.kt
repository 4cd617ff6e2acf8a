/*
 * Bundles several unrelated deferred actions into one Runnable, with kind picking the branch.
 * target and argument are cast to the types that branch needs, so a mismatched pair throws
 * ClassCastException when run. Kind 0 passes a typeface to a font callback, 2 queues or resolves a
 * value provider on a fragment, 3 completes a task, and any kind outside 0 to 3 shows a selection
 * border.
 */
package app.tasks2

import android.graphics.Typeface
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.talrivo.editing.EditActivity
import components.BaseTabFragment
import fonts.FontLoadCallback
import kotlin.jvm.internal.Ref
import providers.ValueProvider
import tasks.TaskCompletion

/**
 * Runs one of several deferred actions, chosen by [kind], on [target] with [argument].
 */
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                this.target as FontLoadCallback
                target.onFontLoaded(this.argument as Typeface?)
            }
            1 -> {
                this.target as androidx.room.b_2
                val parameters = ArrayList<Any>(0)
                throw NullPointerException()
            }
            2 -> {
                this.target as BaseTabFragment
                val taskDispatchSource = this.argument as ValueProvider
                // Locking on the fragment keeps the null check and the add together. Before
                // resolvedValues exists the provider is queued; afterwards its value is read at
                // once and appended.
                synchronized(target) {
                    if (target.resolvedValues == null) {
                        val listeners = target.pendingProviders
                        listeners.add(taskDispatchSource)
                    } else {
                        target.resolvedValues!!.add(taskDispatchSource.get())
                    }
                }
            }
            3 -> {
                this.target as FirebaseMessaging
                val msg = this.argument as TaskCompletion
                try {
                    // An exception from the target call goes to setException instead of
                    // propagating.
                    msg.setResult(target.a())
                } catch (e2: Exception) {
                    msg.setException(e2)
                }
            }
            else -> {
                target as EditActivity
                argument as Ref.ObjectRef<*>
                target.showSelectionBorder(
                    argument.element as View?,
                    true
                )
            }
        }
    }
}
