/*
 * Hosts the home screen's template browser: a tab strip and a ViewPager2 whose pages are
 * TemplatesFragment instances, three fixed pages followed by one page per content category. After
 * the view is created and first laid out, it registers a broadcast receiver. It then either builds
 * the tabs from categories already held on MyApplication or asks the activity-scoped HomeViewModel
 * for them, and a success result stores the list and builds the tabs. Tab selection and page
 * changes are kept in step by listeners set in setupPager. Offline with no tabs built, an error
 * panel is shown instead, and views are looked up through a per-view cache emptied when the view
 * is destroyed.
 */
package app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.tabModel
import com.talrivo.viewModel.HomeViewModel
import com.talrivo.pojos.CategoryItem

import app.network.NetworkStateManager
import app.asset.AppConstants
import app.tasks4.DeferredAction
import editor.panel.TabScrollDispatchTask
import callback.StateListener
import api.Resource
import androidx.activity.b_2

/**
 * Home screen fragment that also listens to NetworkStateManager through StateListener, so
 * onStateChanged is called as connectivity changes between onViewCreated and onDestroyView.
 */
class HomeFragment : BaseFragment(), StateListener {
    /**
     * Views found by id in the current view hierarchy; it must be emptied when the view is
     * destroyed, or lookups would return views from the old hierarchy.
     */
    var viewCache = LinkedHashMap<Int, View>()
    var tabAdapter: TabPagerAdapter? = null
    var listAdapter: FragmentListAdapter? = null
    var networkMonitor: NetworkStateManager? = null
    /**
     * Tab models in display order: indices 0 to 2 are the fixed tabs and each later index is one
     * category, so it is empty until loadTabs runs.
     */
    var tabs = ArrayList<tabModel>()

    override fun reset() {
    }

    /**
     * Called from onDestroyView so the next view hierarchy is looked up afresh.
     */
    override fun clearPendingRequests() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for the id, or looks it up in the fragment's root view and caches a
     * hit; with no root view or no match it returns null and caches nothing, so a later call tries
     * again.
     */
    fun findCachedView(resId: Int): View? {
        var inflatedView = viewCache[resId]
        if (inflatedView == null) {
            val root = view
            if (root != null) {
                inflatedView = root.findViewById<View>(resId)
                if (inflatedView != null) {
                    viewCache[resId] = inflatedView
                    return inflatedView
                }
            }
            inflatedView = null
        }
        return inflatedView
    }

