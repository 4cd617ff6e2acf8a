package app.listeners

import android.view.View
import com.talrivo.activities.MainActivity

/** The Days entry of the main screen's menu: closes the menu on the Days tab. */
class BulkImportClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.hideMainChrome()
        activity.selectTab(0)
    }
}
