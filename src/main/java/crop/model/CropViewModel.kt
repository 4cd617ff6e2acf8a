/*
 * Holds the crop screen's state in LiveData. The initial state has an accent theme, a free aspect
 * ratio and no size data. updateCropRect replaces only the size part, using the width and height
 * of a new crop rectangle. Rx subscriptions added to disposables are released when the view model
 * is cleared.
 */
package crop.model

import com.talrivo.R
import android.app.Application
import android.graphics.RectF
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talrivo.croppy.inputview.SizeInputViewType
import com.talrivo.croppy.main.CropRequest
import com.talrivo.croppy.main.CroppyTheme
import com.talrivo.croppy.util.AspectRatio
import io.reactivex.disposables.CompositeDisposable
import event.CropEvent
import inputdata.SizeInputData
import viewstate.CropFragmentViewState

class CropViewModel(application: Application) : AndroidViewModel(application) {

    val app = application

    val disposables = CompositeDisposable()

    val cropState: MutableLiveData<CropFragmentViewState> = MutableLiveData()

    var cropRequest: CropRequest? = null

    val cropEvents: MutableLiveData<CropEvent> = MutableLiveData()

    init {
        cropState.value =
            CropFragmentViewState(CroppyTheme(R.color.colorCropAccent), AspectRatio.ASPECT_FREE, null)
    }

    /**
     * The isDisposed check skips disposing a second time.
     */
    override fun onCleared() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Copies the current state, so theme and aspect ratio stay unchanged; for example, a 300×200
     * rect gives SizeInputData(WIDTH, 300f, 200f). It does nothing while no state is set.
     */
    internal fun updateCropRect(cropRect: RectF) {
        if (cropState.value == null) return
        val currentCropState = cropState.value
        val newCropState = currentCropState?.copy(
            sizeInputData = SizeInputData(
                SizeInputViewType.WIDTH,
                cropRect.width(),
                cropRect.height()
            )
        )
        cropState.value = newCropState
    }
}
