package app.editing.listeners

import android.view.View
import app.asset.FileUtils
import com.talrivo.editing.EditActivity

/**
 * The "discard" button of the editor's leave dialog (kind 1): a new project's working folder is
 * removed and the editor closes without saving.
 */
class t_2(val activity: EditActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.alertDialog?.dismiss()
        if (!activity.fromMyProject) {
            activity.outputFile2?.let { FileUtils.deleteRecursivelyOptionally(it, true) }
        }
        activity.handleBack()
    }
}
