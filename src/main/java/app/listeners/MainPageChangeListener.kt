/*
 * Reacts to page selection in MainActivity's bottom pager. Selecting the save/favourites tab
 * schedules MainTabPermissionRunnable after 200 ms. Every selection scrolls that tab's fragment
 * back to the top, as long as the fragment is a MainTabsFragment.
 */
package app.listeners

import android.os.Handler
import androidx.viewpager.widget.ViewPager
import com.talrivo.activities.MainActivity
import app.base.MainTabsFragment as SaveFavFragment
import app.asset.AppConstants

class MainPageChangeListener(val activity: MainActivity) : ViewPager.OnPageChangeListener {

   override fun onPageSelected(position: Int) {

      if (position != 0 && position != AppConstants.CREATE_TAB_POSITION && position == AppConstants.SAVE_FAV_TAB_POSITION
         && activity.bottomPagerAdapter.fragments[position] is SaveFavFragment) {

         // Handler() binds to the calling thread's looper. Each qualifying selection queues its
         // own runnable, and none is cancelled here.
         val handler = Handler()
         handler.postDelayed(MainTabPermissionRunnable(activity, position), 200L)
      }

      val fragments = activity.bottomPagerAdapter.fragments
      val saveFavTabPosition = AppConstants.SAVE_FAV_TAB_POSITION

      // This check runs for any selected position. The save/favourites fragment therefore resets
      // to its top even when the user moves to another tab.
      if (fragments[saveFavTabPosition] is SaveFavFragment) {

         (activity.bottomPagerAdapter.fragments[saveFavTabPosition] as SaveFavFragment).scrollCurrentPageToTop()

      }
   }

   override fun onPageScrollStateChanged(state: Int) {

   }

   override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
   }
}
