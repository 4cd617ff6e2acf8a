package listeners

import android.view.View
import app.asset.UiHelpers
import com.talrivo.R
import com.talrivo.activities.ContentActivity

/** kind 0: ContentActivity is still offline a while after losing the network: it shows its no-internet bar. */
class ActionRunnable(private val kind: Int, private val activity: ContentActivity) : Runnable {
    override fun run() {
        if (kind == 0 && !activity.isFinishing && !UiHelpers.CommonUtils.isNetworkConnected(activity)) {
            activity.findViewById<View>(R.id.snackBarNoInternet)?.visibility = View.VISIBLE
        }
    }
}
