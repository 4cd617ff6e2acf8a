/*
 * Relabels the intro screen's skip control on each page selection. Page index 2 gets the done icon
 * and the done text, and every other index gets the next icon and the next-button text.
 */
package app.listeners

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.talrivo.R
import com.talrivo.activities.IntroActivity

class IntroPageChangeListener(val activity: IntroActivity) : ViewPager.OnPageChangeListener {

   override fun onPageSelected(position: Int) {

      // Only index 2 gets the done state. Paging from it to any other index restores the next
      // state through the else branch, so the label follows every selection.
      if (position == 2) {

         (activity.findCachedView(R.id.image_view_skip) as AppCompatImageView).setImageResource(R.drawable.skip_done)

         (activity.findCachedView(R.id.btn_skip) as AppCompatTextView).setText(activity.getResources().getString(R.string.done))

      } else {

         (activity.findCachedView(R.id.image_view_skip) as AppCompatImageView).setImageResource(R.drawable.skip_next)

         (activity.findCachedView(R.id.btn_skip) as AppCompatTextView).setText(activity.getResources().getString(R.string.next_button_text))
      }
   }

   override fun onPageScrollStateChanged(state: Int) {

   }

   override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

   }
}