    /**
     * Shown only when the host activity reports no active connected network; a failing
     * connectivity query counts as offline.
     */
    fun showOfflineState() {
        var isConnected: Boolean
        var COMP_NAME: Context? = hostActivity
        if (COMP_NAME != null) {
            try {
                val cm = COMP_NAME.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                isConnected = activeNetwork != null && activeNetwork.isConnected
            } catch (e: Exception) {
                isConnected = false
            }
            if (!isConnected && hostActivity != null) {
                val mainActivity: MainActivity = hostActivity as MainActivity
                // Once this panel is made visible, the snackbar check below sees it visible and
                // hides the snackbar.
                if (findCachedView(R.id.network_error)!!.visibility != View.VISIBLE)
                    findCachedView(R.id.network_error)!!.visibility = View.VISIBLE
                findCachedView(R.id.network_error)!!.isClickable = true
                (findCachedView(R.id.text_noConnection) as AppCompatTextView).text = MyApplication.instance!!.appContext!!.getString(R.string.no_internet_connection)
                (findCachedView(R.id.text_desc) as AppCompatTextView).text = MyApplication.instance!!.appContext!!.getString(R.string.no_connection_message_desc)
                (findCachedView(R.id.buttonRetry) as AppCompatTextView).setText(MyApplication.instance!!.appContext!!.getString(R.string.try_again))
                val main = mainActivity.findViewById<ConstraintLayout?>(R.id.snackBarNoInternet)
                if (main != null)
                {
                    main.visibility = if (findCachedView(R.id.network_error)!!.visibility != View.VISIBLE)
                        View.VISIBLE
                    else
                        View.GONE
                    main.findViewById<AppCompatTextView>(R.id.snackbar_text).text = MyApplication.instance!!.appContext!!.getString(R.string.no_internet)
                }

                // With the single-page offline adapter in place, the page at the pager's current
                // item is taken as a TemplatesFragment and connectivity is checked again through
                // that page's own host before posting to its list.
                if (listAdapter != null) {
                    val adapter: java.util.ArrayList<Fragment> = listAdapter!!.fragments
                    val currentFragment: Fragment = adapter[(findCachedView(R.id.viewPagerTemplates) as ViewPager2).currentItem]
                    val templatesFragment = currentFragment as TemplatesFragment
                    COMP_NAME = templatesFragment.hostActivity
                    if (COMP_NAME != null) {
                        try {
                            val cm = COMP_NAME.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val activeNetwork = cm.activeNetworkInfo
                            isConnected = activeNetwork != null && activeNetwork.isConnected
                        } catch (e: Exception) {
                            isConnected = false
                        }
                        if (!isConnected) {
                            try {
                                // requireView throws if the page has no view yet, which the catch
                                // below absorbs.
                                templatesFragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates).post(b_2(6, templatesFragment))
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Handles two actions: a connectivity check request and a language refresh. It is registered
     * in onViewCreated after the first layout and unregistered in onDestroyView.
     */
    val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                intent.action == "ACTION_CHECK_INTERNET" -> {
                    // Any download call still running is cancelled before the delayed action is
                    // queued.
                    if (downloadCall != null) {
                        downloadCall!!.cancel()
                    }
                    // Handler() binds to the looper of the calling thread, here the main thread
                    // that delivers the broadcast, and runs the action after 500 ms.
                    Handler().postDelayed(DeferredAction(9, this@HomeFragment), 500)
                }
                intent.action != null && intent.action == AppConstants.ACTION_LANG_REFRESH_POSTPLUS -> {
                    // Relabelling is skipped until setupPager has created tabAdapter, since only
                    // then do tabs 0 to 2 exist; their order matches the fixed tabs added in
                    // loadTabs.
                    if (tabAdapter != null && requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate) != null) {
                        requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate).getTabAt(0)!!.text = MyApplication.instance!!.appContext!!.getString(R.string.fragment_new)
                        requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate).getTabAt(1)!!.text = MyApplication.instance!!.appContext!!.getString(R.string.fragment_hot)
                        requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate).getTabAt(2)!!.text = MyApplication.instance!!.appContext!!.getString(R.string.fragment_random)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bottom frame layout in MainActivity is hidden whenever this view goes away.
        if (hostActivity != null) {
            try {
                hostActivity!!.unregisterReceiver(connectivityReceiver)
            } catch (e: IllegalArgumentException) {
                // the receiver was not registered before the view went away
            }
            (hostActivity as MainActivity).findViewById<FrameLayout>(R.id.frameLayoutBottom).visibility = View.GONE
        }
        if (networkMonitor != null) {
            // Removing the listener stops onStateChanged from touching views that no longer exist.
            networkMonitor!!.removeListener(this)
        }
        clearPendingRequests()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is added on each view creation and removed in onDestroyView, so one view
        // lifetime holds at most one registration.
        networkMonitor = NetworkStateManager.InstanceProvider.instance
        networkMonitor!!.addListener(this)
        // Scoped to the host activity, so the view model and its last result outlive this
        // fragment's view.
        homeViewModel = ViewModelProvider(hostActivity!!).get(HomeViewModel::class.java)

        (findCachedView(R.id.progress_layout) as ConstraintLayout).visibility = View.VISIBLE
        // The error panel is dismissed only when isConnected() reports a connection; otherwise the
        // tap does nothing.
        findCachedView(R.id.buttonRetry)!!.setOnClickListener { if (isConnected()) { findCachedView(R.id.network_error)!!.visibility = View.GONE; refreshData() } }

        // wait for the first layout before registering the receiver and loading the tabs
        (findCachedView(R.id.clHome) as ConstraintLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first, so the registration and loading below happen once
            // per view.
            override fun onGlobalLayout() {
                (findCachedView(R.id.clHome) as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val filter = IntentFilter()
                filter.addAction("ACTION_CHECK_INTERNET")
                filter.addAction(AppConstants.ACTION_LANG_REFRESH_POSTPLUS)
                if (hostActivity != null) hostActivity!!.registerReceiver(connectivityReceiver, filter)
                var isConnected = false
                if (hostActivity != null) {
                    try {
                        val cm = hostActivity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork = cm.activeNetworkInfo
                        isConnected = activeNetwork != null && activeNetwork.isConnected
                    } catch (e: Exception) {
                        isConnected = false
                    }
                }
                // Online, the tabs come from the MyApplication category list when it holds at
                // least one entry; otherwise a request is made and the observer below builds the
                // tabs once it succeeds.
                if (isConnected) {

                    findCachedView(R.id.search_textlayout)!!.visibility = View.GONE
                    (findCachedView(R.id.progress_layout) as ConstraintLayout).visibility = View.VISIBLE

                    // use the category list if it is already loaded
                    if (MyApplication.instance!!.categoryList != null && MyApplication.instance!!.categoryList!!.data.size > 0) {
                        loadTabs()
                    } else {
                        // call category list api if it is not loaded previously
                        homeViewModel.getContentCategory()
                    }

                } else {
                    // offline: show a single templates page
                    findCachedView(R.id.search_textlayout)!!.visibility = View.GONE
                    (findCachedView(R.id.progress_layout) as ConstraintLayout).visibility = View.GONE

                    // Offline, the pager content is a single TemplatesFragment built with index 0
                    // and no category.
                    listAdapter = FragmentListAdapter(hostActivity!!)
                    listAdapter!!.fragments.add(TemplatesFragment.newInstance(0, null))
                    listAdapter!!.notifyDataSetChanged()
                }
            }
        })
        // LiveData hands its latest value to each new observer, so clearing the activity-scoped
        // result stops an old success from rebuilding the tabs as soon as the observer is added.
        homeViewModel.categoriesResult.setValue(null)
        // Only a success is acted on; other Resource states leave the progress layout visible.
        // Storing the list on MyApplication lets a later view creation reuse it without a request.
        homeViewModel.categoriesResult.observe(viewLifecycleOwner, Observer { contentCategories ->
            if (contentCategories is Resource.Success) {
                MyApplication.instance!!.categoryList = contentCategories.value
                loadTabs()
            }
        })
    }

    override fun onStateChanged(isNetworkOnline: Boolean) {
        // Only a change from the stored state is handled, so repeated reports of the same state do
        // nothing.
        if (this.isNetworkOnline != isNetworkOnline)
        {
            this.isNetworkOnline = isNetworkOnline
            if (isNetworkOnline)
            {
                findCachedView(R.id.network_error)!!.visibility = View.GONE

                if (findCachedView(R.id.snackBarNoInternet) != null)
                {
                    (findCachedView(R.id.snackBarNoInternet) as ConstraintLayout).visibility = View.GONE
                }
            }
            else
            {
                // When offline, the error panel appears only if no tabs have been built, so
                // content already loaded stays on screen.
                if (!isNetworkOnline && tabs.size == 0)
                {
                    showOfflineState()
                }
            }
        }
    }

    /**
     * A category requested before the tabs exist is kept in selectedCategoryId and applied by
     * setupPager. Once the tabs exist, the id is matched against each tab's id as text, and every
     * match posts a scroll task with its zero-based position. For example, with three categories
     * the first category sits at loop count 4 and is sent as position 3. The id "0" matches the
     * fixed tab whose id is 0.
     */
    fun selectCategory(categoryID: String)
    {
        if (hostActivity != null && categoryID.isNotEmpty())
        {
            selectedCategoryId = categoryID
            if (tabs.size > 0)
            {
                selectedCategoryId = ""
                var i = 0
                for (model in tabs)
                {
                    i++
                    if (model.tabId.toString() == categoryID)
                    {
                        requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate)
                            .post(TabScrollDispatchTask(this, i - 1, 1))
                    }
                }
            }
        }
    }

    /** Renames the fixed tabs in the language just chosen. */
    /** The categories the tabs are built from, null until they have loaded. */
    val loadedData: CategoryItem? get() = MyApplication.instance.categoryList

    fun getViewModel(): HomeViewModel = homeViewModel

    /** Builds the tabs from the loaded categories, or asks for them when none have loaded yet. */
    fun refreshData() {
        if (loadedData != null && loadedData!!.data.size > 0) loadTabs() else homeViewModel.getContentCategory()
    }

    /**
     * Calls the receiver directly with a built intent, so the tab labels are renamed without
     * sending a broadcast.
     */
    fun updateLanguage() {
        connectivityReceiver.onReceive(requireContext(), Intent(AppConstants.ACTION_LANG_REFRESH_POSTPLUS))
    }

    /**
     * Position of the last selected tab or page, or -1 before any selection.
     */
    var selectedTab: Int = -1
    /**
     * A category id waiting for the tabs to be built; it is cleared once selectCategory finds
     * tabs.
     */
    var selectedCategoryId = ""

    /**
     * Rebuilds the tab list from scratch: three fixed tabs with ids 0, 1 and 2, then one tab per
     * category carrying its id. With five categories this gives eight tabs, and pager positions 3
     * to 7 map to categories 0 to 4. It needs a non-null categoryList. Any exception, including
     * one from setupPager, is printed and leaves the progress layout showing.
     */
    fun loadTabs() {
        tabs.clear()
        try {
            val model = tabModel()
            model.tabName = MyApplication.instance!!.appContext!!.getString(R.string.fragment_new)
            model.tabId = 0
            tabs.add(model)
            val model_1 = tabModel()
            model_1.tabName = MyApplication.instance!!.appContext!!.getString(R.string.fragment_hot)
            model_1.tabId = 1
            tabs.add(model_1)
            val model_2 = tabModel()
            model_2.tabName = MyApplication.instance!!.appContext!!.getString(R.string.fragment_random)
            model_2.tabId = 2
            tabs.add(model_2)
            for (i in 0 until MyApplication.instance!!.categoryList!!.data.size) {
                val model_i = tabModel()
                model_i.tabName = MyApplication.instance!!.categoryList!!.data[i].name
                model_i.tabId = MyApplication.instance!!.categoryList!!.data[i].id
                tabs.add(model_i)
            }
            setupPager()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a new adapter and rebuilds the tab strip from tabs, in the same order.
     * offscreenPageLimit equal to the tab count keeps every page created and retained. The tab
     * listener moves the pager, and pageChangeListener moves the tab, so either input keeps both
     * in step. The page callback is registered on each call.
     */
    fun setupPager()
    {
        tabAdapter = TabPagerAdapter(this, tabs)
        requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate).removeAllTabs()
        for (name in tabs)
        {
            requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate)
                .addTab(requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate).newTab().setText(name.tabName))
        }
        updateTabLayoutFonts(requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate))
        (findCachedView(R.id.viewPagerTemplates) as ViewPager2).adapter = tabAdapter
        (findCachedView(R.id.viewPagerTemplates) as ViewPager2).offscreenPageLimit = tabs.size
        (findCachedView(R.id.viewPagerTemplates) as ViewPager2).registerOnPageChangeCallback(pageChangeListener)
        requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate).setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (findCachedView(R.id.viewPagerTemplates) as ViewPager2).setCurrentItem(tab.position)
                selectedTab = tab.position
                val mainActivity = requireActivity() as MainActivity
                // The tag list in MainActivity is shown only for the first tab.
                mainActivity.findViewById<View>(R.id.recyclerViewTagsList).visibility = if (tab.position == 0) View.VISIBLE else View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // select a category that was requested before the tabs were loaded
        if (selectedCategoryId.isNotEmpty())
        {
            // The 150 ms delay lets the tabs just added settle before selectCategory finds the
            // pending id and posts the scroll task.
            requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate)
                .postDelayed({
                    selectCategory(selectedCategoryId)
                }, 150)
        }
        (findCachedView(R.id.progress_layout) as ConstraintLayout).visibility = View.GONE
    }

    /**
     * Keeps the tab strip in step with swipes and blocks swiping while offline.
     */
    val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Selecting the tab makes the strip follow the page that was swiped to.
            val tab = (requireActivity().findViewById<TabLayout>(R.id.tabLayoutTemplate))!!.getTabAt(position)!!
            tab.select()
            selectedTab = position
            val mainActivity = requireActivity() as MainActivity
            // The tag list shows only on the first page, and only while MainActivity's
            // currentTabPosition is 1.
            mainActivity.findViewById<View>(R.id.recyclerViewTagsList).visibility =
                if (position == 0 && (requireActivity() as MainActivity).currentTabPosition == 1) View.VISIBLE else View.GONE
        }

        override fun onPageScrollStateChanged(state: Int) {
            val pager = findCachedView(R.id.viewPagerTemplates) as ViewPager2
            val hostContext: Context? = hostActivity
            var isConnected = false
            if (hostContext != null) {
                try {
                    val cm = hostContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetworkInfo
                    isConnected = activeNetwork != null && activeNetwork.isConnected
                } catch (e: Exception) {
                    isConnected = false
                }
            }
            // Connectivity is read on every scroll state change, so swiping is disabled while
            // offline and enabled again on the next state change after the connection returns.
            pager.setUserInputEnabled(isConnected)
        }
    }

    /**
     * Serves a list of already created fragments: each position returns the stored instance, and
     * the item count is the list size. The activity must not be null, because it is
     * force-unwrapped for the base adapter.
     */
    inner class FragmentListAdapter(fragmentActivity: AppCompatActivity?) : FragmentStateAdapter(fragmentActivity!!) {
        var fragments = ArrayList<Fragment>()
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

    }

    /**
     * Pages are owned by this fragment's child fragment manager and lifecycle. Positions 0 to 2
     * create a TemplatesFragment with the position as its argument. A later position p uses
     * category p minus 3 with its id, so position 5 gets category 2. The page count is the tab
     * count.
     */
    class TabPagerAdapter(fragment: Fragment, packList: ArrayList<tabModel>) : FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {
        val tabs: ArrayList<tabModel> = packList

        override fun createFragment(position: Int): Fragment {
            return when {
                position < 3 -> TemplatesFragment.newInstance(position, null)
                else -> TemplatesFragment.newInstance(MyApplication.instance!!.categoryList!!.data[position - 3].id, MyApplication.instance!!.categoryList!!.data[position - 3])
            }
        }

        override fun getItemCount(): Int {
            return tabs.size
        }
    }

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
}
