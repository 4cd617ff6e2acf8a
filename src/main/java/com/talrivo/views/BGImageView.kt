/*
 * Image view that serves as the background layer of an editor, storing style settings other code
 * reads and writes, and keeping the first bitmap it shows as originalBitmap. Setting bgColor drops
 * that bitmap and either tints the current image or replaces it with a solid colour, depending on
 * tintEnabled. Touches reach its gesture detector only while the selected element type is NONE,
 * BACKGROUND or BG.
 */
package com.talrivo.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.asset.AppConstants
import com.talrivo.pojos.ElementType
import ui.GestureListener

class BGImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    private var gestureDetector: GestureDetector? = GestureDetector(context, GestureListener(this))
    var colorName = ""
    var picture = ""
    var gradientResourceName = ""
    var filterName = ""
    var flipX = -1
    var flipY = -1
    var mAlpha = 1f
    var rotationAngle = 0f
    /**
     * Filled by the first image loaded through setImageBitmap or setImageURI and cleared by the
     * bgColor setter, so the next image after a colour becomes the new original.
     */
    var originalBitmap : Bitmap? = null
    var maskBitmap : Bitmap? = null
    var originalFilePath : String? = null
    var filterSelection = 0
    var adapterItemColorIndex = -1
    var frm = "0"
    var bi ="ffffff"
    /**
     * With tintEnabled false, bgColor = Color.RED swaps the drawable for a plain red
     * ColorDrawable; with it true, the current drawable stays and is tinted red.
     */
    var bgColor: Int = 0
        set(value) {
            if (originalBitmap != null) {
                originalBitmap = null
            }
            field = value

            if (tintEnabled) {
                imageTintList = ColorStateList.valueOf(value)
            } else {
                setImageDrawable(ColorDrawable(value))
            }
        }
    var tintColor : Int = 0
    /**
     * Read when bgColor is assigned, so it must be set beforehand to take effect.
     */
    var tintEnabled : Boolean = false
    var tintAlpha = 0.5f
    var tintColorName = ""
    var mCallbackListener: CallbackListener?
        get() = null
        set(value) {}
    var mEventCallbackListener: EventCallbackListener?
        get() = null
        set(value) {}
    var thumbX = 30f
    var hideNone : Boolean = false

    /**
     * Keeps its own copy of the alpha in mAlpha besides the View's alpha.
     */
    fun setElementAlpha(alpha: Float) {
        mAlpha = alpha
        this.alpha = alpha
        invalidate()
    }

    /**
     * Clears colorName, so a loaded image replaces any named colour.
     */
    override fun setImageBitmap(imagePath: Bitmap?) {
        super.setImageBitmap(imagePath)
        colorName = ""
        val bitmap = imagePath
        if (originalBitmap == null && bitmap != null) {
            originalBitmap = bitmap
        }
    }

    override fun setImageURI(imagePath: Uri?) {
        super.setImageURI(imagePath)
        if (originalBitmap == null) {
            // Only a URI that loads as a BitmapDrawable gives an original; any other drawable,
            // or none, leaves it null.
            val bitmapDrawable = this.drawable as? BitmapDrawable
            originalBitmap = bitmapDrawable?.bitmap

        }
    }

    /**
     * Wraps whatever drawable is current; passing false removes nothing, and enabling twice nests
     * one ripple inside another.
     */
    fun setRippleEnabled(isRippleEnabled: Boolean) {
        if (isRippleEnabled) {
            setImageDrawable(
                RippleDrawable(
                    ColorStateList.valueOf(Color.parseColor("#B3E2F4E6")), // Set the desired ripple color here
                    drawable,
                    null
                )
            )
        }
    }

    fun getThumbX() : Float? {
        return thumbX
    }

    fun setColorForSticker(thumbX: Float) {
        this.thumbX = thumbX
        invalidate()
    }

    fun setImageAdd(imageAdd : Boolean) {

    }

    fun setGradientEnabled(gradientEnabled : Boolean) {

    }

    fun setEditEnabled( editEnabled : Boolean) {

    }

    fun setColorSeekbarEnable(enable : Boolean) {

    }

    /**
     * Returns false for other element types so the touch passes to views underneath.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Return false for null event
        if (event == null) {
            return false
        }

        val selectedElementType = AppConstants.selectedElementType
        if (selectedElementType == ElementType.NONE ||
            selectedElementType == ElementType.BACKGROUND ||
            selectedElementType == ElementType.BG
        ) {
            val detector = gestureDetector
            if (detector != null) {
                // The detector's own result is ignored; returning true claims the whole gesture,
                // so later move and up events keep coming here.
                detector.onTouchEvent(event)
                return true
            }
        }
        return false
    }

    interface CallbackListener {
        fun onCallback()
    }

    interface EventCallbackListener {
        fun onEvent()
    }
}
