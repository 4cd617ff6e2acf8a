/*
 * Dispatches a click by action code: 0 handles the purchase button on a SaleActivity, and 1 starts
 * folder selection on a SettingsActivity. Any other code dismisses an EditActivity's alertDialog.
 * target is typed as BaseShareActivity and cast down for each code, so the code and the actual
 * screen must match or the cast throws.
 */
package app.listeners

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SettingsActivity
import com.talrivo.editing.EditActivity
import app.asset.AppConstants

class ViewClickListener(val target: BaseShareActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                var self = target as SaleActivity
                // Ignore taps that follow the previous one within 600 ms
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    // The tap time is stored before the connectivity check, so even a tap that
                    // goes on to do nothing starts a new 600 ms window.
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    val context: Context = self.getActivity()
                    // A connectivity lookup that throws counts as offline, and an offline tap does
                    // nothing.
                    var isConnected = false
                    try {
                        val conMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        isConnected = conMgr.activeNetworkInfo != null && conMgr.activeNetworkInfo!!.isConnected
                    } catch (ignored: Exception) {
                    }
                    if (isConnected) {
                        val instance2 = MyApplication.instance
                        // When setup is already done, the tap opens the store's subscription
                        // management page through an ACTION_VIEW intent instead of starting a
                        // purchase.
                        if (instance2.isSetupDone) {
                            if (AppConstants.adsEnabled) {
                            }
                            val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=%s&package=com.post.maker.for.social.media.photo.editor.postplus")
                            self.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, uri
                                )
                            )
                        } else {
                            val freeBannerSelected: Boolean =
                                self.findViewById<ConstraintLayout>(R.id.consUpgradelayoutMonth).isSelected
                            // A lifetime purchase starts only when the lifetime banner is selected
                            // and the yearly (free trial) card is not. Any other selection leaves this tap
                            // without effect.
                            if (!freeBannerSelected &&
                                self.findViewById<ConstraintLayout>(R.id.consUpCurrentlayoutMonth).isSelected
                            ) {
                                try {
                                    if (self.billingHelper != null && self.billingHelper!!.isReady()) {
                                        // A purchase is requested only when billingHelper exists
                                        // and reports ready; otherwise the tap ends silently. The
                                        // product is bought as a one-time in-app item.
                                        self.billingHelper!!.purchase(
                                            self.getActivity(), "prod.lifetime.sale", "inapp"
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                var self2 = target as SettingsActivity
                // Only the write-external-storage permission is checked, so the list below holds
                // either nothing or that single entry.
                val writeExternalStoragePermissionState: Int = ContextCompat.checkSelfPermission(self2.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                val listPermissionsNeeded: MutableList<String> = ArrayList()
                if (writeExternalStoragePermissionState != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                var hasPermissions = true
                if (listPermissionsNeeded.isNotEmpty()) {
                    // Without the permission, a runtime request is sent with request code 1009 and
                    // the picker is not opened on this tap. The answer comes back through the
                    // activity's permission-result callback.
                    ActivityCompat.requestPermissions(
                        self2.getActivity(),
                        listPermissionsNeeded.toTypedArray<String>(),
                        1009
                    )
                    hasPermissions = false
                }
                // When the permission is already granted, the directory picker opens at once.
                if (hasPermissions) self2.openDirectoryPicker()
            }
            else -> {
                var self3 = target as EditActivity
                // The dialog must already exist on the edit screen, because a null alertDialog
                // throws here.
                self3.alertDialog!!.dismiss()
            }
        }
    }
}
