package event

import android.graphics.Bitmap

/**
 * The outcome of loading the image to crop: the bitmap, or the error that stopped the load.
 */
class CropEvent(val bitmap: Bitmap?, val error: Throwable?)
