/*
 * Focus-change callback with no fields; it reads StickersActivity.DEFAULT_FLAG and ignores the
 * view and the focus flag.
 */
package app.listeners;

import android.view.View;

import com.talrivo.activities.StickersActivity;

public final class StickersNoOpFocusListener implements View.OnFocusChangeListener {
    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int flag = StickersActivity.DEFAULT_FLAG;
    }
}
