/*
 * Reacts to api.Resource updates for a SearchActivity when caseId is 1 and for a TextArtView
 * otherwise. For the activity, a Success carrying a TemplateItem with status true feeds its data
 * to the adapter. A status of false ends loading, and either that or a Failure fills the
 * error_screen with a nothing-found or a no-connection layout when stringsList is empty. Both
 * Success and Failure hide the loader_dialog_s overlay and stop the swipe refresh. For a
 * TextArtView, a Success applies the first template as its font data, and Loading is ignored
 * throughout.
 */
package app.observers

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.ads.o7_2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.pojos.TemplateItem

/**
 * caseId 1 casts receiver to SearchActivity and any other value casts it to TextArtView, so a
 * receiver of the wrong type makes onChanged throw ClassCastException.
 */
class SearchDataObserver(val caseId: Int, val receiver: Any) : Observer<Any?> {
    override fun onChanged(response: Any?) {
        when (caseId) {
            1 -> {
                val activity = receiver as SearchActivity?
                val response1 = response as api.Resource<*>?
                if (response1 is api.Resource.Success<*>) {
                    // A null value skips the template handling but still runs the loader and
                    // spinner cleanup below.
                    val templates = response1.value as TemplateItem?
                    if (templates != null) {
                        if (templates.status) {
                            // totalCount is taken from templates.count, while hasMore depends only
                            // on whether this page brought any items; for example, a page of 0
                            // items with a count of 40 still sets hasMore to false.
                            activity!!.totalCount = templates.count
                            activity.hasMore = templates.data.size > 0
                            activity.setAdapter(templates.data)
                        } else {
                            // A status of false is handled as the end of results: the adapter and
                            // activity loading flags are cleared and hasMore is turned off.
                            if (activity!!.templateAdapter != null) {
                                activity.templateAdapter!!.isLoading = false
                            }
                            activity.isLoading = false
                            activity.hasMore = false
                            // The error panel appears only while nothing is listed; with items
                            // already shown, the final else-if hides error_screen instead.
                            if (activity.stringsList.size == 0) {
                                // A non-blank query gets the oops2 and nothing texts with the
                                // error_search image and a hidden retry button; a blank query gets
                                // the no-connection layout below.
                                if ((activity.findViewCached(R.id.et_search) as AppCompatEditText).text.toString()
                                        .trim().isNotEmpty()
                                ) {
                                    if (activity.findViewCached(R.id.error_screen) != null) {
                                        activity.findViewCached(R.id.error_screen)!!.visibility =
                                            View.VISIBLE
                                        val view = activity.findViewCached(R.id.title) as AppCompatTextView
                                        // The three o7_2.b calls are chained: each receives a
                                        // string resource, the view returned by the step before
                                        // and the next view id, and the last result is cast to
                                        // ImageView to take the error drawable.
                                        val view1 = o7_2.b(
                                            MyApplication.instance.context,
                                            R.string.oops2,
                                            view,
                                            activity,
                                            R.id.subtitle
                                        ) as AppCompatTextView
                                        val view2 = o7_2.b(
                                            MyApplication.instance.context,
                                            R.string.nothing,
                                            view1,
                                            activity,
                                            R.id.buttonRetry
                                        ) as AppCompatTextView
                                        (o7_2.b(
                                            MyApplication.instance.context,
                                            R.string.tryagin,
                                            view2,
                                            activity,
                                            R.id.image_error
                                        ) as ImageView)
                                            .setImageDrawable(activity.resources.getDrawable(R.drawable.error_search))
                                        (activity.findViewCached(R.id.buttonRetry) as AppCompatTextView).visibility =
                                            View.GONE
                                    }
                                } else {
                                    // The blank-query case reuses the no-connection texts
                                    // (mobiledata, try_again) with error_wifi and a visible retry
                                    // button, and also hides snackBarNoInternet.
                                    if (activity.findViewCached(R.id.error_screen) != null) {
                                        activity.findViewCached(R.id.error_screen)!!.visibility =
                                            View.VISIBLE
                                        (activity.findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility =
                                            View.GONE
                                        val view = activity.findViewCached(R.id.title) as AppCompatTextView
                                        val view1 = o7_2.b(
                                            MyApplication.instance.context,
                                            R.string.mobiledata,
                                            view,
                                            activity,
                                            R.id.subtitle
                                        ) as AppCompatTextView
                                        val view2 = o7_2.b(
                                            MyApplication.instance.context,
                                            R.string.try_again,
                                            view1,
                                            activity,
                                            R.id.buttonRetry
                                        ) as AppCompatTextView
                                        (o7_2.b(
                                            MyApplication.instance.context,
                                            R.string.tryagin,
                                            view2,
                                            activity,
                                            R.id.image_error
                                        ) as ImageView)
                                            .setImageDrawable(activity.resources.getDrawable(R.drawable.error_wifi))
                                        (activity.findViewCached(R.id.buttonRetry) as AppCompatTextView).visibility =
                                            View.VISIBLE
                                    }
                                }
                            } else if (activity.findViewCached(R.id.error_screen) != null) activity.findViewCached(
                                R.id.error_screen
                            )!!.visibility = View.GONE
                        }
                    }
                    // Runs after every Success, whether the value is null or its status is true or
                    // false, so the loader overlay and the spinner are cleared once a result
                    // arrives.
                    if ((activity!!.findViewCached(R.id.loader_dialog_s) as ConstraintLayout).visibility == View.VISIBLE) {
                        (activity.findViewCached(R.id.loader_dialog_s) as ConstraintLayout).visibility =
                            View.GONE
                    }
                    // swipe_to_refresh_templates may be missing from the layout, but
                    // loader_dialog_s above is cast without a null check and must exist.
                    if (activity.findViewCached(R.id.swipe_to_refresh_templates) as SwipeRefreshLayout? != null) {
                        (activity.findViewCached(R.id.swipe_to_refresh_templates) as SwipeRefreshLayout).isRefreshing =
                            false
                    }
                } else if (response1 is api.Resource.Failure<*>) {
                    activity!!.getActivityContext()
                    // Failure repeats the loader and spinner cleanup done on Success, but it
                    // leaves isLoading, hasMore and the adapter's loading flag untouched.
                    if ((activity.findViewCached(R.id.loader_dialog_s) as ConstraintLayout).visibility == View.VISIBLE) {
                        (activity.findViewCached(R.id.loader_dialog_s) as ConstraintLayout).visibility =
                            View.GONE
                    }
                    if (activity.findViewCached(R.id.swipe_to_refresh_templates) as SwipeRefreshLayout? != null) {
                        (activity.findViewCached(R.id.swipe_to_refresh_templates) as SwipeRefreshLayout).isRefreshing =
                            false
                    }
                    // As on Success, the error panel is filled only when stringsList is empty and
                    // error_screen exists.
                    if (activity.stringsList.size == 0) {
                        if (activity.findViewCached(R.id.error_screen) != null) {
                            activity.findViewCached(R.id.error_screen)!!.visibility =
                                View.VISIBLE
                            val context = activity.getActivityContext()
                            // If the ConnectivityManager lookup throws, isConnected stays false
                            // and the offline branch is taken.
                            var isConnected = false
                            try {
                                val manager = context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                isConnected =
                                    manager.activeNetworkInfo != null && manager.activeNetworkInfo!!.isConnected
                            } catch (ignored: Exception) {
                            }
                            // For example, offline with the query "cats" gives oops2, nothing and
                            // error_search; offline with a blank query gives mobiledata,
                            // try_again, error_wifi and hides snackBarNoInternet; online gives
                            // oops2 and nothing for any query.
                            if (!isConnected) {
                                if ((activity.findViewCached(R.id.et_search) as AppCompatEditText).text.toString()
                                        .trim().isNotEmpty()
                                ) {
                                    val view = activity.findViewCached(R.id.title) as AppCompatTextView
                                    val view1 = o7_2.b(
                                        MyApplication.instance.context,
                                        R.string.oops2,
                                        view,
                                        activity,
                                        R.id.subtitle
                                    ) as AppCompatTextView
                                    val view2 = o7_2.b(
                                        MyApplication.instance.context,
                                        R.string.nothing,
                                        view1,
                                        activity,
                                        R.id.buttonRetry
                                    ) as AppCompatTextView
                                    (o7_2.b(
                                        MyApplication.instance.context,
                                        R.string.tryagin,
                                        view2,
                                        activity,
                                        R.id.image_error
                                    ) as ImageView)
                                        .setImageDrawable(activity.resources.getDrawable(R.drawable.error_search))
                                    (activity.findViewCached(R.id.buttonRetry) as AppCompatTextView).visibility =
                                        View.GONE
                                } else {
                                    (activity.findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility =
                                        View.GONE
                                    val view = activity.findViewCached(R.id.title) as AppCompatTextView
                                    val view1 = o7_2.b(
                                        MyApplication.instance.context,
                                        R.string.mobiledata,
                                        view,
                                        activity,
                                        R.id.subtitle
                                    ) as AppCompatTextView
                                    val view2 = o7_2.b(
                                        MyApplication.instance.context,
                                        R.string.try_again,
                                        view1,
                                        activity,
                                        R.id.buttonRetry
                                    ) as AppCompatTextView
                                    (o7_2.b(
                                        MyApplication.instance.context,
                                        R.string.tryagin,
                                        view2,
                                        activity,
                                        R.id.image_error
                                    ) as ImageView)
                                        .setImageDrawable(activity.resources.getDrawable(R.drawable.error_wifi))
                                    (activity.findViewCached(R.id.buttonRetry) as AppCompatTextView).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                // Online failures show the nothing-found layout with the retry
                                // button hidden, whatever the query text is.
                                val view = activity.findViewCached(R.id.title) as AppCompatTextView
                                val view1 = o7_2.b(
                                    MyApplication.instance.context,
                                    R.string.oops2,
                                    view,
                                    activity,
                                    R.id.subtitle
                                ) as AppCompatTextView
                                val view2 = o7_2.b(
                                    MyApplication.instance.context,
                                    R.string.nothing,
                                    view1,
                                    activity,
                                    R.id.buttonRetry
                                ) as AppCompatTextView
                                (o7_2.b(
                                    MyApplication.instance.context,
                                    R.string.tryagin,
                                    view2,
                                    activity,
                                    R.id.image_error
                                ) as ImageView)
                                    .setImageDrawable(activity.resources.getDrawable(R.drawable.error_search))
                                (activity.findViewCached(R.id.buttonRetry) as AppCompatTextView).visibility =
                                    View.GONE
                            }
                        }
                    }
                } else if (response1 is api.Resource.Loading) {
                }
            }
            else -> {
                // A null receiver fails only once a non-empty Success arrives, at the non-null
                // assertion below; Failure and Loading leave the view unchanged.
                val textArtView = this.receiver as TextArtView?
                val response1 = response as api.Resource<*>?
                if (response1 is api.Resource.Success<*>) {
                    // Only data[0] is applied, and an empty list leaves the font as it is. A value
                    // that is not a TemplateItem fails the cast.
                    if (response1.value != null && (response1.value as TemplateItem).data.isNotEmpty()) {
                        textArtView!!.fontData = (
                            (response1.value as TemplateItem).data[0]
                        )
                    }
                } else if (response1 is api.Resource.Failure<*>) {
                } else if (response1 is api.Resource.Loading) {
                }
            }
        }
    }
}
