package crop.model

import android.graphics.Bitmap

/**
 * Data class that represents the cropped bitmap
 *
 * @property croppedBitmap The cropped bitmap data
 */
data class CroppedBitmapData(val croppedBitmap: Bitmap?)
