/*
 * Reacts to each result of the sticker search on activity. A Success with a value hides the
 * loader, passes the page's non-null stickers to showResults, stores the total count and
 * recomputes hasMore. A Success without a value shows the no-connection layout, but only on page
 * 1. A Failure hides the loader and, while no stickers are shown, shows the empty view with a
 * message chosen by whether a network is connected. A null value matches neither case and changes
 * nothing; any non-null value must be a Resource, or the cast throws.
 */
package app.observers2

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.model.StickerItem

import api.Resource

/**
 * StickerLoadObserver's app role (its other role, Crashlytics' analytics hook-up, is the library's
 * and stays out of the build): shows a page of sticker search results on [activity], or its empty
 * and no-connection views.
 */
class StickerResultObserver(
    val activity: StickersActivity
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val templateResultCall = value as Resource<*>?

        if (templateResultCall is Resource.Success<*>) {
            activity.findViewById<ProgressBar?>(R.id.imageView_loading_app_card)?.visibility = View.GONE

            if (templateResultCall.value != null) {
                val item = templateResultCall.value as StickerItem
                activity.showResults(ArrayList(item.data.filterNotNull()))
                // resultCount must be set before hasMore is computed, because that check compares
                // against it.
                activity.resultCount = item.count
                // Reports more pages while loaded plus received is below resultCount. For example,
                // 20 + 20 < 60 gives true, and 40 + 20 >= 60 gives false. A first page is already
                // in stickers, so it is not counted twice.
                activity.hasMore = !(activity.stickers.size + (if (activity.pageNumber == 1) 0 else item.data.size) >= activity.resultCount)
            } else {
                val noConnection = activity.findViewById<LinearLayout?>(R.id.no_connection_layout)
                // On later pages the stickers already loaded stay on screen, so the no-connection
                // layout appears only for an empty first page.
                if (noConnection != null && activity.pageNumber == 1) {
                    noConnection.visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.imageView_no_connection)
                        .setImageDrawable(activity.getDrawable(R.drawable.svg_no_connection_new_avatar))
                    activity.findViewById<AppCompatTextView>(R.id.text_noConnection).text =
                        MyApplication.getInstance().appContext!!.getString(R.string.no_connection_message)
                    activity.findViewById<AppCompatTextView>(R.id.text_refresh).text =
                        MyApplication.getInstance().appContext!!.getString(R.string.app_refresh_text_new)
                }
            }
        } else if (templateResultCall is Resource.Failure<*>) {
            activity.findViewById<ProgressBar?>(R.id.imageView_loading_app_card)?.visibility = View.GONE

            // The text views are looked up as non-null, so a missing one throws here. The catch
            // prints that and keeps the observer from crashing the screen.
            try {
                val emptyView = activity.findViewById<View?>(R.id.emptyStickers)
                if (activity.stickers.size == 0) {
                    if (emptyView != null) {
                        // The no-internet snackbar is hidden so that the empty view is the only
                        // message shown.
                        activity.findViewById<ConstraintLayout?>(R.id.snackBarNoInternet)?.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE

                        // A failing connectivity query counts as no network and picks the "not
                        // working" texts.
                        val isNetwork = try {
                            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                        } catch (e: Exception) {
                            false
                        }

                        val context = MyApplication.getInstance().appContext!!
                        if (!isNetwork) {
                            activity.findViewById<AppCompatTextView>(R.id.text_noImage).text =
                                context.getString(R.string.app_nwt_working)
                            activity.findViewById<AppCompatTextView>(R.id.text_tryAgain).text =
                                context.getString(R.string.app_either_NIC_or_S_off_text)
                        } else {
                            activity.findViewById<AppCompatTextView>(R.id.text_noImage).text =
                                context.getString(R.string.app_sticker_not_found_text)
                        }
                        activity.findViewById<AppCompatTextView>(R.id.buttonRetry).text =
                            context.getString(R.string.app_btn_try_again)
                    }
                } else {
                    // When stickers are already shown, a failed page only hides the loader and the
                    // empty view, and the list stays as it was.
                    emptyView?.visibility = View.GONE
                }
            } catch (ee: java.lang.Exception) {
                ee.printStackTrace()
            }
        }
    }
}
