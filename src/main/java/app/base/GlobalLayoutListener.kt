/*
 * Runs once after the saved-projects frame's first layout pass, then removes itself. When the
 * fragment is attached, the re-edit tooltip flag is off and at least one saved post exists, it
 * makes sure a "json" directory exists in private storage with an empty .nomedia file. It then
 * builds the path of the JSON file named after the first post's image.
 */
package app.base

import android.content.ContextWrapper
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.asset.AppConstants
import com.talrivo.R
import com.talrivo.fragments.SavedProjectsFragment
import java.io.File
import java.io.FileWriter

class GlobalLayoutListener(private val fragment: SavedProjectsFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        (fragment.findCachedViewById(R.id.frame_layout_projects) as FrameLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (fragment.isAdded && !fragment.prefs.getBoolean(AppConstants.IS_SHOW_TOOLTIPS_REEDIT) && fragment.myPostPaths.size > 0) {
            val position0 = StringBuilder()
            val context = fragment.activity!!
            // getDir creates the directory if it is missing; Android adds an "app_" prefix to the
            // name, and mode 0 is private.
            val dir = ContextWrapper(context).getDir(context.filesDir.name, 0)
            val isSelectedPosition = File(dir.absolutePath, "json")
            if (!isSelectedPosition.exists()) {
                isSelectedPosition.mkdirs()
                isSelectedPosition.mkdir()
                // An empty .nomedia file keeps the media scanner from indexing the folder's
                // contents.
                val nomedia = File(isSelectedPosition, ".nomedia")
                val out = FileWriter(nomedia)
                out.flush()
                out.close()
            }
            position0.append(isSelectedPosition.absolutePath)
            position0.append('/')
            // replace changes every "png" in the name, so "post1.png" becomes "post1.json", and
            // "pngart.png" becomes "jsonart.json".
            position0.append(File(fragment.myPostPaths[0].file.absolutePath).name.replace("png", "json"))
            val json = File(position0.toString())
            json.exists()
        }

    }
}
