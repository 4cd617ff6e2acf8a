package com.talrivo.activities

import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.b_2
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.talrivo.R
import g3.f_2

/**
 * One-shot listener that loads the preview into pagerImg after the page's first layout.
 */
internal class ThumbnailLayoutListener(
    private val view: View,
    private val adapter: ImageActivity.ImagePagerAdapter,
    private val path: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Remove observer first to avoid re-firing
        view.findViewById<ConstraintLayout>(R.id.layoutItemImage)
            .viewTreeObserver
            .removeOnGlobalLayoutListener(this)

        val rb = b_2.f(adapter.context).m(path)
        // Requests the image at its original size in ARGB_8888 rather than scaled to the view.
        colorconvert.F(
            (f_2().y(true).g(q2.f_2.b).l(DecodeFormat.PREFER_ARGB_8888))
                .p(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        )
            .J(view.findViewById<AppCompatImageView>(R.id.pagerImg))
    }
}
