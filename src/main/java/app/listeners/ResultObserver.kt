/*
 * Applies Resource emissions from LiveData, with kind choosing how target is cast. Kind 0 treats
 * target as MainActivity and, on success, asks its home view model for content keyed by the first
 * entry's id. Any other kind treats target as TemplatesFragment and merges a page of templates
 * into it. A result only touches the list when its index equals the fragment's pageIndex, or when
 * its index is -1. Index -1 carries featured templates, which are cached in
 * MyApplication.instance.currentTemplate and spliced into the top of page 0. Page 1 rebuilds the
 * grid, adapter and listeners, while later pages are handed to TemplateListUpdater posted on the
 * RecyclerView.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.TemplateItem
import app.asset.AppConstants
import api.Resource
import app.base.TemplateListUpdater
import app.base.TemplatesAdCallback
import app.base.TemplatesRefreshCallback
import app.base.TemplatesScrollListener
import app.ui.adapters.StoryListAdapter
import java.util.ArrayList

/**
 * kind must match target's real type: 0 needs a MainActivity and any other value a
 * TemplatesFragment, otherwise the first emission throws ClassCastException.
 */
class ResultObserver(val kind: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                // A null value or a Failure falls through every branch and is ignored, and kind 0
                // does nothing for Loading either.
                val d = value as Resource<*>?
                if (d is Resource.Success<*>) {
                    val res = d.value as TemplateItem?
                    if (res != null) {
                        // Only the first entry's id is read, so a success for kind 0 needs a
                        // non-empty data list; false is passed straight through to getContent.
                        activity.homeViewModel.getContent(res.data.get(0).id, false)
                    }
                } else if (d is Resource.Failure) {
                } else if (d is Resource.Loading) {
                }
            }
            else -> {
                val templatesFragment = target as TemplatesFragment
                val d = value as Resource<*>?
                if (d is Resource.Success<*>) {
                    val item = d.value as TemplateItem?
                    if (item != null) {
                        // A result whose index differs from this fragment's pageIndex skips this
                        // whole block and only reaches the index == -1 check below.
                        if (item.index == templatesFragment.pageIndex) {
                            templatesFragment.totalCount = item.count
                            // This is taken from the received page size, but a first-page load
                            // sets it back to true near the end of that path.
                            templatesFragment.hasMoreData = item.data.size > 0
                            // A false status goes to the else branch further down, which stops
                            // paging instead of adding items.
                            if (item.status) {
                                val next_templates = item.data
                                // Exceptions are printed and swallowed, so flags assigned late in
                                // the block, such as isBusy, keep their old values if an earlier
                                // step throws, while isLoadingData below is still cleared.
                                try {
                                    val rvList = templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)
                                    // Without the RecyclerView nothing is applied apart from the
                                    // counters above and the isLoadingData reset below.
                                    if (rvList != null) {
                                        // currentPage 1 rebuilds the list, layout manager and
                                        // adapter from scratch; any other page is appended later
                                        // through TemplateListUpdater.
                                        if (templatesFragment.currentPage == 1) {
                                            templatesFragment.templates.clear()
                                            templatesFragment.templates = ArrayList()
                                            if (next_templates.size > 0 && templatesFragment.pageIndex == 0) {
                                                // updateRateItem runs only on the first tab, and
                                                // only when the first page actually returned
                                                // templates.
                                                templatesFragment.updateRateItem()
                                            }

                                            // hasAd marks an entry with featured == 1 already in
                                            // templates, and hasFeaturedBtn one whose viewType
                                            // equals AppConstants.ITEMS_PER_PAGE; together they
                                            // decide whether cached featured items are inserted
                                            // and at which offset.
                                            var hasAd = false
                                            var hasFeaturedBtn = false
                                            for (templateItem in templatesFragment.templates) {
                                                if (templateItem.featured == 1) {
                                                    hasAd = true
                                                }
                                                if (templateItem.viewType == AppConstants.ITEMS_PER_PAGE) {
                                                    hasFeaturedBtn = true
                                                }
                                            }

                                            // Featured templates go to the top, after the featured button if present
                                            if (templatesFragment.pageIndex == 0
                                                && MyApplication.instance.currentTemplate != null) {
                                                // Insertion is skipped when a featured entry is
                                                // already present, so the cached featured items are
                                                // not added twice.
                                                if (MyApplication.instance.currentTemplate!!.data.size > 0 && !hasAd) {
                                                    // Items go to indices 0..n-1, or 1..n when a
                                                    // featured button holds slot 0; for example, 3
                                                    // featured items with a button land at 1, 2 and 3.
                                                    MyApplication.instance.currentTemplate!!.data.forEachIndexed { i, s ->
                                                        templatesFragment.templates
                                                            .add(if (hasFeaturedBtn) i + 1 else i, s)
                                                    }
                                                    // Only the adapter left from an earlier load, if
                                                    // any, is notified here, because a new one is built
                                                    // further down.
                                                    templatesFragment.adapter?.notifyItemRangeInserted(if (hasFeaturedBtn) 1 else 0, MyApplication.instance.currentTemplate!!.data.size)
                                                }
                                            }
                                            // The fetched page goes after any featured items
                                            // inserted above.
                                            templatesFragment.templates.addAll(next_templates)
                                            val empty_view = templatesFragment.findViewCached<LinearLayout>(R.id.empty_view)
                                            // With no entries at all, the empty view shows the
                                            // err_custom_quote text and the grid is hidden;
                                            // otherwise the empty view is hidden and the grid is
                                            // shown.
                                            if (templatesFragment.templates.size == 0) {
                                                if (empty_view != null) {
                                                    empty_view.setVisibility(View.VISIBLE)
                                                    // tvNotFound must exist whenever empty_view does,
                                                    // because it is dereferenced with !!.
                                                    templatesFragment.findViewCached<AppCompatTextView>(R.id.tvNotFound)!!.setText(
                                                        templatesFragment.getString(R.string.err_custom_quote))
                                                }
                                                templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)?.setVisibility(View.GONE)
                                            } else {
                                                empty_view?.setVisibility(View.GONE)
                                                templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)?.setVisibility(View.VISIBLE)
                                            }

                                            // The stored span size only seeds the constructor,
                                            // because setSpanCount(2) below sets the grid to two
                                            // columns.
                                            val spanCount = templatesFragment.preferences.getInt("CHANGE_SPAN_SIZE")
                                            val layoutManager: StaggeredGridLayoutManager =
                                                object : StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {}
                                            layoutManager.setSpanCount(2)
                                            // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE,
                                            // so items are not moved around to close gaps left in
                                            // the columns.
                                            layoutManager.setGapStrategy(0)
                                            layoutManager.setReverseLayout(false)

                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.layoutManager = layoutManager
                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.setHasFixedSize(true)

                                            if (templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates) != null) {
                                                // A new adapter is built on every first-page load
                                                // around the fragment's templates list, the close
                                                // icon and the RecyclerView; parentActivity must be
                                                // non-null here.
                                                templatesFragment.adapter = StoryListAdapter(templatesFragment.parentActivity!!, templatesFragment.templates,
                                                    templatesFragment.findViewCached<AppCompatImageView>(R.id.ivClose)!!,
                                                    templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!)
                                            }

                                            // The adapter's differ receives the same templates
                                            // list the fragment keeps mutating.
                                            templatesFragment.adapter!!.differ.submitList(templatesFragment.templates)

                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.adapter = templatesFragment.adapter
                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.itemAnimator = null
                                            val itemAnimator = templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.itemAnimator
                                            if (itemAnimator is SimpleItemAnimator) {
                                                itemAnimator.changeDuration = 0
                                                itemAnimator.supportsChangeAnimations = false
                                            }
                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.itemAnimator = null

                                            val swipeRefreshLayout = templatesFragment.findViewCached<SwipeRefreshLayout>(
                                                R.id.swipeRefreshTemplates)
                                            if (swipeRefreshLayout != null) {
                                                // This stops the spinner that the Loading branch
                                                // starts for an empty list, and lets the user pull
                                                // to refresh again.
                                                swipeRefreshLayout.isRefreshing = false
                                                swipeRefreshLayout.isEnabled = true
                                            }

                                            // The fresh adapter gets its long-click, click,
                                            // image-loading and ad callbacks, and each of them
                                            // keeps a reference to the fragment.
                                            templatesFragment.adapter!!.itemLongClickListener = ClickHandler3(
                                                2, templatesFragment)
                                            templatesFragment.adapter!!.itemClickListener = ItemClickListener(1, templatesFragment)
                                            templatesFragment.adapter!!.imageLoader = TemplatesRefreshCallback(templatesFragment)
                                            templatesFragment.adapter!!.listener = TemplatesAdCallback(templatesFragment)
                                            // addOnScrollListener appends to the RecyclerView's
                                            // listener list rather than replacing it, so each
                                            // first-page load registers another
                                            // TemplatesScrollListener.
                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!
                                                .addOnScrollListener(TemplatesScrollListener(templatesFragment))

                                            val parentActivity = templatesFragment.parentActivity
                                            if (parentActivity != null) {
                                                // parentActivity must be a MainActivity whose layout
                                                // has appBarLayout, and that bar's elevation is set
                                                // to zero.
                                                val appBarLayout = (parentActivity as MainActivity).findViewCached<AppBarLayout>(R.id.appBarLayout)
                                                ViewCompat.setElevation(appBarLayout!!, 0F)
                                            }

                                            // These flags clear the loading state so that a
                                            // next-page request can go ahead.
                                            templatesFragment.adapter!!.isLoading = false
                                            templatesFragment.isBusy = false
                                            templatesFragment.hasMoreData = true

                                        } else {
                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.setVisibility(View.VISIBLE)
                                            // Later pages are posted to the view's message queue,
                                            // so the append runs after the current dispatch
                                            // finishes, and not inside it.
                                            templatesFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!
                                                .post(TemplateListUpdater(templatesFragment, next_templates))
                                        }

                                        // On the first handled result both tooltip flags are
                                        // simply stored as shown; the days tooltip is shown only
                                        // when the blank-canvas flag is set and the days flag is
                                        // not.
                                        if (!templatesFragment.preferences.getBoolean("SHOW_BLANK_CANVAS_TOOLTIP")) {
                                            templatesFragment.preferences.setBoolean("SHOW_DAYS_TOOLTIP", true)
                                            templatesFragment.preferences.setBoolean("SHOW_BLANK_CANVAS_TOOLTIP", true)
                                        } else if (!templatesFragment.preferences.getBoolean("SHOW_DAYS_TOOLTIP")) {
                                            templatesFragment.preferences.setBoolean("SHOW_DAYS_TOOLTIP", true)
                                            (templatesFragment.parentActivity as MainActivity).showDaysTooltip()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    MyApplication.instance
                                }
                            } else {
                                // For a false status, paging stops, and the empty view appears
                                // only if nothing has been loaded so far.
                                if (templatesFragment.adapter != null) {
                                    templatesFragment.adapter!!.isLoading = false
                                }
                                templatesFragment.isBusy = false
                                templatesFragment.hasMoreData = false
                                if (templatesFragment.templates.size == 0) {
                                    if (templatesFragment.findViewCached<LinearLayout>(R.id.empty_view) != null) {
                                        templatesFragment.findViewCached<LinearLayout>(R.id.empty_view)!!.setVisibility(View.VISIBLE)
                                        templatesFragment.findViewCached<AppCompatTextView>(R.id.tvNotFound)!!
                                            .setText(templatesFragment.getString(R.string.err_custom_quote))
                                    }
                                } else {
                                    if (templatesFragment.findViewCached<LinearLayout>(R.id.empty_view) != null) {
                                        templatesFragment.findViewCached<LinearLayout>(R.id.empty_view)!!.setVisibility(View.GONE)
                                    }
                                }
                            }
                            // This is cleared for every result matching this fragment's index,
                            // whatever its status and even if an exception was caught above.
                            templatesFragment.isLoadingData = false
                        }
                        // For index -1, the featured set is cached app-wide only when its status
                        // is true, but it is still inserted into page 0 here.
                        if (item.index == -1) {
                            if (item.status) {
                                MyApplication.instance.currentTemplate = item
                            }
                            var hasAd = false
                            var hasFeaturedBtn = false
                            for (templateItem in templatesFragment.templates) {
                                if (templateItem.featured == 1) {
                                    hasAd = true
                                }
                                if (templateItem.viewType == AppConstants.ITEMS_PER_PAGE) {
                                    hasFeaturedBtn = true
                                }
                            }

                            // Unlike the first-page path, this can run on a populated list, so
                            // existing entries shift down by item.data.size positions.
                            if (templatesFragment.pageIndex == 0 && !hasAd) {
                                item.data.forEachIndexed { i, s ->
                                    templatesFragment.templates.add(if (hasFeaturedBtn) i + 1 else i, s)
                                }
                                // Without an adapter, the items are still added to templates and
                                // appear once an adapter is built around that list.
                                templatesFragment.adapter?.notifyItemRangeInserted(if (hasFeaturedBtn) 1 else 0, item.data.size)
                            }
                        }
                    }
                } else if (d is Resource.Failure) {
                } else if (d is Resource.Loading) {
                    // The refresh spinner shows only for an initial load with nothing listed yet,
                    // and swipeRefreshTemplates must exist.
                    if (templatesFragment.templates.size == 0) {
                        templatesFragment.findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshTemplates)!!.isRefreshing = true
                    }
                }
            }
        }
    }
}
