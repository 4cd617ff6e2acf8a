package com.talrivo.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list that scrolls by itself while it is attached; with looping on, it starts over
 * from the first item when it reaches the end.
 */
class AutoScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var loopEnabled = false
    private var running = false

    private val scrollStep = object : Runnable {
        override fun run() {
            if (!running) return
            if (canScrollHorizontally(1)) {
                scrollBy(STEP_PX, 0)
            } else if (loopEnabled) {
                scrollToPosition(0)
            }
            postDelayed(this, FRAME_MS)
        }
    }

    fun setLoopEnabled(enabled: Boolean) {
        loopEnabled = enabled
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        running = true
        postDelayed(scrollStep, FRAME_MS)
    }

    override fun onDetachedFromWindow() {
        running = false
        removeCallbacks(scrollStep)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP_PX = 2
        private const val FRAME_MS = 16L
    }
}
