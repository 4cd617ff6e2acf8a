package dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.asset.UiHelpers

/** kind 1: the rating dialog's ok, which closes the dialog and opens the app's store page to rate it. */
class DialogClickListener(
    private val dialog: AlertDialog,
    private val activity: AppCompatActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        if (kind == 1) UiHelpers.CommonUtils.openAppStore(activity)
    }
}
