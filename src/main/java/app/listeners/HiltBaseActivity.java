package app.listeners;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.download.ContextModule;

/**
 * The base of BaseShareActivity: its ViewModelProvider(activity) builds the app's ViewModels with
 * their API client and the application context.
 */
public abstract class HiltBaseActivity extends AppCompatActivity {

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ContextModule(getApplicationContext(), super.getDefaultViewModelProviderFactory());
    }
}
