/*
 * Implements StoryListAdapter.ActionListener for TemplatesFragment. On completion it checks that
 * MyApplication reports setup not done and that the parent MainActivity's billing helper exists
 * and is ready. Any exception, such as a failed cast of the parent to MainActivity, is printed
 * rather than thrown.
 */
package app.base

import app.ui.adapters.StoryListAdapter
import com.talrivo.MyApplication
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment

class TemplatesAdCallback(@JvmField val fragment: TemplatesFragment) : StoryListAdapter.ActionListener {

    override fun onCompleted() {
        try {
            if (!MyApplication.getInstance().isSetupDone() &&
                (fragment.parentActivity as MainActivity).billingHelper != null &&
                (fragment.parentActivity as MainActivity).billingHelper!!.isReady()) {
                (fragment.parentActivity as MainActivity)
            }
        } catch (x: Exception) {
            x.printStackTrace()
        }
    }
}
