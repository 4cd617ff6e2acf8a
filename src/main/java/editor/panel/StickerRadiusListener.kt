/*
 * Rebuilds the bitmap of a selected photo sticker as its radius seek bar moves. When a drag
 * starts, the sticker's filtered bitmap is passed with its flip flags to d5_2.o, and the result is
 * kept in flippedBitmap. Each user progress step then sets mCurrentRadius and replaces mBitmap
 * with d5_2.t of that kept bitmap, so the drag start must run before the progress changes for the
 * kept bitmap to match the current sticker.
 */
package editor.panel

import android.graphics.Bitmap
import android.widget.SeekBar
import app.asset.AppConstants
import app.editing.gestures.StickerView
import com.google.android.gms.internal.ads.d5_2
import com.talrivo.pojos.ElementType

class StickerRadiusListener(val owner: PanelFragment) : SeekBar.OnSeekBarChangeListener {
    /**
     * Shared between drag start and progress steps. It keeps the last drag's bitmap until the next
     * drag start overwrites it and is not cleared when a drag ends.
     */
    var flippedBitmap: Bitmap? = null

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val containerGroup = owner.containerGroup
            if (containerGroup != null) {
                val count = containerGroup.childCount
                if (count > 0) {
                    for (i in 0 until count) {
                        val child = containerGroup.getChildAt(i)
                        val localizedPath =
                            (child.id == AppConstants.selectedIndex && AppConstants.elementType == ElementType.STICKER_PHOTO)
                        // Both the id and the global element type must match. The cast throws
                        // ClassCastException if the matched child is not a StickerView.
                        if (localizedPath) {
                            val stickerView = child as StickerView
                            stickerView.mCurrentRadius = progress
                            val bitmap = flippedBitmap
                            // With no kept bitmap, mBitmap becomes null instead of keeping its old
                            // image.
                            stickerView.mBitmap = if (bitmap != null) d5_2.t(
                                bitmap,
                                stickerView.mCurrentRadius
                            ) else null
                            stickerView.invalidate()
                        }
                    }
                }
            }
            val holder = owner.binding
            // Shows the raw progress with a percent sign, for example 12 as "12%", even when there
            // is no container.
            holder.radiusText.text = progress.toString() + "%"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val containerGroup = owner.containerGroup
        if (containerGroup != null) {
            val count = containerGroup.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val child = containerGroup.getChildAt(i)
                    val localizedPath =
                        (child.id == AppConstants.selectedIndex && AppConstants.elementType == ElementType.STICKER_PHOTO)
                    if (localizedPath) {
                        val stickerView = child as StickerView
                        val bitmap = stickerView.mFilteredBitmap
                        // The flip flags are compared with 1, so only the value 1 counts as
                        // flipped. A null filtered bitmap clears flippedBitmap.
                        flippedBitmap = if (bitmap != null) {
                            d5_2.o(
                                bitmap,
                                stickerView.flipX == 1,
                                stickerView.flipY == 1
                            )
                        } else {
                            null
                        }
                    }
                }
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val containerGroup = owner.containerGroup
        if (containerGroup != null) {
            val count = containerGroup.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val child = containerGroup.getChildAt(i)
                    val localizedPath =
                        (child.id == AppConstants.selectedIndex && AppConstants.elementType == ElementType.STICKER_PHOTO)
                    if (localizedPath) {
                    }
                }
            }
        }
    }
}
