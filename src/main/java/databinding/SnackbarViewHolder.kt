package databinding

import android.view.View
import android.widget.TextView
import com.talrivo.R

/**
 * The views of the custom snackbar layout: its root and its message text.
 */
class SnackbarViewHolder(val root: View, val text: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View): SnackbarViewHolder = SnackbarViewHolder(view, view.findViewById(R.id.text))
    }
}
