/*
 * Switches the main activity to tab 1 and, when the current tab is then MODE_1, shows the offline
 * state of the CreateFragment at that position.
 */
package app.listeners

import android.view.View
import com.talrivo.activities.MainActivity
import app.asset.AppConstants
import app.base.HomeFragment as CreateFragment

class MainFabClickListener(val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val a = activity
        a.selectTab(1)
        if (a.currentTabPosition == AppConstants.MODE_1) {
            val f = a.bottomPagerAdapter.fragments[AppConstants.MODE_1] as CreateFragment
            f.showOfflineState()
        }
    }
}
