/*
 * Runs one of several UI actions, chosen by the integer h, against the object t. Each branch first
 * casts t to the type it needs. If h is paired with a t of another type, that cast throws
 * ClassCastException before any work is done. The actions cover a menu refresh, the fallback when
 * a rewarded ad is not ready, a connectivity and pending-update check, showing a no-internet
 * banner, a sticker text refresh, an offline overlay update on the templates screen, and
 * scheduling a delayed gallery reload.
 */
package androidx.activity

import android.content.Context
import com.google.android.play.core.install.model.InstallStatus
import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.asset.UiHelpers
import app.view.text.StickerTextView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.fragments.TemplatesFragment
import gallery.ui.GalleryFragment

/**
 * [Runnable] whose action is chosen by [h]; [t] is the object the action works on.
 */
class b_2(
    @JvmField val h: Int, @JvmField val t: Any
) : Runnable {
    override fun run() {
        // Any h outside 0 to 6, including negative values, falls to the else branch, which expects
        // a GalleryFragment.
        when (h) {
            0 -> {
                run {
                    // After this cast, t is smart-cast to ComponentActivity for the rest of the
                    // block.
                    t as ComponentActivity
                    t.invalidateOptionsMenu()
                }
            }

            1 -> {
                run {
                    t as ContentActivity
                    // Only an AD_STATUS of 1 or 2 reaches the rewarded-ad branch. Any other value,
                    // including a missing one that reads as something else, goes straight to the
                    // failure snackbar below.
                    if (t.getPrefs()
                            .getInt(AppConstants.AD_STATUS) == 1 || t.getPrefs().getInt(AppConstants.AD_STATUS) == 2
                    ) {
                        // If a rewarded ad is already ready, this branch does nothing at all, so
                        // no snackbar is shown.
                        if (!MyApplication.instance.getInstance2().admobUtils.rewardedReady) {
                            MyApplication.instance.getInstance2().admobUtils.rewardedListener = null
                            MyApplication.instance.getInstance2().admobUtils.loadRewarded()
                            // Each link is null-checked first. If the helper or its dialog is
                            // missing, or the dialog is not showing, dismiss is skipped.
                            if (t.progressHelper != null && t.progressHelper!!.dialog != null && t.progressHelper!!.dialog!!
                                    .isShowing
                            ) {
                                t.progressHelper!!.dismiss()
                            }
                            // The snackbar is anchored to layoutRootContent. If that view is
                            // absent or is not a ConstraintLayout, the cast throws.
                            UiHelpers.CommonUtils.showSnackbar(
                                t.findViewById<View>(R.id.layoutRootContent) as ConstraintLayout,
                                MyApplication.instance.getInstance2().appContext!!.getString(
                                    R.string.failed_to_load_ad
                                )
                            )
                        }
                    } else {
                        UiHelpers.CommonUtils.showSnackbar(
                            t.findViewById<View>(R.id.layoutRootContent) as ConstraintLayout,
                            MyApplication.instance.getInstance2().appContext!!.getString(
                                R.string.failed_to_load_ad
                            )
                        )
                    }
                }
            }

            2 -> {
                run {
                    t as MainActivity
                    // Starts as false, so an exception in the check below leaves the activity
                    // treated as offline.
                    var connected = false
                    try {
                        val cm =
                            t.getActivityContext().getSystemService(
                                Context.CONNECTIVITY_SERVICE
                            ) as ConnectivityManager
                        // A network counts as connected only when active network info exists and
                        // reports isConnected.
                        if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
                            connected = true
                        }
                    } catch (e: Exception) {
                        // Any failure while checking is treated as being offline.
                    }
                    // When offline, the code only reschedules the internet check and never queries
                    // for updates. When online with a null appUpdateManager, nothing happens.
                    if (!connected) {
                        t.scheduleInternetCheck()
                    } else if (t.appUpdateManager != null) {
                        try {
                            // The listener runs later, when the update-info task succeeds. The
                            // snackbar appears only when the install status is DOWNLOADED; every
                            // other status is ignored.
                            t.appUpdateManager!!.appUpdateInfo.addOnSuccessListener { info ->
                                if (info.installStatus() == InstallStatus.DOWNLOADED) t.showUpdateSnackbar()
                            }
                        } catch (e: Exception) {
                            // Only exceptions raised while requesting the info or registering the
                            // listener are caught here. Anything thrown inside the listener
                            // escapes this try.
                            e.printStackTrace()
                        }
                    }
                }
            }

            3 -> {
                run {
                    t as SearchActivity
                    if (t.adsEnabled) {
                        MyApplication.instance.getInstance2().isSetupDone
                    }
                }
            }

            4 -> {
                run {
                    // The cast throws if snackBarNoInternet is missing from the layout, because a
                    // null view cannot be cast to ConstraintLayout.
                    t as StickersActivity
                    (t.findViewById<View>(R.id.snackBarNoInternet) as ConstraintLayout).visibility =
                        View.VISIBLE
                }
            }

            5 -> {
                run { (t as StickerTextView).refresh() }
            }

            6 -> {
                run {
                    t as TemplatesFragment
                    // The whole update is skipped unless the fragment has a parent activity and
                    // MainOverlayView is currently visible.
                    if (t.parentActivity != null && (t.requireView()
                            .findViewById<View>(
                                R.id.MainOverlayView
                            ) as LinearLayout).visibility == View.VISIBLE
                    ) {
                        (t.requireView()
                            .findViewById<View>(R.id.text_noConnection) as AppCompatTextView).setText(
                            MyApplication.instance.getInstance2().appContext!!.getString(
                                R.string.no_internet_connection
                            )
                        )
                        e.a(
                            MyApplication.instance.getInstance2().appContext,
                            R.string.tip_penmenu,
                            t.requireView()
                                .findViewById<View>(R.id.tip_tv_penmenu) as AppCompatTextView
                        )
                        // The lookup is typed View? so that a layout without the banner skips this
                        // block. parentActivity was already checked for null above.
                        if ((t.parentActivity!! as MainActivity).findViewById<View?>(
                                R.id.snackBarNoInternet
                            ) != null
                        ) {
                            (t.parentActivity!! as MainActivity).findViewById<View>(
                                R.id.snackBarNoInternet
                            ).visibility = View.GONE
                            // This second tip is set only when the banner exists and has just been
                            // hidden.
                            e.a(
                                MyApplication.instance.getInstance2().appContext,
                                R.string.tip_addStickerText,
                                t.requireView()
                                    .findViewById<View>(R.id.tip_tv_addStickers) as AppCompatTextView
                            )
                        }
                    }
                }
            }

            else -> run {
                (t as GalleryFragment).run {
                    e.a(
                        MyApplication.instance.getInstance2().appContext,
                        R.string.tip_enter_searchtext,
                        requireView().findViewById<View>(R.id.searchTextView) as AppCompatTextView
                    )
                    // loadMode is set to 1 before the reload is queued.
                    loadMode = 1
                    // Each run posts another reloadRunnable about 7 seconds later on the
                    // fragment's handler. Running this twice queues two reloads.
                    handler.postDelayed(reloadRunnable, 7000L)
                }
            }
        }
    }

}
