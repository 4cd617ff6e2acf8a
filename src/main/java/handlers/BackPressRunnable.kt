package handlers

import android.widget.Toast
import com.talrivo.R
import com.talrivo.activities.MainActivity

/**
 * kind 1: after the first back press on MainActivity's Create tab, tells the user that a second
 * press closes the app.
 */
class BackPressRunnable(private val kind: Int, private val activity: MainActivity) : Runnable {
    override fun run() {
        if (kind == 1 && activity.backPressedOnce && !activity.isFinishing) {
            Toast.makeText(activity, activity.getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show()
        }
    }
}
