package inputdata

import com.talrivo.croppy.inputview.SizeInputViewType

/**
 * The crop size in original-bitmap pixels, with the side it was given by.
 */
data class SizeInputData(
    val type: SizeInputViewType,
    val widthValue: Float,
    val heightValue: Float
)
