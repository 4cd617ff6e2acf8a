/*
 * Waits for the preview layout's first global layout pass, then unregisters itself and loads the
 * activity's label image into the preview image view at full size.
 */
package app.listeners

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talrivo.R
import com.talrivo.activities.ReminderTemplateActivity

class ReminderLayoutListener(val activity: ReminderTemplateActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val constraintLayout = activity.findViewById<ConstraintLayout>(R.id.layoutPreview)
        // onGlobalLayout fires on every layout pass. Removing the listener first makes the image
        // load only once.
        constraintLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val context = activity.getActivity()
        // Bypasses both the memory and disk caches and decodes in ARGB_8888 at the source's
        // original size. The preview is therefore always fetched fresh at full resolution and full
        // colour.
        Glide.with(context).load(activity.label).apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(activity.findViewById<AppCompatImageView>(R.id.preview_image))
    }

}
