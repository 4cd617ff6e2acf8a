/*
 * A StaggeredGridLayoutManager whose smooth scrolls are built from a shared
 * SnapLinearSmoothScroller builder, with a vector provider suited to staggered layouts.
 */
package com.talrivo.snappysmoothscroller

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.scroll.SnapLinearSmoothScroller
import app.scroll.StaggeredVectorProvider

class SnappyStaggeredGridLayoutManager(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : StaggeredGridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * One builder is reused for every scroll, so configuration set on it persists between scrolls.
     */
    var scrollerConfig: SnapLinearSmoothScroller.Builder =
        SnapLinearSmoothScroller.Builder()

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?,
        position: Int
    ) {
        val snapLinearSmoothScroller = scrollerConfig
        snapLinearSmoothScroller.targetPosition = position
        // The staggered provider is used here because this manager is not a LinearLayoutManager,
        // unlike the other two snappy managers.
        snapLinearSmoothScroller.vectorProvider = (StaggeredVectorProvider(this))

        startSmoothScroll(
            scrollerConfig.build(
                recyclerView.context
            )
        )
    }
}
