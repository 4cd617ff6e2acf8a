/*
 * Gives the scroller a unit direction toward the target in a staggered grid, -1 or 1 on the x axis
 * for horizontal layouts and on the y axis otherwise. The sign comes from comparing the target
 * with the first attached child's position, flipped for reverse layout.
 */
package app.scroll

import android.graphics.PointF
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

internal class StaggeredVectorProvider(private val layoutManager: StaggeredGridLayoutManager) : SnapLinearSmoothScroller.VectorProvider {
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val firstChildPos: Int
        val direction: Int
        // With no attached children the direction points backward, or forward when the layout is
        // reversed.
        if (layoutManager.childCount == 0) {
            direction = if (layoutManager.reverseLayout) 1 else -1
        } else {
            firstChildPos = if (layoutManager.childCount == 0) 0 else layoutManager.getPosition(
                layoutManager.getChildAt(
                    0
                )!!
            )
            // Reverse layout flips the comparison: first child 10 and target 3 give -1, or 1 when
            // reversed.
            direction = if (targetPosition < firstChildPos != layoutManager.reverseLayout) {
                -1
            } else {
                1
            }
        }
        return if (direction == 0) {
            null
        } else {
            if (layoutManager.orientation == RecyclerView.HORIZONTAL) PointF(
                direction.toFloat(),
                0.0f
            ) else PointF(0.0f, direction.toFloat())
        }
    }
}
