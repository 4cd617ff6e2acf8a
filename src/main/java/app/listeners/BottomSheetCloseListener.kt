/*
 * Dismisses the given dialog on click when kind is 0; other kinds do nothing.
 */
package app.listeners

import android.app.Dialog
import android.view.View

/** kind 0: a dialog's close button. */
class BottomSheetCloseListener(private val kind: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (kind == 0) dialog.dismiss()
    }
}
