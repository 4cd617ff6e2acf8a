/*
 * Runs one of four deferred view updates chosen by kind. It refreshes the layout of a TextArtView
 * held in a Kotlin Ref.ObjectRef, slides in the Instagram icon of SaveTemplateActivity, or
 * rebuilds a StickerView's bitmap. For any other kind it calls TextArtView.refreshText. target
 * must match the type each branch casts to.
 */
package app.listeners

import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.asset.ShowViewOnStartListener
import app.editing.gestures.StickerView
import com.google.android.gms.internal.ads.d5_2
import com.talrivo.R
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.editing.views.textview.TextArtView
import kotlin.jvm.internal.Ref

class ViewUpdateRunnable : Runnable {
    val kind: Int
    val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun run() {
        when (kind) {
            KIND_TEXT -> {
                // The ref's element must already be a TextArtView when this runs, or the cast
                // throws.
                val selectedLayer = target as Ref.ObjectRef<*>
                val element = selectedLayer.element as TextArtView
                element.refreshLayout()
            }

            KIND_CLOSE -> {
                val activity = target as SaveTemplateActivity
                val context = activity.getHostActivity()
                val view: View = activity.findViewById(R.id.imageViewInstagram)

                // Only a hidden icon is animated, so running this again while the icon is visible
                // has no effect.
                if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                    // Interaction is re-enabled before the slide-up animation starts.
                    view.isEnabled = true
                    view.isClickable = true
                    view.isFocusable = true
                    val anim: Animation = AnimationUtils.loadAnimation(
                        context,
                        R.anim.item_animation_slide_up
                    )
                    anim.setAnimationListener(ShowViewOnStartListener(view))
                    view.startAnimation(anim)
                }
            }

            KIND_STICKER -> {
                val stickerView = target as StickerView

                // The bitmap passes through d5_2.o with the flip flags, where a value of 1 means
                // true, and then through d5_2.t with mCurrentRadius. A null at either step stores
                // null.
                val mBitmap: Bitmap? = stickerView.mBitmap
                val flipped: Bitmap? = if (mBitmap != null) {
                    d5_2.o(mBitmap, stickerView.flipX == 1, stickerView.flipY == 1)
                } else {
                    null
                }
                val bitmap: Bitmap? = if (flipped != null) {
                    d5_2.t(
                        flipped,
                        stickerView.mCurrentRadius
                    )
                } else {
                    null
                }
                stickerView.mBitmap = bitmap
                // invalidate schedules a redraw with the new bitmap.
                stickerView.invalidate()
            }

            else -> {
                val textArtView = target as TextArtView
                TextArtView.refreshText(textArtView)
            }
        }
    }

    companion object {
        private const val KIND_CLOSE = 0
        private const val KIND_TEXT = 1
        private const val KIND_STICKER = 2
    }
}
