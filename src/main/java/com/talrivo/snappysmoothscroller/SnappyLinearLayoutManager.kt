/*
 * A LinearLayoutManager whose smooth scrolls come from one shared SnapLinearSmoothScroller
 * builder. The setters write duration, interpolator, snap offset, speed and snap type into that
 * builder. smoothScrollToPosition adds the target and a vector provider, then builds a new
 * scroller from it.
 */
package com.talrivo.snappysmoothscroller

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.LinearVectorProvider
import app.scroll.SnapLinearSmoothScroller

class SnappyLinearLayoutManager : LinearLayoutManager {
    var scrollerConfig: SnapLinearSmoothScroller.Builder =
        SnapLinearSmoothScroller.Builder()

    /**
     * Orientation is always horizontal.
     */
    constructor(activity: AppCompatActivity?) : super(activity, RecyclerView.HORIZONTAL, false) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}


    /**
     * Like the other setters, this only changes the builder. The value takes effect at the next
     * smoothScrollToPosition, when the scroller is built.
     */
    fun setDuration(duration: Int) {
        scrollerConfig.duration = duration
    }

    fun setInterpolator(interpolator: Interpolator?) {
        scrollerConfig.interpolator = interpolator
    }

    fun setSnapOffset(snapOffset: Int) {
        scrollerConfig.snapOffset = snapOffset
    }

    fun setSpeed(speed: Int) {
        scrollerConfig.speed = speed
    }

    /**
     * Any value set here is replaced by CENTER inside smoothScrollToPosition before the scroller
     * is built.
     */
    fun setSnapType(snapType: SnapType) {
        scrollerConfig.snapType = snapType
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?,
        position: Int
    ) {
        // This is the shared builder itself, so every change below stays on it for later scrolls.
        val snapLinearSmoothScroller = scrollerConfig
        snapLinearSmoothScroller.snapType = SnapType.CENTER
        snapLinearSmoothScroller.targetPosition = position
        snapLinearSmoothScroller.vectorProvider = (LinearVectorProvider(this))

        startSmoothScroll(
            scrollerConfig.build(
                recyclerView.context
            )
        )
    }
}
