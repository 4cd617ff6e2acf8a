package app.editing.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talrivo.editing.TextEditActivity

/**
 * Watches text entry in the custom text edit field. Shows the done button
 * when the user has typed something.
 */
class TextEditWatcher(val activity: TextEditActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // This reads the field, not the editable argument; whitespace-only text counts as empty
        // and hides the done button.
        activity.binding.doneScreenImage
            .setVisibility(if (activity.binding.editText.getText().toString().trim().length > 0) View.VISIBLE else View.GONE)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
}
