/*
 * Models the crop gesture as idle, none, or dragging one particular edge or corner.
 */
package crop.state

import com.talrivo.croppy.util.model.Corner
import com.talrivo.croppy.util.model.Edge

internal sealed class CropState{

    object Idle: CropState()

    object None: CropState()

    data class DraggingEdge(var edge: Edge):CropState()
    data class DraggingCorner(var corner: Corner): CropState()



}
