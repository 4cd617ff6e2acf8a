/*
 * Controls the progress layout of WebViewActivity from the load progress that WebView reports. The
 * layout is shown between 6 and 84 percent and hidden otherwise.
 */
package app.listeners

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import com.talrivo.activities.WebViewActivity

class WebProgressClient(val activity: WebViewActivity) : WebChromeClient() {

   override fun onProgressChanged(view: WebView?, newProgress: Int) {
      super.onProgressChanged(view, newProgress)

      // Example: progress of 5, or anything from 85 to 100, hides the layout, and progress from 6
      // to 84 shows it.
      if (6 <= newProgress && newProgress < 85) {
         (activity.getCachedView(R.id.progress_layout) as ConstraintLayout).setVisibility(View.VISIBLE)
      } else {
         (activity.getCachedView(R.id.progress_layout) as ConstraintLayout).setVisibility(View.GONE)
      }
   }
}
