package callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.talrivo.gallerymodule.MediaActivity;

/**
 * Watches MediaActivity's "allow Photos" snackbar. Once it is dismissed the activity forgets it, so
 * the next UiActionRunnable run builds a fresh one.
 */
public final class SnackbarCallback extends Snackbar.Callback {
    public final MediaActivity activity;

    public SnackbarCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        if (activity.snackBar == snackbar) {
            activity.snackBar = null;
        }
    }
}
