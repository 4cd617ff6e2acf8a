package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Set on a snackbar's view in place of the snackbar's own insets handling, so the system bar
 * insets add no extra margin to it. The insets are passed on unchanged.
 */
public final class SnackbarInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return insets;
    }
}
