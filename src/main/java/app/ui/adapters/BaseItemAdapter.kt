/*
 * Base for list adapters whose subclasses map each item to a view type and build the holder for
 * it; the view type doubles as the layout resource to inflate. When given a RecyclerView, the
 * constructor turns off change animations and attaches a grid or linear pagination listener. That
 * listener reads and writes the pagination fields at the bottom of the class and calls
 * loadMoreListener when the end of the list is near.
 */
package app.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.asset.OnRefreshListener
import java.util.Locale

abstract class BaseItemAdapter<T>(
    parentActivity: FragmentActivity,
    imageView: AppCompatImageView? = null,
    recyclerView: RecyclerView? = null,
    listItems: ArrayList<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var activity: Activity
    var items: ArrayList<T>
    var onItemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Must return a layout resource id, because onCreateViewHolder inflates the view type
     * directly.
     */
    abstract fun getItemType(item: T): Int
    abstract fun createViewHolder(view: View?, viewType: Int): RecyclerView.ViewHolder

    final override fun getItemViewType(position: Int): Int {
        return getItemType(items[position])
    }

    init {
        this.activity = parentActivity
        this.items = listItems
        // The lowercased package name is computed but not used
        Regex("\\.").replace(parentActivity.packageName, "_").lowercase(Locale.getDefault())

        // The cast needs an item animator that is a SimpleItemAnimator, such as the default
        // DefaultItemAnimator; a null or different animator throws here.
        if (recyclerView != null) {
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recyclerView.layoutManager
                ?.apply {
                    // GridLayoutManager is tested first because it extends LinearLayoutManager.
                    // Any other layout manager, or none at all, gets no pagination listener.
                    when (this) {
                        is GridLayoutManager -> {
                            recyclerView.addOnScrollListener(GridPaginationListener(this@BaseItemAdapter as BaseItemAdapter<Any?>, imageView))
                        }

                        is LinearLayoutManager -> {
                            recyclerView.addOnScrollListener(LinearPaginationListener(this@BaseItemAdapter as BaseItemAdapter<Any?>, imageView))
                        }
                    }
                }
        }

    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return createViewHolder(view, viewType)

    }

    // Pagination Recycler View

    @JvmField
    var isLoading = false
    /**
     * These fields are shared with the pagination listeners, which store the item count and last
     * visible position in them. After calling loadMoreListener the listeners set isLoading, so a
     * load fires only once until isLoading is set back to false.
     */
    val visibleThreshold = 3
    var firstVisiblePosition = 0
    var totalItemCount = 0
    var loadMoreListener: OnRefreshListener? = null

}
