/*
 * Routes navigation-style taps for several hosts, picked by the action number, with the target
 * cast to the type each branch expects. It gates a feature sheet behind setup state and a
 * saved-count limit, and selects the yearly plan on the sale screen. It also closes search after
 * hiding the keyboard, and opens the developer page with an analytics event. Any other action
 * dismisses a dialog.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.SettingsActivity

class NavClickListener(private val action: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val t = target as MainActivity

                val instance = MyApplication.instance
                // With setup done, the feature sheet is shown, debounced at 600 ms through the
                // shared AppConstants.serverTimeOffset stamp.
                if (instance.isSetupDone) {
                    val currentTimeStamp = SystemClock.elapsedRealtime()
                    if (currentTimeStamp - AppConstants.serverTimeOffset >= 600L) {
                        AppConstants.serverTimeOffset = currentTimeStamp
                        t.showNewFeaturesSheet()
                    }
                } else {
                    // Without setup, the saved count decides: 0 or 1 still shows the debounced
                    // feature sheet, while 2 or more shows the upgrade sheet, which is not
                    // debounced.
                    if (t.storeUserData.getInt("BLANK_CANVAS_SAVE_COUNT") < 2) {
                        val currentTimeStamp = SystemClock.elapsedRealtime()
                        if (currentTimeStamp - AppConstants.serverTimeOffset >= 600L) {
                            AppConstants.serverTimeOffset = currentTimeStamp
                            t.showNewFeaturesSheet()
                        }
                    } else {
                        t.showUpgradeSheet()
                    }
                }
            }
            1 -> {
                val t = target as SaleActivity
                // Selects the yearly option and clears the other two. Containers and check images are
                // set together so they stay in step.
                t.findViewById<ConstraintLayout>(R.id.consUpgradelayoutMonth)!!.isSelected = true
                t.findViewById<ConstraintLayout>(R.id.consProMonthSale)!!.isSelected = false
                t.findViewById<ConstraintLayout>(R.id.consUpCurrentlayoutMonth)!!.isSelected = false
                t.findViewById<ImageView>(R.id.imgMoneyYear)!!.isSelected = true
                t.findViewById<ImageView>(R.id.imgMoneyMonth)!!.isSelected = false
                t.findViewById<ImageView>(R.id.imgMoneyLifetime)!!.isSelected = false

            }
            2 -> {
                val t = target as SearchActivity
                val mContext = t.currentActivity()
                val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The close icon's window token is used so the keyboard is hidden before finish()
                // tears the window down.
                imm.hideSoftInputFromWindow(t.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose)!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                t.finish()
            }
            3 -> {
                val t = target as SettingsActivity
                // The page is opened before analytics is logged, so a failure in the logging below
                // does not stop navigation.
                val uri = Uri.parse(String.format(AppConstants.DEVELOPER_PAGE_URL))
                t.startActivity(Intent(Intent.ACTION_VIEW, uri))

                // The token must already be stored; the non-null assertion sits outside the try,
                // so only the logging itself is guarded.
                val androidDeviceToken = t.storeUserData.getString(AppConstants.ANDROID_DEVICE_TOKEN)!!
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", androidDeviceToken)
                    MyApplication.instance.firebaseAnalytics.logEvent("other_apps", bundle)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

             else -> {

                // Every action other than 0 to 3 lands here, so the target must be an AlertDialog.
                val dialog = target as AlertDialog
                dialog.dismiss()
            }
        }
    }
}
