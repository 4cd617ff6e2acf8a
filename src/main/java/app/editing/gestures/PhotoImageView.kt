/*
 * Image view drawn on a software layer; construction throws if activity is null.
 */
package app.editing.gestures

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

class PhotoImageView(activity: AppCompatActivity?) : AppCompatImageView(activity!!, null) {
    var photo = 0

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
}
