package app.tasks5

import android.graphics.Bitmap
import crop.model.CropViewModel
import event.CropEvent
import io.reactivex.functions.BiConsumer

/**
 * Hands the loaded image (or the load error) to the crop screen through the view model's events.
 */
class CropResultConsumer(private val viewModel: CropViewModel) : BiConsumer<Bitmap?, Throwable?> {
    override fun accept(bitmap: Bitmap?, error: Throwable?) {
        viewModel.cropEvents.value = CropEvent(bitmap, error)
    }
}
