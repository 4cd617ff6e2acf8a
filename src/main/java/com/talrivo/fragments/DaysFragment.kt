/*
 * Loads the month list through the activity's shared dayViewModel and shows it in a sticky-header
 * list. onViewCreated sets up the views, observes celebrationLiveData for the life of the view and
 * starts the first load. loadData asks the model for the months when online; setDays puts a
 * successful answer into the celebrations list the adapter was built on. isLoading is set when a
 * request starts and cleared by setDays or by updateRefreshing(false); offline,
 * showNoInternetSnackBar picks between the failure panel and the activity's bar.
 */
package com.talrivo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.listeners.ClickHandler
import app.observers.FragmentDataObserver
import app.tasks4.RefreshAdapter
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.adapters.DaysAdapterSticky
import com.talrivo.pojos.CelebrationData
import com.talrivo.views.ParentRecyclerView
import okhttp3.ResponseBody
import retrofit2.Call
import stickyheader.StickyHeaderDecoration

/**
 * The Days tab: the months from the server, each with its celebration days in a grid under a
 * sticky month header. A tapped day opens DaysDetailActivity.
 */
class DaysFragment : BaseFragment() {
    /**
     * setDays clears and refills this same list object, the one handed to DaysAdapterSticky, and
     * then notifies the adapter.
     */
    var celebrations = ArrayList<CelebrationData>()
    /**
     * Made on the first setDays; later answers only notify it.
     */
    var dayAdapter: DaysAdapterSticky? = null
    var apiCall: Call<ResponseBody>? = null
    /**
     * True from a request until setDays or updateRefreshing(false).
     */
    var isLoading = false

    /**
     * Every view lookup goes through BaseFragment's cachedView; the two functions below are the
     * same lookup under other names.
     */
    fun findCachedViewById(id: Int): View? = cachedView(id)

    fun findCachedView(id: Int): View? = findCachedViewById(id)
    fun findViewCached(id: Int): View? = findCachedViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_days, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A hard cast: the layout must hold this id as a ParentRecyclerView, or this throws.
        val rv = findCachedViewById(R.id.recyclerViewDays) as ParentRecyclerView
        rv.layoutManager = LinearLayoutManager(requireContext())
        (findCachedViewById(R.id.swipe_to_refresh_days) as SwipeRefreshLayout).setOnRefreshListener(RefreshAdapter(this))
        (findCachedViewById(R.id.buttonRetry) as AppCompatTextView).setOnClickListener { loadData(true) }
        (findCachedViewById(R.id.ivScroll) as AppCompatImageView).setOnClickListener(ClickHandler(3, this))
        // The fragment must sit in MainActivity; the view model belongs to the activity, so it is
        // shared with it.
        val dayViewModel = (requireActivity() as MainActivity).dayViewModel
        // Tied to viewLifecycleOwner, so observation stops when the view is destroyed.
        dayViewModel.celebrationLiveData.observe(viewLifecycleOwner, FragmentDataObserver(1, this))
        // First load: the spinner still shows, since the list is empty at this point.
        loadData(false)
    }

    override fun onDestroyView() {
        // Runs before super; with no call set, nothing happens.
        apiCall?.cancel()
        super.onDestroyView()
    }

    /** Asks the server for the months when online; offline shows the no-internet bar. */
    fun loadData(isRefresh: Boolean) {
        if (isConnected()) {
            isLoading = true
            findCachedViewById(R.id.fail_main)?.visibility = View.GONE
            // On the first load isRefresh is false but the list is empty, so the spinner shows; a
            // later silent reload with rows listed shows none.
            updateRefreshing(isRefresh || celebrations.isEmpty())
            (requireActivity() as MainActivity).dayViewModel.getMonthsDay()
        } else {
            updateRefreshing(false)
            showNoInternetSnackBar()
        }
    }

    /** Shows the months of a successful answer. */
    fun setDays(days: List<CelebrationData>) {
        // The answer ends the load.
        isLoading = false
        celebrations.clear()
        celebrations.addAll(days)
        findCachedViewById(R.id.fail_main)?.visibility = View.GONE
        // Without the list view the data is kept but nothing is drawn.
        val rv = findCachedViewById(R.id.recyclerViewDays) as? ParentRecyclerView ?: return
        if (dayAdapter == null) {
            dayAdapter = DaysAdapterSticky(requireActivity(), findCachedViewById(R.id.ivScroll) as AppCompatImageView, rv, celebrations)
            rv.adapter = dayAdapter
            // Added only on this first pass, so the header decoration is attached once.
            rv.addItemDecoration(StickyHeaderDecoration(dayAdapter!!))
        } else {
            dayAdapter!!.notifyDataSetChanged()
        }
    }

    fun updateRefreshing(isRefreshing: Boolean) {
        (findCachedViewById(R.id.swipe_to_refresh_days) as? SwipeRefreshLayout)?.isRefreshing = isRefreshing
        // Stopping the spinner also ends isLoading; starting it leaves the flag as it is.
        if (!isRefreshing) isLoading = false
    }

    /** Offline with nothing listed: the failure panel; otherwise the activity's no-internet bar. */
    fun showNoInternetSnackBar() {
        // Online, nothing is shown.
        if (isConnected()) return
        if (celebrations.isEmpty()) {
            findCachedViewById(R.id.fail_main)?.visibility = View.VISIBLE
        } else {
            // Nothing happens without a parent activity or when the bar is absent.
            val bar = parentActivity?.findViewById<ConstraintLayout>(R.id.snackBarNoInternet) ?: return
            bar.visibility = View.VISIBLE
        }
    }

    /** Sets the texts of the failure panel again in the chosen language. */
    fun updateLanguage() {
        // Strings come from the application's context; when that is null, nothing changes.
        val context = MyApplication.instance.context ?: return
        (findCachedViewById(R.id.title) as? AppCompatTextView)?.text = context.getString(R.string.network_error_title)
        (findCachedViewById(R.id.subtitle) as? AppCompatTextView)?.text = context.getString(R.string.no_connection_message_desc)
        (findCachedViewById(R.id.buttonRetry) as? AppCompatTextView)?.text = context.getString(R.string.retry)
        // Redraws the rows too.
        dayAdapter?.notifyDataSetChanged()
    }


    /** The constants the days helpers read. */
    class ConnectivityReceiver {
        companion object {
            const val DEFAULT_VALUE = 0
        }
    }

    /**
     * Named Defaults, so Kotlin reaches it as DaysFragment.Defaults and its constants as
     * DaysFragment.DEFAULT_INDEX.
     */
    companion object Defaults {
        const val DEFAULT_INDEX = 0
        /** Read by the Java click helpers as DaysFragment.Companion. */
        const val Companion = 0
    }
}
