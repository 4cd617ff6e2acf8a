/*
 * Loads a pager page's preview image into its image view after the page layout has been laid out.
 * Glide decodes it at original size, with both memory and disk caching turned off, so each new
 * page reads the file afresh.
 */
package com.talrivo.activities

import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.talrivo.R
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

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

        val rb = Glide.with(adapter.context).load(path)
        // SIZE_ORIGINAL in both dimensions keeps the bitmap at the file's own pixel size instead
        // of the view's size. How it is shown then depends on the ratio the adapter set.
        rb.apply(
            (RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).format(DecodeFormat.PREFER_ARGB_8888))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        )
            .into(view.findViewById<AppCompatImageView>(R.id.pagerImg))
    }
}
