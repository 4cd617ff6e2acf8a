/*
 * Inflates the media screen's layout once and gathers its views into one object through the
 * constructor, which can also be filled by hand.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talrivo.R

/**
 * The views of MediaActivity's layout that the screen works with.
 */
class MediaActivityBinding(
    val root: View,
    val toolbar: Toolbar,
    val textSelectedCount: AppCompatTextView,
    val textAction: AppCompatTextView,
    val fabDone: FloatingActionButton,
    @JvmField val layoutMediaParent: ConstraintLayout,
    @JvmField val snackbarParent: CoordinatorLayout
) {
    companion object {
        /**
         * Lets Java screens call MediaActivityBinding.inflate without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MediaActivityBinding {
            // Inflated without a parent; since the constructor's parameters are not nullable, an
            // id missing from this layout fails with a null error when the binding is built.
            val root = inflater.inflate(R.layout.media_activity, null, false)
            return MediaActivityBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.textSelectedCount),
                root.findViewById(R.id.textAction),
                root.findViewById(R.id.fabDone),
                root.findViewById(R.id.layoutMediaParent),
                root.findViewById(R.id.snackbarParent)
            )
        }
    }
}
