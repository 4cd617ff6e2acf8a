package app.options

import com.bumptech.glide.request.RequestOptions

/** The Glide options of the gallery's thumbnails: cropped to fill their cell. */
class ImageOptions {
    fun build(): RequestOptions = RequestOptions().centerCrop()
}
