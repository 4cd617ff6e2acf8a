/*
 * Builds the three-tab home screen of saved projects, favourites and reminders: a ViewPager2 whose
 * pages come from a fixed fragment list, and a TabLayout owned by MainActivity. Tab index i always
 * stands for page i, because onStubInflated adds the tabs and the fragments in the same order. The
 * page callback selects the tab for a swiped page, and TabSelectionListener moves the pager to a
 * tapped tab. A broadcast receiver, registered in onStubInflated and unregistered in
 * onDestroyView, rewrites the tab labels when the language-refresh action arrives. The fragment
 * also shows the no-internet banner, asks for permissions, and posts a runnable to the list of the
 * visible page.
 */
package app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.FavouriteFragment
import com.talrivo.fragments.ReminderFragment
import com.talrivo.fragments.SavedProjectsFragment as SavedFragment
import app.asset.AppConstants
import app.listeners.DeferredActionRunnable
import app.listeners.ViewRunnable

class MainTabsFragment : LazyViewFragment() {
    var pagerAdapter: TabPagerAdapter? = null

    /**
     * Returns the cached view for id if there is one; otherwise it looks the id up in the
     * fragment's view and caches any non-null result, and returns null before the view exists or
     * when the id is absent.
     */
    fun findCachedView(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    private val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // Keeps the tab strip in step with swipes. Leaving page 0 ends the saved-projects
            // action mode before the tab for the new position is selected.
            override fun onPageSelected(position: Int) {
                // The cast holds only because onStubInflated adds SavedFragment first, at
                // FIRST_PAGE.
                if (position != FIRST_PAGE && pagerAdapter != null) {
                    (pagerAdapter!!.fragmentList[FIRST_PAGE] as SavedFragment).finishActionMode()
                }
                (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved)
                    .getTabAt(position)!!.select()
            }
        }
    /**
     * Set once the receiver is registered, so onDestroyView unregisters only after onStubInflated
     * has run.
     */
    private var receiverRegistered = false
    /**
     * Relabels tabs 0 to 2 from the application context's strings. Both updateLanguage and
     * ReminderDeleteListener trigger it.
     */
    private val tabLabelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {
            if (intent != null) {
                if (intent.action
                    == AppConstants.ACTION_LANG_REFRESH_POSTPLUS
                ) {
                    // Exceptions, such as a failed MainActivity cast, are logged and leave the
                    // labels as they were.
                    try {
                        if (activity != null) {
                            val tabLayout =
                                (activity as MainActivity?)!!.findViewById<TabLayout>(R.id.tabLayoutSaved)
                            if (tabLayout != null) {
                                if (tabLayout.getTabAt(0) != null) tabLayout.getTabAt(
                                    0
                                )!!
                                    .text = MyApplication.AppAccessor.instance.context!!.getString(
                                    R.string.create_project
                                )
                                if (tabLayout.getTabAt(1) != null) tabLayout.getTabAt(
                                    1
                                )!!
                                    .text = MyApplication.AppAccessor.instance.context!!.getString(
                                    R.string.favorites
                                )
                                if (tabLayout.getTabAt(2) != null) tabLayout.getTabAt(
                                    2
                                )!!
                                    .text = MyApplication.AppAccessor.instance.context!!.getString(
                                    R.string.reminders
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /** Asks for the storage permissions the saved projects need; the answer comes to onRequestPermissionsResult. */
    fun askPermissions(permissions: Array<String>) {
        // Request code 99 must match the check in onRequestPermissionsResult, or the answer is
        // ignored.
        requestPermissions(permissions, 99)
    }

    /** Renames the three tabs in the language just chosen. */
    fun updateLanguage() {
        // Calls the receiver directly with a built intent, so the relabelling runs synchronously
        // without a broadcast.
        tabLabelReceiver.onReceive(requireContext(), Intent(AppConstants.ACTION_LANG_REFRESH_POSTPLUS))
    }

    override fun getStubLayoutId(): Int {
        return R.layout.fragment_main_tabs
    }

    /**
     * The order matters: the tabs and the adapter's fragments must be added in the same order, or
     * tab positions would open the wrong pages.
     */
    override fun onStubInflated(fragmentView: View) {
        val filter = IntentFilter()
        filter.addAction(AppConstants.ACTION_LANG_REFRESH_POSTPLUS)
        // Registered after inflation and unregistered in onDestroyView, so the receiver lives as
        // long as the view.
        requireContext().registerReceiver(
            tabLabelReceiver,
            filter
        )
        receiverRegistered = true
        (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved).addTab(
            (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved).newTab()
                .setText(
                    MyApplication.AppAccessor.instance.context!!.getString(R.string.create_project)
                )
        )
        (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved).addTab(
            (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved).newTab()
                .setText(
                    MyApplication.AppAccessor.instance.context!!.getString(R.string.favorites)
                )
        )
        (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved).addTab(
            (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved).newTab()
                .setText(
                    MyApplication.AppAccessor.instance.context!!.getString(R.string.reminders)
                )
        )
        styleTabLayoutFonts((requireActivity() as MainActivity).findViewById(R.id.tabLayoutSaved))
        // The adapter is tied to the activity rather than to this fragment, so page fragments are
        // managed by the activity's FragmentManager.
        pagerAdapter = TabPagerAdapter(requireActivity() as AppCompatActivity)
        pagerAdapter!!.fragmentList.add(SavedFragment())
        pagerAdapter!!.fragmentList.add(FavouriteFragment())
        pagerAdapter!!.fragmentList.add(
            ReminderFragment()
        )
        val pager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        pager.adapter = pagerAdapter
        // With three pages, a limit of 3 keeps every page attached, so switching tabs never
        // recreates a page's view.
        pager.offscreenPageLimit = 3
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Bind the tabs to the ViewPager
        pager.registerOnPageChangeCallback(pageChangeListener)
        (requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tabLayoutSaved)
            .addOnTabSelectedListener(
                TabSelectionListener(this)
            )
    }

    /**
     * Treats the device as offline when there is no active network, when it is not connected, or
     * when the lookup throws. In that case it shows the activity's banner with the localized text.
     * It never hides the banner.
     */
    fun showNoInternetMessage() {
        if (context != null) {
            var connected = false
            try {
                val connectivityManager =
                    requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                        .isConnected
                ) connected = true
            } catch (ignored: Exception) {
            }
            if (!connected) {
                val activity = activity
                // The banner exists only in some activity layouts, so the lookup is null-checked
                // before use.
                if (activity != null && activity.findViewById<ConstraintLayout>(R.id.snackBarNoInternet) != null) {
                    val networkLayout =
                        activity.findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                    networkLayout.visibility = View.VISIBLE
                    val no_internet_text = networkLayout.findViewById<AppCompatTextView>(
                        R.id.no_internet_text
                    )
                    no_internet_text.text =
                        MyApplication.AppAccessor.instance.context!!.getString(
                            R.string.no_internet_connection
                        )
                }
            }
        }
    }

    /**
     * Picks the visible page by currentItem and posts a runnable to that page's RecyclerView, so
     * it runs after pending layout. Each index maps to its own fragment type and list id.
     */
    fun scrollCurrentPageToTop() {
        try {
            val viewPager2 = view?.findViewById<ViewPager2>(R.id.viewPager)
            if (viewPager2 != null) {
                when (viewPager2.currentItem) {
                    // The saved-projects page also ends its action mode before the runnable is
                    // posted.
                    0 -> {
                        (pagerAdapter!!.fragmentList[viewPager2.currentItem] as SavedFragment).finishActionMode()
                        val fragment =
                            pagerAdapter!!.fragmentList[viewPager2.currentItem] as SavedFragment
                        // requireView throws when the page's view is gone, for example before it
                        // was created; the error is only logged.
                        try {
                            fragment.requireView()
                                .findViewById<RecyclerView>(R.id.recyclerView_saved)
                                .post(ViewRunnable(2, fragment))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    1 -> {
                        val fragment =
                            pagerAdapter!!.fragmentList[viewPager2.currentItem] as FavouriteFragment
                        try {
                            fragment.requireView()
                                .findViewById<RecyclerView>(R.id.recyclerViewTemplates)
                                .post(androidx.activity.h(6, fragment))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    2 -> {
                        val fragment =
                            pagerAdapter!!.fragmentList[viewPager2.currentItem] as ReminderFragment
                        try {
                            fragment.requireView()
                                .findViewById<RecyclerView>(R.id.rvReminder)
                                .post(DeferredActionRunnable(3, fragment))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The context check avoids requireContext throwing when the fragment is already detached.
     */
    override fun onDestroyView() {
        if (context != null && receiverRegistered) {
            requireContext().unregisterReceiver(tabLabelReceiver)
        }
        super.onDestroyView()
    }

    /**
     * Any denied entry shows a non-cancelable dialog whose OK button goes to
     * PermissionSettingsListener. Otherwise "ACTION_UPDATE_SAVED" is broadcast. An empty
     * permissions array, as when the request is interrupted, leaves permissionDenied false and so
     * also broadcasts.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 99) {
            var permissionDenied = false
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionDenied = true
                }
            }
            if (permissionDenied) {
                val message =
                    MyApplication.AppAccessor.instance.context!!.getString(R.string.allow_permission)
                val listener: DialogInterface.OnClickListener =
                    PermissionSettingsListener(
                        this
                    )
                val builder = AlertDialog.Builder(
                    requireActivity(),
                    R.style.AlertDialogStyleNew
                )
                builder.setMessage(message)
                builder.setPositiveButton(
                    MyApplication.AppAccessor.instance.context!!.getString(
                        R.string.ok
                    ), listener
                )
                // Not cancelable, so the only way out of the dialog is the OK button.
                builder.setCancelable(false)
                builder.show()
            } else {
                if (context != null) {
                    val intent = Intent()
                    intent.action = "ACTION_UPDATE_SAVED"
                    requireContext().sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Serves the prebuilt fragments in fragmentList instead of creating new ones; the item count
     * is the list size. The list must be filled before the adapter is set on the pager.
     */
    inner class TabPagerAdapter(fa: AppCompatActivity) : FragmentStateAdapter(fa) {
        var fragmentList = ArrayList<Fragment>()
        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }
    }

    companion object {
        /**
         * Index of the saved-projects page in both the pager and the tab strip.
         */
        private const val FIRST_PAGE = 0
    }
}
