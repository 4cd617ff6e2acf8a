package app.tasks2

import android.view.View
import com.talrivo.editing.EditActivity
import kotlin.jvm.internal.Ref

/**
 * DispatchRunnable's editor action (its other kinds are library callbacks, left out of the build):
 * target is the EditActivity and argument a ref whose view gets the selection border. Any kind
 * lands here, and the view is read from the ref when run, not when posted.
 */
class EditorDispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        target as EditActivity
        argument as Ref.ObjectRef<*>
        target.showSelectionBorder(
            argument.element as View?,
            true
        )
    }
}
