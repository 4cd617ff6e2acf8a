package app.imaging

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** The gallery's image-loading defaults. */
object Prefs {
    /** Thumbnails fade in as they load. */
    @JvmStatic
    fun defaultTransition(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
