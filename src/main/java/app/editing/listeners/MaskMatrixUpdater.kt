package app.editing.listeners

import android.graphics.Matrix
import app.editing.gestures.MaskImageView
import kotlin.jvm.internal.Ref

/**
 * Restores scale, rotation and translation of the mask image matrix from the given values.
 */
class MaskMatrixUpdater(
    private val maskImageView: MaskImageView,
    private val tempTraX: Ref.FloatRef,
    private val tempTraY: Ref.FloatRef,
    private val tempScale: Ref.FloatRef
) : Runnable {

    override fun run() {
        // Applies scale, rotation and translation back onto the mask display matrix.
        val h1 = maskImageView
        val traX = tempTraX.element
        val traY = tempTraY.element
        val scale = tempScale.element
        val matrix: Matrix = h1.mMatrix
        val f = 1f
        // Divides out baseScale and applies the target scale; for example, baseScale 2 and scale 3
        // give 1.5.
        val f1 = f / h1.baseScale * scale
        matrix.postScale(f1, f1)
        h1.baseScale = scale
        h1.setImageMatrix(h1.mMatrix)
        val f2 = h1.rotationAngle
        if (f2 != 0f) {
            // Rotation turns about the view centre and is skipped at zero.
            h1.mMatrix.postRotate(f2, h1.mWidth / 2f, h1.mHeight / 2f)
            h1.setImageMatrix(h1.mMatrix)
        }
        // Translation comes last and shifts by the difference from the current translation.
        h1.mMatrix.postTranslate(traX - h1.mTranslateX, traY - h1.mTranslateY)
        h1.setImageMatrix(h1.mMatrix)
    }
}
