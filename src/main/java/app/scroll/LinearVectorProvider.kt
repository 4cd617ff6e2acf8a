/*
 * Adapts a LinearLayoutManager to the scroller's VectorProvider by handing each target position
 * straight to the manager's own scroll-vector computation.
 */
package app.scroll

import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager

internal class LinearVectorProvider(private val layoutManager: LinearLayoutManager) :
        SnapLinearSmoothScroller.VectorProvider {
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        return layoutManager.computeScrollVectorForPosition(targetPosition)
    }
}
