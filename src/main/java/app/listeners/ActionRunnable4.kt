/*
 * Runs one of several small UI or callback actions on a target object, chosen by the integer kind
 * given at construction. Each branch casts target to the type its kind expects, so caller and kind
 * must match: 0 takes a search activity, 1 a stickers activity, 2 a Ref.ObjectRef holding a
 * TextArtView, 3 a favourites fragment, 4 a saved-projects fragment, and any other value a billing
 * callback. A mismatched pair throws ClassCastException from run.
 */
package app.listeners

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.fragments.FavouriteFragment
import com.talrivo.fragments.SavedProjectsFragment
import kotlin.jvm.internal.Ref
import app.asset.AppConstants
import billing.BillingManager

class ActionRunnable4(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as SearchActivity
                if (activity.findViewById<AppCompatEditText>(R.id.searchEditText) != null) {
                    // Paging goes back to 1 before the search runs with the trimmed field text, so
                    // whitespace-only input searches an empty string.
                    activity.pageNumber = 1
                    activity.searchTag(activity.findViewById<AppCompatEditText>(R.id.searchEditText)!!.text.toString().trim())
                }
            }
            1 -> {
                val activity = target as StickersActivity
                if (activity.findViewById<ConstraintLayout>(R.id.mainLayoutArtsGif) != null)
                    activity.findViewById<ConstraintLayout>(R.id.mainLayoutArtsGif)!!.visibility = View.VISIBLE
            }
            2 -> {
                val textView = target as Ref.ObjectRef<*>
                (textView.element as TextArtView).refreshLayout()
            }
            3 -> {
                val fragment = target as FavouriteFragment
                if (fragment.view?.findViewById<LinearLayout>(R.id.emptyLayout) != null) {
                    // An empty favourites list shows the empty-state layout, and any items hide it
                    // with GONE so it takes no space.
                    if (fragment.favouriteItems.size == 0) {
                        fragment.view!!.findViewById<LinearLayout>(R.id.emptyLayout)!!.visibility = View.VISIBLE
                    } else {
                        fragment.view!!.findViewById<LinearLayout>(R.id.emptyLayout)!!.visibility = View.GONE
                    }
                }
            }
            4 -> {
                val fragment = target as SavedProjectsFragment
                // The loading dialog is built and shown only while the host's current tab equals
                // AppConstants.MODE_2; on any other tab nothing happens.
                if ((fragment.hostActivity as MainActivity).currentTabPosition == AppConstants.MODE_2) {
                    val activity = fragment.hostActivity
                    fragment.dialogHolder.activity = activity
                    // The dialog is kept in the fragment's dialogHolder alongside its activity; a
                    // null host activity throws here.
                    fragment.dialogHolder.dialog = Dialog(activity!!)
                    fragment.dialogHolder.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    fragment.dialogHolder.dialog!!.setContentView(R.layout.loading_indicator)
                    fragment.dialogHolder.dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val layoutLoading = fragment.dialogHolder.dialog!!.findViewById<ConstraintLayout>(R.id.loadingLayout)
                    layoutLoading!!.visibility = View.VISIBLE
                    // Neither back press nor outside touches dismiss the dialog, so it stays until
                    // code closes it.
                    fragment.dialogHolder.dialog!!.setCancelable(false)
                    fragment.dialogHolder.dialog!!.setCanceledOnTouchOutside(false)
                    fragment.dialogHolder.dialog!!.show()
                }
            }
            else -> {
                val callback = target as BillingManager.BillingCallback2
                callback.onSuccess()
            }
        }
    }
}
