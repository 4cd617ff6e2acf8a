/*
 * Touch listener that never consumes an event: returning false lets the view and its parents
 * handle every touch as usual.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.talrivo.activities.TextWorkSpaceActivity;

public final class NoOpTouchListener implements android.view.View.OnTouchListener {
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int companion = TextWorkSpaceActivity.ALIGN_START;
      return false;
   }
}
