/*
 * Runs one of three deferred actions chosen by type, casting the two untyped constructor arguments
 * to whatever that branch needs. Type 0 reads assetLists as split deep-link parts and listener as
 * the editor activity. Type 1 reads them as the panel fragment and the tapped tool item. Any other
 * value reads them as a SKU list and a billing listener, so a mismatched type and arguments throws
 * ClassCastException inside run.
 */
package app.editing.listeners

import android.view.View
import app.asset.AppConstants
import app.view.text.StickerTextView
import com.talrivo.editing.EditActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.editing.views.textview.TextCaseType
import billing.BillingManager
import com.talrivo.iab.SkuDetails
import com.talrivo.pojos.Data
import editor.panel.PanelFragment

/**
 * Runnable shared by several editor callbacks; [type] selects the work done in [run]:
 * 0 opens a deep link, 1 applies a text case to the selected text view,
 * anything else hands loaded SKU details to a billing listener.
 */
class DispatchRunnable(val type: Int, val assetLists: Any?, val listener: Any?) : Runnable {

    /**
     * Billing form: fixes type to 2, so run reaches the else branch and hands the SKU list to the
     * listener.
     */
    constructor(listener: BillingManager.BillingListener, assetLists: List<SkuDetails>) : this(2, assetLists, listener)

    override fun run() {
        when (type) {
            0 -> {
                val deepLinkSplits = assetLists as List<*>
                val activity = listener as EditActivity
                // Opens the second part only when the list is non-empty and its first part is
                // non-empty text.
                if (deepLinkSplits.isNotEmpty() && (deepLinkSplits[0] as CharSequence).length > 0) {
                    activity.openDeepLink(deepLinkSplits[1] as String)
                }
            }
            1 -> {
                val panel = assetLists as PanelFragment
                val contentData = listener as Data
                val group = panel.parentLayout
                if (group != null) {
                    // Find the currently selected element among the layer's children
                    var view: View? = null
                    // The loop has no break, so if several children share the selected id, the
                    // last one is used.
                    for (i in 0 until group.childCount) {
                        val childAt = group.getChildAt(i)
                        if (childAt.id == AppConstants.selectedIndex) {
                            view = childAt
                        }
                    }
                    if (view is StickerTextView) {
                        // Tool ids 22 to 25 map to none, upper, lower and title case; any other id
                        // leaves the text as it is.
                        when (contentData.id) {
                            22 -> view.applyTextCase(TextCaseType.NONE)
                            23 -> view.applyTextCase(TextCaseType.UPPER_CASE)
                            24 -> view.applyTextCase(TextCaseType.LOWER_CASE)
                            25 -> view.applyTextCase(TextCaseType.TITLE_CASE)
                            else -> {
                            }
                        }
                    } else if (view is TextArtView) {
                        when (contentData.id) {
                            // Text art views get the same id mapping, passed with the extra true
                            // flag.
                            22 -> view.setTextCase(TextCaseType.NONE, true)
                            23 -> view.setTextCase(TextCaseType.UPPER_CASE, true)
                            24 -> view.setTextCase(TextCaseType.LOWER_CASE, true)
                            25 -> view.setTextCase(TextCaseType.TITLE_CASE, true)
                            else -> {
                            }
                        }
                    }
                }
            }
            else -> {
                (listener as BillingManager.BillingListener).onSkuDetailsLoaded(assetLists as List<SkuDetails>)
            }
        }
    }
}
