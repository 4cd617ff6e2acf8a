/*
 * Handles clicks on the share button and the purchase menu of BaseShareActivity subclasses. The
 * constructor takes (host, kind), in the reverse order of ActivityClickListener2. host must be an
 * ImageActivity for KIND_SHARE, a PlusActivity for KIND_MENU, or an EditActivity for any other
 * kind, or the cast throws. The share and menu branches use the same 600 ms throttle in
 * AppConstants.serverTimeOffset as ActivityClickListener2. The menu branch needs an active
 * network; it then opens a subscription page when setup is done, or starts a purchase for
 * whichever plan view is selected.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.editing.EditActivity

class MenuClickListener2 : View.OnClickListener {
    val kind: Int
    val host: BaseShareActivity

    constructor(host: BaseShareActivity, kind: Int) {
        this.kind = kind
        this.host = host
    }

    public override fun onClick(view: View) {
        when (kind) {
            KIND_SHARE -> {
                val activity = host as ImageActivity
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    val image: AppCompatImageView =
                        activity.findViewById<AppCompatImageView>(R.id.imageViewShare)

                    // The file is taken at the pager's current page, so imageFiles must hold an
                    // entry at that index or get throws.
                    val filesrc: String =
                        AppConstants.imageFiles.get(activity.findViewById<ViewPager>(R.id.imgViewpager).getCurrentItem()).file.absolutePath

                    (activity.GenericShareTask(image, filesrc)).execute()
                }
            }

            KIND_MENU -> {
                val activity = host as PlusActivity
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    val context = activity.getHostActivity()
                    // A null active network, or any exception while querying, counts as offline.
                    // An offline click does nothing, although it has already reset the throttle
                    // stamp above.
                    var haveInternet = false
                    try {
                        val cm =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork: NetworkInfo?
                        if (cm.getActiveNetworkInfo() != null) {
                            activeNetwork = cm.getActiveNetworkInfo()
                            haveInternet = activeNetwork!!.isConnected
                        } else haveInternet = false
                    } catch (e: Exception) {
                        haveInternet = false
                    }

                    if (haveInternet) {
                        val instance = MyApplication.instance
                        // Once isSetupDone is true, the click opens the URL with ACTION_VIEW and
                        // starts no purchase.
                        if (instance.isSetupDone) {
                            val url =
                                "https://play.google.com/store/account/subscriptions?sku=%s&package=YOUR_PACKAGE_NAME"
                            val i = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                            activity.startActivity(i)
                        } else if (activity.findViewById<ConstraintLayout>(R.id.yearly)
                                .isSelected()
                        ) {
                            // The plan follows the selected views in the order yearly, then
                            // lifetime, with monthly as the fallback when neither is selected.
                            // Yearly wins if both are selected.
                            activity.launchPurchaseFlow("sub.yearly")
                        } else if (activity.findViewById<ConstraintLayout>(R.id.lifetime)
                                .isSelected()
                        ) {
                            try {
                                val billingHelper = activity.getBillingHelper()
                                // The lifetime purchase goes straight to the billing helper with
                                // type "inapp". It runs only when the helper exists and reports
                                // ready; otherwise the click ends silently, and any exception is
                                // only printed.
                                if (billingHelper != null && billingHelper.isReady()) {
                                    activity.getBillingHelper()!!
                                        .launchPurchase(activity.getHostActivity(), "prod.lifetime", "inapp")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            activity.launchPurchaseFlow("sub.monthly")
                        }
                    }
                }
            }

            else -> {
                // Any kind other than 0 or 1 applies the edit screen's temporary changes, with no
                // throttle.
                val activity = host as EditActivity
                EditActivity.applyTempChanges(activity)
            }
        }
    }

    companion object {
        private const val KIND_SHARE = 0
        private const val KIND_MENU = 1
    }
}
