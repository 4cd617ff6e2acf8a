/*
 * Back-button handler for TextEditActivity that calls onBackPressed unless another throttled click
 * was accepted less than 600 ms earlier.
 */
package app.editing.listeners;

import android.os.SystemClock;
import android.view.View;

import com.talrivo.editing.TextEditActivity;

import app.asset.AppConstants;

public final class TextEditBackClickListener
implements View.OnClickListener {
    public final TextEditActivity textActivity;

    public TextEditBackClickListener(TextEditActivity textActivity) {
        this.textActivity = textActivity;
    }

    @Override
    public final void onClick(View view) {
        TextEditActivity textEditActivity = this.textActivity;
        // ignore clicks that follow the previous one within 600 ms
        boolean canClick;
        // A rejected click leaves lastClickTime unchanged, so the window counts from the last
        // accepted click. For example, clicks at 0 and 600 are accepted, while clicks at 400 and
        // 550 are ignored.
        if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
            AppConstants.lastClickTime = SystemClock.elapsedRealtime();
            canClick = true;
        } else {
            canClick = false;
        }
        if (canClick) {
            textEditActivity.onBackPressed();
        }
    }
}
