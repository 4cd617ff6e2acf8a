package loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Decodes the image at uri when subscribed; an unreadable or undecodable image ends in an error.
 */
class BitmapSource(private val context: Context, private val uri: Uri) : SingleOnSubscribe<Bitmap> {
    override fun subscribe(emitter: SingleEmitter<Bitmap>) {
        val bitmap = try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            emitter.onError(e)
            return
        }
        if (bitmap == null) emitter.onError(IllegalArgumentException("Cannot decode $uri")) else emitter.onSuccess(bitmap)
    }
}
