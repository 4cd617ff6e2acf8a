/*
 * Opens SaleActivity while a sale is active and PlusActivity otherwise, tagging the intent with
 * where the purchase started; kinds other than 1 ignore the click.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SaveTemplateActivity

/** kind 1: "Remove ads" on SaveTemplateActivity opens the sale or the premium screen. */
class RemoveAdsClickListener(private val kind: Int, private val activity: SaveTemplateActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 1) return
        // isSaleActive is read on each click, so the screen follows the sale's current state.
        val screen = if (MyApplication.instance.isSaleActive()) SaleActivity::class.java else PlusActivity::class.java
        activity.startActivity(Intent(activity, screen).putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Remove Ads_"))
    }
}
