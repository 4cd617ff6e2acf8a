package app.imaging

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** The gallery's image display settings. */
object Prefs {
    @JvmStatic
    fun defaultTransition(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
