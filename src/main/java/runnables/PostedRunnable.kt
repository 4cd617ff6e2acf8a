package runnables

import com.talrivo.activities.StickersActivity

/**
 * Runnable posted to a list. kind 3: StickersActivity's search grid shows its new first page
 * through the adapter it already has.
 */
class PostedRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        if (kind == 3) {
            (target as StickersActivity).searchAdapter?.notifyDataSetChanged()
        }
    }
}
