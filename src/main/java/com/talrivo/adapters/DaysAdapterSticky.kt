/*
 * Lists celebration groups, each row holding a fixed two-column grid of Day cells drawn by a child
 * CelebrationDaysAdapter. As a StickyHeaderCallback it creates and binds the header view that
 * shows a group's name and gives each position a header id. The constructor adds one of two scroll
 * listeners, chosen by the parent's layout manager, and each of them is given the sticky header
 * view and this adapter. Each row holder owns a days list that its child adapter shares, so
 * binding a row means refilling that list. Tapping a day starts DaysDetailActivity with the tapped
 * Day passed as the "childArray" extra.
 */
package com.talrivo.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.adapters.CelebrationDaysAdapter
import app.ui.adapters.ScrollToTopListener
import app.ui.adapters.StickyDaysScrollListener
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.pojos.CelebrationData
import com.talrivo.pojos.Day
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.views.ParentRecyclerView
import stickyheader.StickyHeaderCallback

class DaysAdapterSticky(activity: FragmentActivity, stickyHeader: AppCompatImageView, view: ParentRecyclerView, stringsList: ArrayList<CelebrationData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderCallback {
    var currentPosition: Int = 0
    private var activity: Activity? = null
    private var celebrations: ArrayList<CelebrationData> = ArrayList()
    private var stickyHeader: AppCompatImageView? = null

    init {
        this.activity = activity
        this.stickyHeader = stickyHeader
        RetrofitHelper().buildHeaders()
        (view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested first; in
        // the other order a grid would get ScrollToTopListener. Any other layout manager gets no
        // scroll listener.
        if (view.layoutManager is GridLayoutManager) {
            val layoutManager = view.layoutManager as GridLayoutManager
            view.addOnScrollListener(StickyDaysScrollListener(stickyHeader, this))
        } else if (view.layoutManager is LinearLayoutManager) {
            val layoutManager = view.layoutManager as LinearLayoutManager
            view.addOnScrollListener(ScrollToTopListener(stickyHeader, this))
        }


        // The caller's list is kept by reference, not copied, so later changes to it show up here
        // after a notify call.
        this.celebrations = stringsList
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.celeb_days_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * Position -1, a null holder or a position past the list end leaves the header text as it was,
     * and any exception while binding is printed.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as HeaderViewHolder?
        if (holder == null || position == -1) {
            return
        }
        try {
            if (position < celebrations.size) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.header).text = celebrations[position].name
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    override fun getHeaderId(position: Int): Int {
        // The header id is the group's id; the position must lie within celebrations, with no
        // bounds check here.
        return celebrations!![position].id
    }

    override fun getItemCount(): Int {
        return this.celebrations!!.size

    }

    /**
     * holder.days is the same ArrayList the child adapter was built with, so changing its contents
     * changes what the grid shows. It is cleared, the child is notified while it is empty, and
     * then the group's days are added.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is ItemViewHolder) {
                if (position != -1) {
                    if (position < celebrations.size) {
                        holder.days.clear()
                        if (holder.childAdapter != null) {
                            holder.childAdapter?.notifyDataSetChanged()
                        }
                        holder.days.addAll(celebrations[position].days)
                    }

                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        var v: View


        // Every row uses the same layout, whatever viewType is passed in.
        v = LayoutInflater.from(activity).inflate(R.layout.celebration_item, parent, false)
        holder = ItemViewHolder(v)
        return holder
    }

    override fun getItemId(position: Int): Long {
        // The item id is the position, so moving a group changes its id.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position, and every row builds its own grid once.
        return position
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var childAdapter: CelebrationDaysAdapter? = null
        internal var days: ArrayList<Day> = ArrayList()
        val layoutManager: GridLayoutManager

        init {
            // the child grid does not scroll on its own
            layoutManager = object : GridLayoutManager(itemView.context, 2) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            // The child adapter receives this holder's own days list, which onBindViewHolder
            // refills. activity and stickyHeader are set in the outer init, so they are non-null
            // here.
            this.childAdapter = CelebrationDaysAdapter(activity!!, stickyHeader!!, itemView.findViewById(R.id.recyclerViewChild), days)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).layoutManager = layoutManager
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).adapter = childAdapter
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).adapter!!.notifyDataSetChanged()
            (childAdapter as CelebrationDaysAdapter).setDayClickListener(DayClickListener(this@DaysAdapterSticky, this))
        }

        private inner class DayClickListener(val daysAdapterSticky: DaysAdapterSticky, private val itemViewHolder: ItemViewHolder) : CelebrationDaysAdapter.DayClickListener {
            /**
             * The position is read from the holder's current days list, so it refers to the group
             * most recently bound to this row.
             */
            override fun onDayClick(position: Int) {
                activity!!.startActivity(Intent(activity, DaysDetailActivity::class.java)
                        .putExtra("childArray", itemViewHolder.days[position]))
            }
        }
    }

    /**
     * The header holder keeps no fields; onBindHeaderViewHolder finds its text view by id each
     * time it binds.
     */
    inner class HeaderViewHolder(
            view: View) : RecyclerView.ViewHolder(view)
}
