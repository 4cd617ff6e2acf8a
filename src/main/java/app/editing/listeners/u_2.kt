package app.editing.listeners

import android.view.View
import com.talrivo.editing.EditActivity

/** The "save" button of the editor's leave dialog (kind 1): saves the project, then leaves. */
class u_2(val activity: EditActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.alertDialog?.dismiss()
        activity.saveImageAsync(false)
    }
}
