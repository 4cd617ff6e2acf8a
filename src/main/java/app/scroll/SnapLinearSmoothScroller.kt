/*
 * Smooth-scrolls a RecyclerView to a target item and settles it by a SnapType, with optional start
 * and end padding, all set through the Builder. The VectorProvider supplies the direction to the
 * target. On the first seek step the scroller estimates whether the jump is long enough for a
 * distance-proportional time. Once the target is laid out, onTargetFound replaces the base final
 * step with one using the fixed duration and interpolator. calculateDtToFit picks the final
 * offset, which may then be clamped against the outer edge of the first or last item when that
 * item is attached.
 */
package app.scroll

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.snappysmoothscroller.SnapType

public class SnapLinearSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    /**
     * Returns null when the Builder set no provider.
     */
    public override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        return vectorProvider?.computeScrollVectorForPosition(targetPosition)
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
        super.onTargetFound(targetView, state, action)
        var dx: Int = 0
        // Each axis's preference is the sign of mTargetVector on that axis, or 0 when that
        // component is zero or there is no vector.
        if(mTargetVector != null) if (mTargetVector!!.x != 0f) dx =
            if (mTargetVector!!.x > 0f) 1 else -1
        dx = calculateDxToMakeVisible(targetView, dx)

        var dy = 0
        if (mTargetVector != null) {
            if (mTargetVector!!.y != 0f) dy =
                if (mTargetVector!!.y > 0f) 1 else -1
        }
        dy = calculateDyToMakeVisible(targetView, dy)
        // Coming after super, this update replaces the base duration and interpolator, so every
        // final approach takes duration ms with this interpolator.
        action.update(-dx, -dy, duration, interpolator)
    }

    protected override fun onSeekTargetStep(dx: Int, dy: Int, state: RecyclerView.State, action: Action) {
        // The estimate runs once per scroller; afterwards scrollVector holds either a long-jump
        // estimate or ZERO_VECTOR.
        if (scrollVector == null) {
            val layoutManager = layoutManager
            if (layoutManager != null && layoutManager.childCount > 0 && layoutManager.itemCount > 0 && (layoutManager.canScrollHorizontally() || layoutManager.canScrollVertically())) {
                // Estimate the distance to the target from the average child size
                val targetPos = getTargetPosition()
                val firstChildPos = layoutManager.getPosition(layoutManager.getChildAt(0)!!)
                val childCount = layoutManager.childCount
                var widthSum = 0
                var heightSum = 0

                for (childIndex in 0 until childCount) {
                    val child = layoutManager.getChildAt(childIndex)
                    widthSum += child!!.width
                    heightSum += child.height
                }

                var distanceX = 0
                var distanceY = 0
                if (layoutManager.canScrollHorizontally()) {
                    val avgWidth = widthSum / childCount
                    // Distance is the position gap times the average child size: first child 0,
                    // target 200 and average height 60 give 12000 px.
                    distanceX = Math.abs((firstChildPos - targetPos) * avgWidth)
                }

                if (layoutManager.canScrollVertically()) {
                    val avgHeight = heightSum / childCount
                    distanceY = Math.abs((firstChildPos - targetPos) * avgHeight)
                }

                val distance = Math.sqrt(distanceX.toDouble() * distanceX + distanceY.toDouble() * distanceY).toInt()
                // Only estimates above 10000 px get a vector, so that 12000 px jump gets
                // ScrollVector(12000, millisPerInch).
                if (distance > 10000) {
                    scrollVector = ScrollVector(distance.toFloat(), millisPerInch.toFloat())
                }
            }

            if (scrollVector == null) {
                // Marks the estimate as done without a long jump, so calculateTimeForScrolling
                // uses the base timing.
                scrollVector = ZERO_VECTOR
            }
        }

        super.onSeekTargetStep(dx, dy, state, action)
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        if (scrollVector != null && scrollVector !== ZERO_VECTOR) {
            // Scales the stored time by the share of the distance asked for: 1200 px of a 12000
            // px, 500 ms estimate gives 50 ms; a result of 0 or less falls back to super.
            val ratio = dx.toFloat() / scrollVector!!.dx
            val time = (scrollVector!!.dy * ratio).toInt()
            if (time > 0) {
                return time
            }
        }

        return super.calculateTimeForScrolling(dx)
    }

    /**
     * Acts only when the last attached child is the last item. It returns the larger of dx and the
     * gap from that item's outer right edge (decoration and margin included) to the right padding
     * edge. Width 1000, paddingRight 20, right 950 and margin 10 give a gap of 20, so dx 5 becomes
     * 20. Without horizontal scrolling it returns 0.
     */
    private fun clampRightEdge(dx: Int): Int {
        val layoutManager = layoutManager
        return if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            val lastView = layoutManager.getChildAt(layoutManager.childCount - 1)
            if (layoutManager.getPosition(lastView!!) != layoutManager.itemCount - 1) {
                return dx
            } else {
                val view = layoutManager.getChildAt(layoutManager.childCount - 1)
                val params = view!!.layoutParams as RecyclerView.LayoutParams
                val bottom = layoutManager.width - layoutManager.paddingRight
                val viewEnd = view.right + layoutManager.getRightDecorationWidth(view) + params.rightMargin
                val delta = bottom - viewEnd
                if (dx < delta) delta else dx
            }
        } else {
            0
        }
    }

    /**
     * Mirrors clampRightEdge at the first item: returns the smaller of dx and paddingLeft plus how
     * far the item's outer left edge lies left of 0; paddingLeft 16, left -40 and margin 8 give
     * 64, so dx 100 becomes 64.
     */
    private fun clampLeftEdge(dx: Int): Int {
        val layoutManager = layoutManager
        return if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            val firstView = layoutManager.getChildAt(0)
            if (layoutManager.getPosition(firstView!!) != 0) {
                return dx
            } else {
                val view = layoutManager.getChildAt(0)
                val params = view!!.layoutParams as RecyclerView.LayoutParams
                val viewStart =
                    -(view.left - layoutManager.getLeftDecorationWidth(view) - params.leftMargin)
                val delta = layoutManager.paddingLeft + viewStart
                if (dx > delta) delta else dx
            }
        } else {
            0
        }
    }

    /**
     * clampLeftEdge on the vertical axis, using top, top decoration, topMargin and paddingTop.
     */
    private fun clampTopEdge(dy: Int): Int {
        val layoutManager = layoutManager
        return if (layoutManager != null && layoutManager.canScrollVertically()) {
            val firstView = layoutManager.getChildAt(0)
            if (layoutManager.getPosition(firstView!!) != 0) {
                return dy
            } else {
                val view = layoutManager.getChildAt(0)
                val params = view!!.layoutParams as RecyclerView.LayoutParams
                val viewStart =
                    -(view.top - layoutManager.getTopDecorationHeight(view) - params.topMargin)
                val delta = layoutManager.paddingTop + viewStart
                if (dy > delta) delta else dy
            }
        } else {
            0
        }
    }

    /**
     * clampRightEdge on the vertical axis: the larger of dy and the gap from the last item's outer
     * bottom to height minus paddingBottom.
     */
    private fun clampBottomEdge(dy: Int): Int {
        val layoutManager = layoutManager
        return if (layoutManager != null && layoutManager.canScrollVertically()) {
            val lastView = layoutManager.getChildAt(layoutManager.childCount - 1)
            return if (layoutManager.getPosition(lastView!!) != layoutManager.itemCount - 1) {
                return dy
            } else {
                val view = layoutManager.getChildAt(layoutManager.childCount - 1)
                val params = view!!.layoutParams as RecyclerView.LayoutParams
                val bottom = layoutManager.height - layoutManager.paddingBottom
                val viewEnd =
                    view.bottom + layoutManager.getBottomDecorationHeight(view) + params.bottomMargin
                val delta = bottom - viewEnd
                if (dy < delta) delta else dy
            }
        } else {
            0
        }
    }

    private var snapType: SnapType = SnapType.VISIBLE
    private var vectorProvider: VectorProvider? = null
    /**
     * Interpolator and duration shape only the final step set in onTargetFound.
     */
    private var interpolator: Interpolator = DecelerateInterpolator()
    private var duration = 600
    /**
     * Set through the Builder's speed; used only as the time for an estimated long jump.
     */
    private var millisPerInch = 500
    private var startPadding = 0
    private var endPadding = 0
    private var scrollVector: ScrollVector? = null

    /**
     * dx holds the estimated distance in px and dy the time in ms for it, as
     * calculateTimeForScrolling reads them.
     */
    internal class ScrollVector(val dx: Float, val dy: Float)

    interface VectorProvider {
        fun computeScrollVectorForPosition(targetPosition: Int): PointF?
    }

    public class Builder {
        var snapType: SnapType? = null
        var vectorProvider: VectorProvider? = null
        var interpolator: Interpolator? = null
        /**
         * A negative value keeps the scroller's 600 ms; 0 is accepted.
         */
        var duration = -1
        var startPadding = 0
        var endPadding = 0
        var targetPosition = 0
        /** Added to both paddings, so START and END snaps stop this far inside the list. */
        var snapOffset = 0
        /** When positive, the time in ms of an estimated long jump. */
        var speed = 0

        /**
         * Copies only options that were set, leaving the scroller's defaults otherwise;
         * targetPosition and both paddings are always copied.
         */
        public fun build(context: Context?): SnapLinearSmoothScroller {
            val smoothScroller = SnapLinearSmoothScroller(context)
            smoothScroller.targetPosition = targetPosition

            if (vectorProvider != null) {
                smoothScroller.vectorProvider = vectorProvider
            }

            if (snapType != null) {
                smoothScroller.snapType = snapType as SnapType
            }

            if (0 <= duration) {
                smoothScroller.duration = duration
            }

            if (interpolator != null) {
                smoothScroller.interpolator = interpolator!!
            }

            if (0 < speed) {
                smoothScroller.millisPerInch = speed
            }

            smoothScroller.startPadding = startPadding + snapOffset
            smoothScroller.endPadding = endPadding + snapOffset
            return smoothScroller

        }
    }

    /**
     * Only positive offsets are clamped; zero, negative and VISIBLE offsets pass through
     * unchanged. CENTER takes the left-edge clamp here because dx is known positive.
     */
    override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
        var dx = super.calculateDxToMakeVisible(view, snapPreference)
        if (dx == 0) {
            return dx
        } else if (dx < 0) {
            return dx
        } else {
            when (snapType) {
                SnapType.START -> dx = this.clampRightEdge(dx)
                SnapType.END -> dx = this.clampLeftEdge(dx)
                SnapType.CENTER -> if (dx > 0) {
                    dx = this.clampLeftEdge(dx)
                } else {
                    dx = this.clampRightEdge(dx)
                }

                else -> return dx
            }

            return dx
        }
    }

    /**
     * Unlike the horizontal version, both signs are clamped: START uses the bottom edge, END the
     * top, and CENTER the top for positive dy and the bottom for negative.
     */
    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        var dy = super.calculateDyToMakeVisible(view, snapPreference)
        if (dy == 0) {
            return dy
        } else {
            when (snapType) {
                SnapType.START -> dy = this.clampBottomEdge(dy)
                SnapType.END -> dy = this.clampTopEdge(dy)
                SnapType.CENTER -> if (dy > 0) {
                    dy = this.clampTopEdge(dy)
                } else {
                    dy = this.clampBottomEdge(dy)
                }

                else -> return dy
            }

            return dy
        }
    }

    /**
     * snapPreference is used only by the fallback branch. START moves the view start to boxStart +
     * startPadding (box 0, padding 24, view at 300 gives -276). END moves the view end to boxEnd -
     * endPadding. CENTER ignores padding (box 0..1000, view 100..300 gives 300).
     */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {

        return when (snapType) {
            SnapType.START -> {
                startPadding + boxStart - viewStart
            }

            SnapType.END -> {
                boxEnd - viewEnd - endPadding
            }

            SnapType.CENTER -> {
                boxStart + (boxEnd - boxStart - (viewEnd - viewStart)) / 2 - viewStart
            }

            // Moves only as far as needed: forward when the view starts before the padded start,
            // back by the overflow when it ends past the padded end (box 0..1000, view 900..1100,
            // no padding gives -100), otherwise 0.
            SnapType.VISIBLE -> {
                var dtStart = startPadding + boxStart - viewStart
                if (dtStart > 0) {
                    return dtStart
                } else {
                    val dtEnd = boxEnd - viewEnd - endPadding
                    if (dtEnd >= 0) 0 else dtEnd
                }
            }

            else ->  super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
        }
    }

    companion object {
        /**
         * A shared marker that calculateTimeForScrolling compares by identity.
         */
        private val ZERO_VECTOR = ScrollVector(0.0f, 0.0f)
    }
}
