/*
 * Reacts to api.Resource updates for one of two screens, chosen by caseId. For a MainActivity, a
 * successful resource updates the last-opened time and, when the billing helper exists and is
 * ready, passes the activity, its otherViewModel and the helper to l_2.f. For a DaysFragment,
 * success loads the celebration data, and failure either keeps the existing list or shows an error
 * panel whose text depends on connectivity. Loading is ignored in both cases, and the days swipe
 * spinner is cleared when a success or failure arrives.
 */
package app.observers

import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.view.View
import app.sync.UserDetailsSync as l_2
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.DaysFragment
import com.talrivo.pojos.CelebrationBean

/**
 * caseId picks the onChanged branch: 2 expects a MainActivity receiver, and any other value
 * expects a DaysFragment.
 */
class FragmentDataObserver(val caseId: Int, val receiver: Any) : Observer<Any?> {

    override fun onChanged(response: Any?) {
        when (caseId) {
            2 -> {
                val activity = receiver as MainActivity?
                val response1 = response as api.Resource<*>?
                if (response1 is api.Resource.Success<*>) {
                    // updateLastOpenedAt runs on every Success, even when billing is not ready and
                    // l_2.f is skipped.
                    activity!!.otherViewModel.updateLastOpenedAt()
                    if (activity.billingHelper != null) {
                        if (activity.billingHelper!!.isReady()) {
                            // Skipped entirely when billingHelper is null or not ready; nothing in
                            // this observer calls it again later.
                            l_2.f(
                                activity,
                                activity.otherViewModel,
                                activity.billingHelper!!
                            )
                        }
                    }
                } else if (response1 is api.Resource.Failure<*>) {
                } else if (response1 is api.Resource.Loading) {
                }
            }
            else -> {
                val runtimeStorage = receiver as DaysFragment?
                val response1 = response as api.Resource<*>?
                if (response1 is api.Resource.Success<*>) {
                    // A null value leaves the current days in place, but the spinner is still
                    // cleared below.
                    val bean = response1.value as CelebrationBean?
                    if (bean != null) {
                        runtimeStorage!!.setDays(bean.data)
                    }
                    (runtimeStorage!!.findViewCached(R.id.swipe_to_refresh_days) as SwipeRefreshLayout?)?.isRefreshing = false
                } else if (response1 is api.Resource.Failure<*>) {
                    // Any exception in this failure handling, such as a missing view or a null
                    // parentActivity, is printed and the remaining steps are skipped.
                    try {
                        (runtimeStorage!!.findViewCached(R.id.swipe_to_refresh_days) as SwipeRefreshLayout?)?.isRefreshing = false
                        // With celebrations already loaded, the failure only hides fail_main so
                        // the existing list stays in view; with none loaded, the full error panel
                        // is shown.
                        if (runtimeStorage.celebrations.isNotEmpty() || runtimeStorage.celebrations.size != 0) {
                            if (runtimeStorage.findViewCached(R.id.fail_main) != null) {
                                runtimeStorage.findViewCached(R.id.fail_main)!!.visibility =
                                    View.GONE
                            }
                        } else {
                            // If fail_main is absent from the layout, an empty list gets no error
                            // panel at all.
                            if (runtimeStorage.findViewCached(R.id.fail_main) != null) {
                                // The parent MainActivity's snackBarNoInternet bar is hidden
                                // whenever fail_main is shown; the cast requires that activity to
                                // be a MainActivity and the view to exist.
                                val lay = (runtimeStorage.parentActivity!! as MainActivity).findViewCached(
                                    R.id.snackBarNoInternet
                                ) as ConstraintLayout
                                lay.visibility = View.GONE
                                runtimeStorage.findViewCached(R.id.fail_main)!!.visibility =
                                    View.VISIBLE
                                val context = runtimeStorage.requireContext()
                                // If the ConnectivityManager lookup throws, isConnected stays
                                // false and the offline texts are used.
                                var isConnected = false
                                try {
                                    val manager = context
                                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    isConnected =
                                        manager.activeNetworkInfo != null && manager.activeNetworkInfo!!.isConnected
                                } catch (ignored: Exception) {
                                }
                                // Offline sets title, subtitle and button texts; online sets only
                                // title and button, so subtitle keeps whatever text it already
                                // had.
                                if (!isConnected) {
                                    (runtimeStorage
                                        .findViewCached(R.id.title) as AppCompatTextView).text =
                                        MyApplication.instance.context!!
                                            .getString(R.string.mobiledata)
                                    (runtimeStorage
                                        .findViewCached(R.id.subtitle) as AppCompatTextView).text =
                                        MyApplication.instance.context!!
                                            .getString(R.string.try_again)
                                    (runtimeStorage
                                        .findViewCached(R.id.buttonRetry) as AppCompatTextView).text =
                                        MyApplication.instance.context!!
                                            .getString(R.string.tryagin)
                                } else {
                                    (runtimeStorage
                                        .findViewCached(R.id.title) as AppCompatTextView).text =
                                        MyApplication.instance.context!!
                                            .getString(R.string.tryafter)
                                    (runtimeStorage
                                        .findViewCached(R.id.buttonRetry) as AppCompatTextView).text =
                                        MyApplication.instance.context!!
                                            .getString(R.string.tryagin)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (response1 is api.Resource.Loading) {
                }
            }
        }
    }
}
