/*
 * Reacts to the edit text's keyboard-hide signal. It refreshes the editor's selection, dismisses
 * the soft keyboard, and schedules deferred action kind 3 after 250 ms. Any exception is printed,
 * not rethrown.
 */
package app.editing.listeners

import android.content.Context
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import app.listeners.DeferredAction
import com.talrivo.editing.EditActivity
import com.talrivo.views.CustomEditText

/**
 * Callback from the custom edit text: refreshes the selection, hides the
 * soft keyboard and posts a deferred action.
 */
class HideKeyboardCallback(val activity: EditActivity) : CustomEditText.KeyboardHideListener {

    override fun onHideKeyboard() {
        try {
            EditActivity.refreshSelection(activity)
            val hostActivity = activity.getHostActivity()
            val textEdit = activity.binding.editTextColor
            val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The color field's window token names the window to hide input from; HIDE_NOT_ALWAYS
            // keeps the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(
                textEdit.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            Handler().postDelayed(DeferredAction(3, activity), 250L)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
