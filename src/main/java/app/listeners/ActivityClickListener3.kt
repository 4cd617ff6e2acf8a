/*
 * Routes a click by mode. Mode 0 runs back handling on a LanguagesActivityNew, and any other mode
 * works on a MainActivity.
 */
package app.listeners

import android.view.View
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.LanguagesActivityNew
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.DaysFragment

class ActivityClickListener3(val activity: BaseShareActivity, val mode: Int) : View.OnClickListener {

   override fun onClick(view: View?) {

      when (mode) {

         0 -> {

            (activity as LanguagesActivityNew).onBackPressed()

         }

         else -> {
            val mainActivity = activity as MainActivity

            mainActivity.selectTab(0)

            val position = mainActivity.currentTabPosition

            // The snackbar is shown only when currentTabPosition reads 0 after selectTab(0).
            // Fragment 0 must be a DaysFragment, or the cast throws ClassCastException.
            if (position == 0) {

               (mainActivity.bottomPagerAdapter.fragments[0] as DaysFragment).showNoInternetSnackBar()

            }
         }
      }

   }
}
