package listeners

import com.talrivo.activities.ContentActivity

/** kind 0: ContentActivity is online again, so its content's preview is loaded (again). */
class ReconnectRunnable(private val kind: Int, private val activity: ContentActivity) : Runnable {
    override fun run() {
        if (kind == 0 && activity.dataBean != null && !activity.isFinishing) activity.loadPreview()
    }
}
