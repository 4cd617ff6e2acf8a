package viewstate

import com.talrivo.croppy.main.CroppyTheme
import com.talrivo.croppy.util.AspectRatio
import inputdata.SizeInputData

/**
 * Class defining the view state of the crop fragment
 *
 * @property sizeInputData Dimensions of the current crop rectangle, if known.
 */
data class CropFragmentViewState(
    val croppyTheme: CroppyTheme,
    val aspectRatio: AspectRatio,
    val sizeInputData: SizeInputData?
)
