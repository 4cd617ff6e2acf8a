package app.base

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.fragments.TemplatesFragment

/** "Upgrade" on a locked template's dialog: closes it and opens the sale or the premium screen. */
class UpgradeClickListener(
    private val dialog: AlertDialog,
    private val fragment: TemplatesFragment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val activity = fragment.parentActivity ?: return
        val screen = if (MyApplication.instance.isSaleActive()) SaleActivity::class.java else PlusActivity::class.java
        activity.startActivity(Intent(activity, screen).putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, fragment.searchQuery + "_"))
    }
}
