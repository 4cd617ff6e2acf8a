package listeners

import android.view.View
import app.asset.UiHelpers
import com.talrivo.R
import com.talrivo.activities.SaleActivity

/** kind 0: a moment after SaleActivity shows its plans, the no-internet bar appears if it is offline. */
class DeferredAction(private val kind: Int, private val activity: SaleActivity) : Runnable {
    override fun run() {
        if (kind == 0 && !activity.isFinishing && !UiHelpers.CommonUtils.isNetworkConnected(activity)) {
            activity.findViewById<View>(R.id.snackBarNoInternet)?.visibility = View.VISIBLE
        }
    }
}
