package listeners

import com.talrivo.activities.MainActivity

/** kind 0: shortly after MainActivity resumes, checks the server's update settings. */
class MiscRunnable(private val kind: Int, private val activity: MainActivity) : Runnable {
    override fun run() {
        if (kind == 0 && activity.isInForeground) activity.checkAndShowUpdate()
    }
}
