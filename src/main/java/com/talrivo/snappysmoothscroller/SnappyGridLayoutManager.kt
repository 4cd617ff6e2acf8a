/*
 * A GridLayoutManager whose smooth scrolls are built from a configurable SnapLinearSmoothScroller
 * builder, using a linear vector provider for this manager.
 */
package com.talrivo.snappysmoothscroller

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.LinearVectorProvider
import app.scroll.SnapLinearSmoothScroller

class SnappyGridLayoutManager(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): GridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * One builder is kept for the whole life of the manager. Settings put on it apply to every
     * later scroll.
     */
    var scrollerConfig: SnapLinearSmoothScroller.Builder =
        SnapLinearSmoothScroller.Builder()

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?,
        position: Int
    ) {
        // This is the same builder object, not a copy, so the target position and provider remain
        // on it after the scroll starts.
        val snapLinearSmoothScroller = scrollerConfig
        snapLinearSmoothScroller.targetPosition = position
        snapLinearSmoothScroller.vectorProvider = (LinearVectorProvider(this))

        startSmoothScroll(
            scrollerConfig.build(
                recyclerView.context
            )
        )
    }
}
