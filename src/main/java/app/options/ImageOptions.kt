package app.options

import com.bumptech.glide.request.RequestOptions

/** Glide request options for the gallery's previews. */
class ImageOptions {
    fun build(): RequestOptions = RequestOptions().centerCrop()
}
