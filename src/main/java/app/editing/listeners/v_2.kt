package app.editing.listeners

import android.view.View
import com.talrivo.editing.EditActivity

/** The "cancel" button of the editor's leave dialog (kind 1): closes the dialog, editing goes on. */
class v_2(val activity: EditActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.alertDialog?.dismiss()
    }
}
