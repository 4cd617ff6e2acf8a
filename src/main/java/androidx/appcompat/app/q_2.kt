package androidx.appcompat.app

import android.view.View
import kotlin.jvm.internal.Ref

/**
 * A deferred action the shrinker merged under this name, chosen by [kind]. Kind 4 (the editor's
 * hex colour entry taking focus): the layer re-selected in the ref is redrawn in its selected state.
 */
class q_2(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> ((argument as Ref.ObjectRef<*>).element as View?)?.invalidate()
        }
    }
}
