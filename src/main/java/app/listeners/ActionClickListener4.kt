/*
 * Handles clicks for several screens through one listener class: the action number picks a branch,
 * and the target is cast to the host type that branch expects, so a mismatched pair throws
 * ClassCastException. Branches share debounce state through AppConstants.serverTimeOffset. The
 * settings branch reaches billing, the web view branch checks connectivity, and the templates
 * branch restarts a download.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.asset.AppConstants
import com.talrivo.R
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SettingsActivity
import com.talrivo.activities.WebViewActivity
import com.talrivo.fragments.TemplatesFragment

class ActionClickListener4(private val action: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val t = target as ImageActivity
                val currentTimeStamp = SystemClock.elapsedRealtime()
                // Debounce: a share starts only if at least 600 ms of elapsed realtime have passed
                // since the last accepted tap. For example, a last tap at 10,000 and a new one at
                // 10,400 gives 400, so the new tap is ignored. Other listeners read and write the
                // same stamp.
                if (currentTimeStamp - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = currentTimeStamp
                    val shareView = t.findViewById<AppCompatImageView>(R.id.imageViewWhatsApp)
                    // The shared file is the one at the pager's current page, so imageFiles must
                    // line up index by index with the pager's pages.
                    val selectedPath = AppConstants.imageFiles[t.findViewById<ViewPager>(R.id.imgViewpager)!!.currentItem].file.absolutePath
                    t.AppShareTask(shareView, selectedPath, true).execute()
                }
            }
            1 -> {
                val t = target as PlusActivity
                t.selectPlan("sub.monthly")
            }
            2 -> {
                val t = target as SettingsActivity
                t.storeUserData.putInt(t.storeUserData.getInt(AppConstants.CONSUME_COUNT) + 1, AppConstants.CONSUME_COUNT)

                // Fires only when the counter reaches exactly 10; the eleventh and later taps do
                // not query again.
                if(t.storeUserData.getInt(AppConstants.CONSUME_COUNT)==10){
                    // Needs a ready billing helper; otherwise the tenth tap is still counted but
                    // nothing is queried.
                    if (t.billingHelper != null && t.billingHelper!!.isReady) {
                        t.billingHelper!!.queryPurchases(ConsumePurchasesTask(t))
                    }
                }
            }
            3 -> {
                val t = target as WebViewActivity
                var isAndroidWebViewSupported = false
                val currentActivity = t.currentActivity()

                try {
                    val connMgr = currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (connMgr.activeNetworkInfo != null && connMgr.activeNetworkInfo!!.isConnected) {
                        isAndroidWebViewSupported = true
                    }
                } catch (exception: Exception) {
                    // treated as offline
                }

                // Online: load the page and hide both the offline notice and the progress overlay.
                // The offline path shows the notice and leaves the progress view as it is.
                if (isAndroidWebViewSupported) {
                    t.loadUrlFromIntent()
                    t.findViewById<View>(R.id.connectivity)!!.visibility = View.GONE
                    t.findViewById<ConstraintLayout>(R.id.progress)!!.visibility = View.GONE
                } else {
                    t.findViewById<View>(R.id.connectivity)!!.visibility = View.VISIBLE
                }
            }

              else -> {
                val t = target as TemplatesFragment
                try {
                    // Any running download is cancelled before the retry starts, and the retry
                    // counter is reset to 1 first.
                    if (t.downloadCall != null)
                        t.downloadCall!!.cancel()
                    t.retryCount = 1
                    t.retryIfConnected(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
