/*
 * Handles the confirm action of a hex colour text field on an edit screen. On Enter or the IME
 * Done action, it hides the soft keyboard, checks the typed text, and either passes the parsed
 * colour to the activity's edit panel or shows an invalid-colour toast. Either way the field is
 * emptied, loses focus and its two prefix views are hidden.
 */
package app.editing.listeners

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.talrivo.R
import com.talrivo.editing.EditActivity

class HexColorEditorListener(private val activity: EditActivity) :
    TextView.OnEditorActionListener {

    /**
     * Returns true only when a colour was parsed and added, so rejected input and other actions
     * fall through to default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var consumed = false

        // A hardware Enter key or the Done action confirms the input; with a null event, only the
        // action id decides.
        if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

            val host = activity.requireActivity()
            val typedText = activity.binding.editTextColor

            val imm = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(typedText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Only text of exactly six characters after trimming goes on, but this length check
            // does not prove the characters are hex digits.
            if (activity.binding.editTextColor.text.toString().trim().length != 6) {
                Toast.makeText(activity.requireActivity(), activity.getString(R.string.TOAST_Color_Not_Valid), Toast.LENGTH_LONG).show()
                activity.binding.editTextColor.setText("")
                activity.binding.editTextColor.clearFocus()
                activity.binding.hexPrefix.visibility = View.GONE
                activity.binding.hashSymbol.visibility = View.GONE
            } else {
                try {
                    var enteredColor = activity.binding.editTextColor.text.toString().trim()
                    // For example, ff8800 becomes #ff8800, the form Color.parseColor reads; zzzzzz
                    // makes it throw IllegalArgumentException, which is handled below.
                    if (!enteredColor.startsWith("#")) enteredColor = "#$enteredColor"

                    val color = if (enteredColor.isNotEmpty()) {
                        Color.parseColor(enteredColor)
                    } else null

                    color?.let {
                        activity.editPanel!!.addColorItem(it, enteredColor, false)
                    }

                    activity.binding.editTextColor.setText("")
                    activity.binding.editTextColor.clearFocus()
                    activity.binding.hexPrefix.visibility = View.GONE
                    activity.binding.hashSymbol.visibility = View.GONE

                    consumed = true
                } catch (e: IllegalArgumentException) {
                    activity.binding.editTextColor.setText("")
                    activity.binding.editTextColor.clearFocus()
                    activity.binding.hexPrefix.visibility = View.GONE
                    activity.binding.hashSymbol.visibility = View.GONE
                    Toast.makeText(activity.requireActivity(), activity.getString(R.string.TOAST_Color_Not_Valid), Toast.LENGTH_LONG).show()
                }
            }
        }

        return consumed
    }
}
