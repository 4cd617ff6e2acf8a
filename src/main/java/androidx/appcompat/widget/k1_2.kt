package androidx.appcompat.widget

import android.content.Intent
import android.view.View
import app.asset.UiHelpers
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.WebViewActivity
import app.asset.AppConstants
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaleActivity

/**
 * Delayed actions of the screens. kind 2: FeatureDetailActivity's rewarded ad did not come in
 * time, so the wait ends with a message; kind 3: shortly after MainActivity starts for a user
 * without premium while a sale runs, the sale screen is shown; kind 4: a tap on WebViewActivity's
 * offline notice loads the page once the network is back.
 */
class k1_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val activity = target as FeatureDetailActivity
                val ads = MyApplication.instance.admobUtils
                if (ads.rewardedReady) return
                ads.rewardedListener = null
                activity.sessionManager.dismiss()
                UiHelpers.CommonUtils.showSnackbar(activity.findViewById(android.R.id.content), activity.getString(R.string.failed_to_load_ad))
            }
            4 -> {
                val activity = target as WebViewActivity
                if (!UiHelpers.CommonUtils.isNetworkConnected(activity)) return
                activity.findViewById<View>(R.id.connectivity).visibility = View.GONE
                activity.loadUrlFromIntent()
            }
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
