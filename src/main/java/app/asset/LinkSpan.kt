/*
 * Makes a clickable text span that either starts a restore-purchase check or opens a link in the
 * in-app web view. onClick tells the two apart only by comparing the span's visible text with the
 * localized restore_purchase string, so any link whose text equals that string takes the restore
 * path. The restore path sends a broadcast with a fixed action from the held activity. Other links
 * hand the URLSpan's url and the link text to WebViewActivity.
 */
package app.asset

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.WebViewActivity

class LinkSpan(
    val linkText: String,
    activity: AppCompatActivity, span: URLSpan?) : ClickableSpan() {
    val broadcastMode: Boolean = true
    val activity: Activity = activity
    val urlSpan: URLSpan?

    init {
        this.urlSpan = span
    }

    override fun onClick(widget: View) {
        // Restore-purchase link
        if (linkText == MyApplication.getInstance().appContext!!.getString(R.string.restore_purchase)) {
            if (broadcastMode) {
                val intent = Intent()
                intent.setAction(AppConstants.ACTION_CHECK_RESTORE_PURCHASE)
                activity.sendBroadcast(intent)
            } else {
                // Show a toast if not in broadcast mode
                Toast.makeText(
                    activity,
                    MyApplication.getInstance().appContext!!.getString(R.string.restore_purchase_app_reloading_text),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Handle other links
            val intent = Intent(activity, WebViewActivity::class.java)
            // The target URL and the visible text travel as extras under the keys url and title.
            intent.putExtra("url", urlSpan!!.url)
            intent.putExtra("title", linkText)
            activity.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The superclass sets the link colour and underline; turning the underline off afterwards
        // keeps the colour and drops the underline.
        ds.isUnderlineText = false
    }
}
