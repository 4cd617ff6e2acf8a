/*
 * Runs TemplatesFragment's view setup once, on the first global layout of its container. It first
 * removes itself, then registers the fragment's broadcast receiver for a set of actions. It reads
 * the page index from the arguments to choose the search term and toolbar handling, then hooks the
 * activity-wide HomeViewModel. Finally it wires the retry, back and swipe-refresh controls and
 * sets the tag list visibility.
 */
package app.base

import android.content.IntentFilter
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.asset.AppConstants
import app.listeners.ActionClickListener4
import app.listeners.ActivityClickListener
import app.listeners.ResultObserver
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data
import com.talrivo.viewModel.HomeViewModel
import refresh.TemplatesRefreshListener

class TemplatesLayoutListener(@JvmField val fragment: TemplatesFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val fragmentContainer = fragment.findCachedViewById(R.id.fragmentContainer) as ConstraintLayout
        // Removing the listener before anything else keeps this setup to one pass. Otherwise every
        // later layout would register the receiver and add observers again.
        fragmentContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val filter = IntentFilter().apply {
            addAction(AppConstants.ACTION_DOWNLOAD_INAPP)
            addAction("ACTION_CHECK_INTERNET")
            addAction(AppConstants.ACTION_READY_FOR_RATE)
            addAction(AppConstants.ACTION_OFFER_TIME_START)
            addAction(AppConstants.IS_PREMIUM_PURCHASED)
            addAction(AppConstants.ACTION_LANG_REFRESH_POSTPLUS)
            addAction(AppConstants.ACTION_UPDATE_FAVOURITE_STATE)
            addAction("ACTION_CHECK_SPAN_COUNT")
            addAction("ACTION_CHECK_INTERNET_FROM_SEARCH")
            addAction("RESPONSE_FEATURED_TAGS")
        }
        // The receiver is registered on the parent activity, not the fragment, and
        // isReceiverRegistered records this for later code to check.
        fragment.parentActivity!!.registerReceiver(fragment.networkReceiver, filter)
        fragment.isReceiverRegistered = true

        // The first three pages are fixed lists, the others show a category passed as "data"
        fragment.pageIndex = fragment.requireArguments().getInt("index")
        // Index 1 gives "Hot", while index 5 takes the name of the Data passed under "data". Pages
        // from 3 up therefore need that argument, since its absence fails the cast to Data.
        fragment.searchQuery = when (fragment.pageIndex) {
            0 -> "New"
            1 -> "Hot"
            2 -> "Random"
            else -> {
                fragment.pendingData = fragment.requireArguments().getSerializable("data") as Data
                fragment.pendingData!!.name
            }
        }

        if (fragment.pageIndex >= 3) {
            // pendingData is read again here. Both branches set the same flags and hide the
            // toolbar, but only category pages install it as the action bar with an up button.
            fragment.pendingData = fragment.requireArguments().getSerializable("data") as Data
            (fragment.parentActivity as MainActivity).setSupportActionBar(
                fragment.findCachedViewById(R.id.toolbar) as Toolbar
            )
            (fragment.parentActivity as MainActivity).supportActionBar!!.setDisplayShowTitleEnabled(false)
            (fragment.parentActivity as MainActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            val textView = fragment.findCachedViewById(R.id.toolbar_title) as AppCompatTextView
            textView.text = fragment.pendingData!!.name

            (fragment.findCachedViewById(R.id.toolbar) as Toolbar).visibility = View.GONE
            fragment.isDismissed = false
            fragment.isAutoDownloadEnabled = true
            fragment.retryLimit = 1
        } else {
            (fragment.findCachedViewById(R.id.toolbar) as Toolbar).visibility = View.GONE
            fragment.retryLimit = 1
            fragment.isDismissed = false
            fragment.isAutoDownloadEnabled = true
        }

        try {
            // The ViewModel is scoped to the activity, so every page sees the same contentsResult.
            // The observer is tied to the view lifecycle and ends when this fragment's view is
            // destroyed.
            fragment.homeViewModel2 = ViewModelProvider(
                fragment.parentActivity!!
            ).get(HomeViewModel::class.java)
            // This clears homeViewModel, not homeViewModel2. Only page 0 starts a load, and the
            // other pages start none here.
            fragment.homeViewModel.contentsResult.setValue(null)
            fragment.homeViewModel2.contentsResult.observe(
                fragment.getViewLifecycleOwner(),
                ResultObserver(1, fragment)
            )
            if (fragment.pageIndex == 0) {
                fragment.homeViewModel2.getContent(-1, true)
            }
        } catch (e: Exception) {
            // A failure anywhere in the ViewModel setup is printed, and the remaining controls are
            // still wired.
            e.printStackTrace()
        }

        fragment.updateOfflineView()

        val retryButton: View = fragment.findCachedViewById(R.id.retry) as AppCompatTextView
        retryButton.setOnClickListener(ActionClickListener4(4, fragment))

        (fragment.findCachedViewById(R.id.back) as AppCompatImageView).visibility = View.GONE
        val backButton: View = fragment.findCachedViewById(R.id.back) as AppCompatImageView
        backButton.setOnClickListener(ActivityClickListener(8, fragment))

        val swipeRefresh = fragment.findCachedViewById(R.id.swipeRefreshTemplates) as SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(TemplatesRefreshListener(fragment))

        // The tag list belongs to the activity and is shown only on page 0 while the activity's
        // tab position is 1; the other pages, set up alongside it, leave it alone. A missing view
        // or a failed cast is logged and does not stop the setup.
        try {
            val recyclerView = (fragment.parentActivity as MainActivity).findViewCached<View>(R.id.recyclerViewTagsList) as RecyclerView
            val isSpecialTab = fragment.pageIndex == 0 && (fragment.requireActivity() as MainActivity).currentTabPosition == 1
            if (fragment.pageIndex == 0) recyclerView.visibility = if (isSpecialTab) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
