/*
 * Handles the keyboard's search action in the sticker search box of StickersActivity. A nonblank
 * query switches the screen to search mode and clears the old results. With a network active, it
 * then restarts paging at 1, shows the progress bar and passes the trimmed query to
 * loadCachedSearch; offline, it hides the no-internet snackbar and shows the no-connection layout.
 * The keyboard is hidden in both cases. Only IME_ACTION_SEARCH is consumed; other actions return
 * false and fall through to default handling.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class SearchEditorActionListener : TextView.OnEditorActionListener {
    val activity: StickersActivity

    constructor(activity: StickersActivity) {
        this.activity = activity
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The !! makes a null text throw; an empty box gives length 0 and takes the blank
            // branch.
            val text = activity.findViewById<AppCompatEditText>(R.id.searchEditText).text!!
            if (text.trim().length > 0) {
                activity.findViewById<AppCompatImageView>(R.id.search_close).visibility =
                    View.GONE
                activity.findViewById<TabLayout>(R.id.tabLayoutStickerCategory).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.layoutSearchContent).visibility =
                    View.VISIBLE
                activity.findViewById<AppCompatImageView>(R.id.backImage).visibility =
                    View.VISIBLE
                // Because stickers are cleared before the network check, offline searches also
                // show an empty result list.
                activity.stickers.clear()
                activity.searchAdapter?.notifyDataSetChanged()

                // A null active network, or an exception from the query, counts as offline.
                var haveInternet = false

                val context = activity.getHostActivity()
                try {
                    val cm =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork: NetworkInfo?
                    if (cm.activeNetworkInfo != null) {
                        activeNetwork = cm.activeNetworkInfo
                        haveInternet = activeNetwork!!.isConnected
                    } else
                        haveInternet = false
                } catch (e: Exception) {
                    haveInternet = false
                }


                if (haveInternet) {
                    // Resetting pageNumber to 1 makes the new query start from its first page.
                    activity.pageNumber = 1

                    if (activity.findViewById<ProgressBar?>(R.id.progressBar) != null) {
                        activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                    activity.findViewById<AppCompatEditText>(R.id.searchEditText)
                        .setSelection(activity.findViewById<AppCompatEditText>(R.id.searchEditText).getText()!!.length)
                    if (activity.findViewById<AppCompatEditText>(R.id.searchEditText).getText()!!
                            .trim().toString().length > 0
                    ) {
                        // The query is trimmed before use; for example, "  cats " is sent as
                        // "cats".
                        activity.loadCachedSearch(
                            activity.findViewById<AppCompatEditText>(R.id.searchEditText)
                                .getText()!!.trim().toString().trim())
                    }
                } else if (activity.findViewById<View?>(R.id.no_connection_layout) != null) {
                    // The offline branch runs only when the layout contains no_connection_layout;
                    // without it, the screen stays in search mode with no results.
                    if ((activity.getHostActivity() as StickersActivity)
                            .findViewById<ConstraintLayout?>(R.id.snackBarNoInternet) != null
                    ) {
                        val snackBarNoInternet: View =
                            (activity.getHostActivity() as StickersActivity)
                                .findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                        snackBarNoInternet.visibility = View.GONE
                    }

                    activity.findViewById<View>(R.id.no_connection_layout).visibility = View.VISIBLE
                }
                activity.hideKeyboard()


            } else
                activity.hideKeyboard()

            // Every search action is reported as handled, whether the query is blank or not.
            handled = true
        }

        return handled
    }
}
