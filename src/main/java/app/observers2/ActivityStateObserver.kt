/*
 * Applies each observed Resource emission to one of two screens chosen by screenType. The value 2
 * casts target to FeatureDetailActivity, and any other value casts it to PremiumHomeScreen. For
 * the detail screen, Success either hands the page to the adapter or, when the payload's status is
 * false, clears the loading flags and shows an empty-state panel. Failure hides the dialog and the
 * refresh spinner, then fills the same panel with texts and an image that depend on connectivity
 * and on the search field. Loading changes nothing on either screen. The observer keeps no state
 * beyond its two constructor values; everything it reads and writes lives on the target activity.
 */
package app.observers2

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.pojos.TemplateItem

import api.Resource

/**
 * screenType decides both the branch taken and the cast applied to target. A target whose class
 * does not match that branch throws ClassCastException on the first emission.
 */
class ActivityStateObserver(
    val screenType: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * o is cast to a nullable Resource, so a null emission matches no branch and changes nothing,
     * while a non-Resource value throws.
     */
    override fun onChanged(o: Any?) {
        when (screenType) {

            /* ===============================
               TYPE 2 → FeatureDetailActivity
            =============================== */
            2 -> {
                val activity = target as FeatureDetailActivity
                val templateResultCall = o as Resource<*>?

                if (templateResultCall is Resource.Success<*>) {
                    // The dialog is dismissed before the payload is examined, so it closes even
                    // when the value is null or status is false.
                    activity.dismissDialog()

                    (activity.findCachedViewById(R.id.swipeRefreshDetail) as SwipeRefreshLayout?)
                        ?.isRefreshing = false

                    // A Success whose value is null stops here: only the dialog and the
                    // swipeRefreshDetail spinner have been reset.
                    val items = templateResultCall.value as TemplateItem?
                    if (items != null) {
                        // When status is true, count takes the total from the payload. isReady is
                        // true only when this page has at least one entry; for example, an empty
                        // data list gives false. The page itself goes to setAdapter.
                        if (items.status) {
                            activity.apply {
                                count = items.count
                                isReady = items.data.size > 0
                                setAdapter(items.data)
                            }
                        } else {
                            // A false status clears both the activity's and the adapter's loading
                            // flags, so no further page is waited for.
                            activity.apply {
                                adapter?.isLoading = false
                                isLoading = false
                                isReady = false

                                // The empty-state panel appears only when no data was loaded
                                // earlier. If earlier pages exist, the panel is hidden so the
                                // existing list stays on screen.
                                if (dataList.size == 0) {
                                    // Only no_search_found is null-checked. The views filled
                                    // inside it are cast without checks, so they must exist in any
                                    // layout that contains no_search_found.
                                    if (findCachedViewById(R.id.no_search_found) != null) {
                                        findCachedViewById(R.id.no_search_found)!!.visibility =
                                            View.VISIBLE

                                        (findCachedViewById(R.id.text_noImage) as AppCompatTextView).text =
                                            MyApplication.getInstance().context!!.getString(
                                                R.string.app_no_video_text
                                            )

                                        (findCachedViewById(R.id.text_tryAgain) as AppCompatTextView).text =
                                            MyApplication.getInstance().context!!.getString(
                                                R.string.app_refresh_text_new
                                            )

                                        (findCachedViewById(R.id.buttonRetry) as AppCompatTextView).text =
                                            MyApplication.getInstance().context!!.getString(
                                                R.string.app_btn_try_again
                                            )

                                        (findCachedViewById(R.id.imageView_no_img_bg) as ImageView)
                                            .setImageDrawable(
                                                resources.getDrawable(
                                                    R.drawable.svg_no_video_bg_new_avatar
                                                )
                                            )

                                        (findCachedViewById(R.id.buttonRetry) as AppCompatTextView)
                                            .visibility = View.GONE
                                    }
                                } else {
                                    // Hiding is also guarded, so layouts without the panel are
                                    // left untouched.
                                    if (findCachedViewById(R.id.no_search_found) != null) {
                                        findCachedViewById(R.id.no_search_found)!!.visibility =
                                            View.GONE
                                    }
                                }
                            }
                        }
                    }

                } else if (templateResultCall is Resource.Failure<*>) {
                    activity.currentContext()

                    // ll_dialog is cast as non-null and must therefore exist in the layout. It is
                    // hidden only if it is currently visible.
                    if ((activity.findCachedViewById(R.id.ll_dialog) as ConstraintLayout)
                            .visibility == View.VISIBLE
                    ) {
                        (activity.findCachedViewById(R.id.ll_dialog) as ConstraintLayout)
                            .visibility = View.GONE
                    }

                    (activity.findCachedViewById(R.id.refreshLayout) as SwipeRefreshLayout?)
                        ?.isRefreshing = false

                    // On failure, results already in dataList stay as they are; the empty-state
                    // panel is filled only when the list is empty and search_textlayout exists.
                    if (activity.dataList.size == 0) {
                        if ((activity.findCachedViewById(R.id.search_textlayout) as LinearLayout?) != null) {
                            (activity.findCachedViewById(R.id.search_textlayout) as LinearLayout).visibility =
                                View.VISIBLE

                            val context = activity.currentContext()
                            // Connectivity is read from activeNetworkInfo. Any exception thrown
                            // while getting the service or the network counts as offline.
                            val is_network = try {
                                val conMgr = context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                conMgr.activeNetworkInfo != null &&
                                        conMgr.activeNetworkInfo!!.isConnected
                            } catch (e: Exception) {
                                false
                            }

                            // When offline with a non-empty search query, the screen shows the
                            // same no-video texts and hidden retry button as when online. Only
                            // offline with an empty query shows the no-network texts and image,
                            // hides snackBarNoInternet and makes retry visible. For example, the
                            // query "cat" while offline gives the no-video panel.
                            if (!is_network) {
                                if ((activity.findCachedViewById(R.id.edittTextSearch) as AppCompatEditText)
                                        .text.toString().trim().isNotEmpty()
                                ) {
                                    (activity.findCachedViewById(R.id.text_noImage) as AppCompatTextView).text =
                                        MyApplication.getInstance().context!!.getString(
                                            R.string.app_no_video_text
                                        )

                                    (activity.findCachedViewById(R.id.text_tryAgain) as AppCompatTextView).text =
                                        MyApplication.getInstance().context!!.getString(
                                            R.string.app_refresh_text_new
                                        )

                                    (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView).text =
                                        MyApplication.getInstance().context!!.getString(
                                            R.string.app_btn_try_again
                                        )

                                    (activity.findCachedViewById(R.id.imageView_no_img_bg) as ImageView)
                                        .setImageDrawable(
                                            activity.resources.getDrawable(
                                                R.drawable.svg_no_video_bg_new_avatar
                                            )
                                        )

                                    (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView)
                                        .visibility = View.GONE
                                } else {
                                    (activity.findCachedViewById(R.id.snackBarNoInternet) as ConstraintLayout)
                                        .visibility = View.GONE

                                    (activity.findCachedViewById(R.id.text_noImage) as AppCompatTextView).text =
                                        MyApplication.getInstance().context!!.getString(
                                            R.string.app_nwt_working
                                        )

                                    (activity.findCachedViewById(R.id.text_tryAgain) as AppCompatTextView).text =
                                        MyApplication.getInstance().context!!.getString(
                                            R.string.app_either_NIC_or_S_off_text
                                        )

                                    (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView).text =
                                        MyApplication.getInstance().context!!.getString(
                                            R.string.app_btn_try_again
                                        )

                                    (activity.findCachedViewById(R.id.imageView_no_img_bg) as ImageView)
                                        .setImageDrawable(
                                            activity.resources.getDrawable(
                                                R.drawable.svg_no_network_new_avatar
                                            )
                                        )

                                    (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView)
                                        .visibility = View.VISIBLE
                                }

                            } else {
                                (activity.findCachedViewById(R.id.text_noImage) as AppCompatTextView).text =
                                    MyApplication.getInstance().context!!.getString(
                                        R.string.app_no_video_text
                                    )

                                (activity.findCachedViewById(R.id.text_tryAgain) as AppCompatTextView).text =
                                    MyApplication.getInstance().context!!.getString(
                                        R.string.app_refresh_text_new
                                    )

                                (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView).text =
                                    MyApplication.getInstance().context!!.getString(
                                        R.string.app_btn_try_again
                                    )

                                (activity.findCachedViewById(R.id.imageView_no_img_bg) as ImageView)
                                    .setImageDrawable(
                                        activity.resources.getDrawable(
                                            R.drawable.svg_no_video_bg_new_avatar
                                        )
                                    )

                                (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView)
                                    .visibility = View.GONE
                            }

                        }
                    }

                } else if (templateResultCall is Resource.Loading<*>) {
                    // nothing to show while loading
                }
            }

            /* ===============================
               OTHER TYPES → PremiumHomeScreen
            =============================== */
            else -> {
                // Any screenType other than 2, such as 0 or 1, lands here.
                val activity = target as PremiumHomeScreen
                val templateResultCall = o as Resource<*>?

                if (templateResultCall is Resource.Success<*>) {
                    // Only Success triggers setupTemplateList, and the payload is never read, so
                    // the method does not receive the emitted data from here.
                    activity.setupTemplateList()
                } else if (templateResultCall is Resource.Failure<*>) {
                    // nothing to show on failure
                }
            }
        }
    }
}
