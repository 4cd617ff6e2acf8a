package tasks

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.talrivo.R

/**
 * Once a screen's text with links is laid out, its links (the policy and the label link url) become
 * tappable. kind 1: SaleActivity's purchase text; kind 3: SettingsActivity's privacy-policy text.
 */
class LinkTextRunnable(private val kind: Int, private val activity: Activity, private val url: String) : Runnable {
    override fun run() {
        val id = when (kind) {
            1 -> R.id.txtPurSale
            3 -> R.id.textViewPrivacyPolicy
            else -> return
        }
        val textView = activity.findViewById<TextView>(id) ?: return
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.linksClickable = url.isNotEmpty()
    }
}
