/*
 * A billing setup callback for PlusActivity in which both outcomes end by querying the lifetime
 * product. onSuccess does this in finally, so it also runs when billingManager is null.
 */
package app.listeners

import billing.BillingManager
import com.talrivo.activities.PlusActivity

class PlusCallback(val activity: PlusActivity) : BillingManager.BillingCallback2 {
    override fun onFailure() {
        PlusActivity.queryLifetimeProduct(activity)
    }

    override fun onSuccess() {
        try {
            val billingManager: BillingManager = activity.billingManager ?: return
            if (billingManager.isReady()) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            PlusActivity.queryLifetimeProduct(activity)
        }
    }
}
