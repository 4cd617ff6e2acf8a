/*
 * Runs one of several deferred UI actions, chosen by kind and applied to target, which each branch
 * casts to the one type it expects; a kind that doesn't match its target's type fails with a
 * ClassCastException at that cast. Kinds 0 to 6 each have their own branch, and every other value
 * falls to the EditTextFragment branch. Nothing is kept between runs: each branch reads and writes
 * only fields of its target or of app-wide objects such as MyApplication and AppConstants, then
 * returns.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import androidx.activity.e
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import app.base.MainTabsFragment
import com.google.android.gms.internal.ads.d5_2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.fragments.FavouriteFragment
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.views.CustomViewPager
import gallery.ui.EditTextFragment
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import kotlin.jvm.internal.Ref
import app.view.text.StickerTextView
import app.asset.AppConstants
import app.asset.UiHelpers

/**
 * kind selects the branch in run and target is the object it acts on; both are fixed at
 * construction, so one instance repeats the same action each time it runs.
 */
class ActionRunnable3(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val mainActivity = target as MainActivity
                // Acts only when the main pager shows the MODE_2 page and the fragment held for
                // that page is a MainTabsFragment; on any other page this run does nothing.
                if (mainActivity.findViewCached<CustomViewPager>(R.id.viewPagerMain).currentItem == AppConstants.MODE_2 && mainActivity.bottomPagerAdapter.fragments[AppConstants.MODE_2] is MainTabsFragment) {
                    val mainTabsFragment = mainActivity.bottomPagerAdapter.fragments[AppConstants.MODE_2] as MainTabsFragment
                    // The first tab fragment must be a SavedProjectsFragment; the is-check is also
                    // false for a null entry, so a null first tab is skipped.
                    if (mainTabsFragment.pagerAdapter != null && mainTabsFragment.pagerAdapter!!.fragmentList.get(
                            0
                        ) is SavedProjectsFragment
                    ) {
                        (mainTabsFragment.pagerAdapter!!.fragmentList.get(0) as SavedProjectsFragment).let {
                            // Projects load only while the fragment has no projectAdapter yet, so
                            // a fragment that already has its adapter is not reloaded by this run.
                            if (it.projectAdapter == null) {
                                it.loadProjects(false)
                            }
                        }
                    }
                }
                return
            }
            1 -> {
                val searchActivity = target as SearchActivity
                // Paging goes on only when no load is in flight and the list holds some but not
                // all results: with totalCount 50, a list of 20 passes, while 0 or 50 items stop
                // here.
                if (!searchActivity.isLoading && searchActivity.stringsList.size > 0 && searchActivity.stringsList.size < searchActivity.totalCount) {
                    val size: Int = searchActivity.stringsList.size
                    var i2 = 0
                    var i3 = -1
                    // The scan keeps the last index whose viewType is LOADER_VIEW_TYPE; types [LOADER,
                    // other, LOADER] give 2. i2 and i3 are always set together.
                    for (i in 0 until size) {
                        if (searchActivity.stringsList.get(i).viewType == AppConstants.LOADER_VIEW_TYPE) {
                            i3 = i
                            i2 = 1
                        }
                    }
                    // The loader row is removed even if the network check below fails, so an
                    // offline run leaves the list without a loader row and requests nothing.
                    if (i2 != 0 && i3 != -1) {
                        searchActivity.stringsList.removeAt(i3)
                        searchActivity.templateAdapter!!.notifyItemRemoved(i3)
                    }
                    if (searchActivity.hasMore) {
                        searchActivity.getActivity()
                        val context: Context = searchActivity.getActivity()
                        // Connectivity counts as present only when an active network exists and
                        // reports connected; any exception from the lookup counts as offline.
                        val b = try {
                            val connectivityManager =
                                context.getSystemService(
                                    Context.CONNECTIVITY_SERVICE
                                ) as ConnectivityManager
                            if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                                    .isConnected
                            ) {
                                true
                            } else {
                                false
                            }
                        } catch (ex: Exception) {
                            false
                        }
                        if (b) {
                            // AppConstants.singleData becomes the new last row and the adapter is
                            // told of one item at the new last index: a list of 20 grows to 21 and
                            // position 20 is inserted.
                            searchActivity.stringsList.add(AppConstants.singleData)
                            searchActivity.templateAdapter!!.notifyItemRangeInserted(
                                searchActivity.stringsList.size - 1,
                                1
                            )
                            // The fetch needs the etSearch view; if it can't be found, the
                            // appended row stays, but no page is requested and pageNumber is not
                            // raised.
                            if (searchActivity.findCachedViewById(R.id.etSearch) as AppCompatEditText? != null) {
                                // pageNumber rises before fetchSearchResults is called, so
                                // anything reading it during that call sees the next page; the
                                // query is the field's text with surrounding whitespace trimmed.
                                searchActivity.pageNumber++
                                searchActivity.fetchSearchResults(
                                    (searchActivity.findCachedViewById(R.id.etSearch) as AppCompatEditText?)?.text.toString().trim()
                                )
                            }
                        }
                    }
                }
                return
            }
            2 -> {
                val maskImageView = target as MaskImageView
                // updatedMaskView chooses between applyRotation alone and a two-step path; in that
                // path clampTranslation runs after rotateToAngle, so it works on the state the
                // rotation leaves behind.
                if (maskImageView.updatedMaskView) {
                    maskImageView.applyRotation()
                } else {
                    maskImageView.rotateToAngle()
                    maskImageView.clampTranslation()
                }
                return
            }
            3 -> {
                // target is a Kotlin Ref.ObjectRef, the holder for a captured var, and its element
                // is read on each access, so the StickerView used is whatever the ref holds when
                // this runs, not when the runnable was built.
                val objectRef = target as Ref.ObjectRef<*>
                val stickerView = objectRef.element as StickerView
                val filteredBitmap = (objectRef.element as StickerView).getMFilteredBitmap()
                // The new mBitmap is d5_2.t applied to the filtered bitmap and the current radius;
                // with no filtered bitmap it is set to null. invalidate then asks the view to
                // redraw.
                stickerView.setMBitmap(
                    if (filteredBitmap != null) d5_2.t(
                        filteredBitmap,
                        (objectRef.element as StickerView).getMCurrentRadius()
                    ) else null
                )
                (objectRef.element as StickerView).invalidate()
                return
            }
            4 -> {
                (target as StickerTextView).updateView()
                return
            }
            5 -> {
                val favouriteFragment = target as FavouriteFragment
                // Only a stored AD_STATUS of 1 or 2 leads on; any other value makes this run do
                // nothing.
                if (favouriteFragment.getPreferenceStore().getInt(AppConstants.AD_STATUS) == 1 || favouriteFragment.getPreferenceStore()
                        .getInt(AppConstants.AD_STATUS) == 2
                ) {
                    // When no rewarded ad is ready, the listener is cleared, a new load is
                    // started, any visible loading dialog is dismissed and the failure snackbar
                    // appears on the templates toolbar; when one is ready, nothing happens here.
                    if (!MyApplication.getInstance().getAdmobUtils().rewardedReady) {
                        MyApplication.getInstance().getAdmobUtils().rewardedListener =
                            null
                        MyApplication.getInstance().getAdmobUtils().loadRewarded()
                        // Each link of the chain is checked, so dismiss is called only on a dialog
                        // that exists and is showing.
                        if (favouriteFragment.loadingDialog != null && favouriteFragment.loadingDialog!!.dialog != null && favouriteFragment.loadingDialog!!.dialog!!
                                .isShowing
                        ) {
                            favouriteFragment.loadingDialog!!.dismiss()
                        }
                        UiHelpers.showSnackbar(
                            favouriteFragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar,
                            favouriteFragment.getString(R.string.failed_to_load_ad)
                        )
                    }
                }
                return
            }
            6 -> {
                // Same flow as kind 5 with eventBus as the dialog holder, except that an AD_STATUS
                // other than 1 or 2, such as 0, also dismisses the dialog and shows the failure
                // snackbar.
                val templatesFragment = target as TemplatesFragment
                if (templatesFragment.getPreferenceStore().getInt(AppConstants.AD_STATUS) == 1 || templatesFragment.getPreferenceStore()
                        .getInt(AppConstants.AD_STATUS) == 2
                ) {
                    if (!MyApplication.getInstance().getAdmobUtils().rewardedReady) {
                        MyApplication.getInstance().getAdmobUtils().rewardedListener =
                            null
                        MyApplication.getInstance().getAdmobUtils().loadRewarded()
                        if (templatesFragment.eventBus != null && templatesFragment.eventBus!!.dialog != null && templatesFragment.eventBus!!.dialog!!
                                .isShowing
                        ) {
                            templatesFragment.eventBus!!.dismiss()
                        }
                        UiHelpers.showSnackbar(
                            templatesFragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar,
                            templatesFragment.getString(R.string.failed_to_load_ad)
                        )
                    }
                } else {
                    if (templatesFragment.eventBus != null && templatesFragment.eventBus!!.dialog != null && templatesFragment.eventBus!!.dialog!!
                            .isShowing
                    ) {
                        templatesFragment.eventBus!!.dismiss()
                    }
                    UiHelpers.showSnackbar(
                        templatesFragment.findCachedViewById(R.id.toolBarTemplates) as Toolbar,
                        templatesFragment.getString(R.string.failed_to_load_ad)
                    )
                }
                return
            }
            else -> {
                val editTextFragment = target as EditTextFragment
                // adState is set to 2 before the text view is looked up; the view may be null and
                // is passed to e.a as found, together with the app context and the app_max_time_ad
                // string.
                editTextFragment.adState = 2
                val textView = editTextFragment.findCachedViewById(
                    R.id.tv_ad_not_available
                ) as AppCompatTextView?
                e.a(
                    MyApplication.getInstance().appContext,
                    R.string.app_max_time_ad,
                    textView
                )
                return
            }
        }
    }
}
