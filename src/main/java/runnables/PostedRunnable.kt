package runnables

import com.talrivo.activities.StickersActivity

/** kind 3: StickersActivity's search list shows a new first page in the adapter it already has. */
class PostedRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        if (kind == 3) (target as StickersActivity).searchAdapter?.notifyDataSetChanged()
    }
}
