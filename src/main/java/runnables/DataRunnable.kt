package runnables

import app.asset.AppConstants
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.pojos.Data

/**
 * kind 2: appends a loaded page of a day's templates to DaysDetailActivity's list, in place of
 * the loading row, and lets the next page be asked for.
 */
class DataRunnable(private val kind: Int, private val target: Any, private val payload: Any) : Runnable {
    override fun run() {
        if (kind != 2) return
        val activity = target as DaysDetailActivity
        @Suppress("UNCHECKED_CAST")
        val page = payload as ArrayList<Data>
        val adapter = activity.adapter
        if (adapter != null) {
            val loading = activity.dataList.indexOfLast { it.viewType == AppConstants.LOADER_VIEW_TYPE }
            if (loading != -1) {
                activity.dataList.removeAt(loading)
                adapter.notifyItemRemoved(loading)
            }
            val start = activity.dataList.size
            activity.dataList.addAll(page)
            adapter.differ.submitList(activity.dataList)
            adapter.notifyItemRangeInserted(start, page.size)
            adapter.isLoading = false
        }
        activity.initialized = true
    }
}
