/*
 * A clickable text span for the settings screen. A span titled with the restore-purchase string
 * resets purchases, broadcasts the IS_PREMIUM_PURCHASED action and confirms with a snackbar. Any
 * other span opens WebViewActivity at the span's URL.
 */
package app.listeners

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import com.google.android.material.snackbar.Snackbar
import com.talrivo.R
import com.talrivo.activities.SettingsActivity
import com.talrivo.activities.WebViewActivity

class LinkClickSpan(val title: String, val activity: AppCompatActivity, val settingsActivity: SettingsActivity, val urlSpan: URLSpan?) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Chooses the action by comparing the title text with the localized restore-purchase
        // string, so the title must match that string exactly.
        if (title == activity.getString(R.string.action_restore_purchase)) {
            SettingsActivity.resetPurchases(settingsActivity)
            val intent = Intent()
            intent.action = AppConstants.IS_PREMIUM_PURCHASED
            settingsActivity.sendBroadcast(intent)
            val relativeLayout = settingsActivity.findViewById<ConstraintLayout>(R.id.clSettingMain)
            Snackbar.make(relativeLayout, settingsActivity.getString(R.string.restore_purchase_result), Snackbar.LENGTH_LONG).show()
        } else {
            val intent = Intent(activity, WebViewActivity::class.java)
            // On this path urlSpan must be non-null, or the !! throws.
            intent.putExtra("url", urlSpan!!.url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the default link styling applied by super but removes the underline.
        ds.isUnderlineText = false
    }
}
