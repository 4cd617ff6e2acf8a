/*
 * Shows the text action row only while the input field holds non-blank text, checking after every
 * edit; the other two callbacks do nothing.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.talrivo.R
import com.talrivo.activities.TextWorkSpaceActivity

class TextWorkspaceWatcher(private val activity: TextWorkSpaceActivity) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        // Reads the field by id instead of the editable passed in and trims it, so a
        // whitespace-only field hides the row with GONE.
        if (activity.findViewById<AppCompatEditText>(R.id.inputEditText)!!.text.toString().trim().length > 0) {
            activity.findViewById<LinearLayout>(R.id.textActionsLayout)!!.visibility = View.VISIBLE
        } else {
            activity.findViewById<LinearLayout>(R.id.textActionsLayout)!!.visibility = View.GONE
        }
    }
}
