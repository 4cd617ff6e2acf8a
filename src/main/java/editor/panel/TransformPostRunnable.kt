/*
 * Schedules TransformApplyRunnable 10 ms later on a Handler bound to the calling thread's Looper,
 * which that thread must have.
 */
package editor.panel

import android.os.Handler
import kotlin.jvm.internal.Ref

class TransformPostRunnable(private val owner: PanelFragment.ApplyFilterTask, private val tempTraX: Ref.FloatRef, private val tempTraY: Ref.FloatRef, private val tempScale: Ref.FloatRef) : Runnable {
    override fun run() {
        Handler().postDelayed(TransformApplyRunnable(owner, tempTraX, tempTraY, tempScale), 10)
    }
}
