package androidx.appcompat.widget

import android.content.Intent
import app.asset.AppConstants
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaleActivity

/**
 * Delayed actions of the screens. kind 3: shortly after MainActivity starts for a user without
 * premium while a sale runs, the sale screen is shown.
 */
class k1_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val activity = target as MainActivity
                if (activity.isFinishing) return
                activity.startActivity(
                    Intent(activity, SaleActivity::class.java).putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Home_")
                )
            }
        }
    }
}
