/*
 * A click handler whose only effect is closing its dialog.
 */
package app.asset

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/** Closes the rating dialog without rating. */
class DialogCancelListener(private val dialog: AlertDialog, private val activity: AppCompatActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Nothing about the user's choice is stored here.
        dialog.dismiss()
    }
}
