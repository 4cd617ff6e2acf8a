/*
 * Reacts to edits in the stickers search field. Before each change it hides the arts/GIF layout.
 * On each change it shows the clear button only when the trimmed text is non-empty.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class StickersTextWatcher(private val activity: StickersActivity) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace-only text counts as empty, so the clear button stays hidden.
        if (s.toString().trim().length > 0) activity.findViewById<AppCompatImageView>(R.id.clearQuery)!!.visibility =
            View.VISIBLE else activity.findViewById<AppCompatImageView>(R.id.clearQuery)!!.visibility =
            View.GONE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        activity.findViewById<ConstraintLayout>(R.id.mainLayoutArtsGif)!!.visibility = View.GONE
    }

    override fun afterTextChanged(s: Editable?) {}
}
