package tasks

import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.talrivo.R
import com.talrivo.activities.SaleActivity

/**
 * kind 1: once SaleActivity's purchase text is laid out, its links (the policy and the label link
 * url) become tappable.
 */
class LinkTextRunnable(private val kind: Int, private val activity: SaleActivity, private val url: String) : Runnable {
    override fun run() {
        if (kind != 1) return
        val textView = activity.findViewById<TextView>(R.id.txtPurSale) ?: return
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.linksClickable = url.isNotEmpty()
    }
}
