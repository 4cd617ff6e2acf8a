/*
 * Handles a tap in the language list. It stores the chosen language code, switches the process
 * default locale and the activity's resources to it, records the code and name in the app's
 * preference store, and refreshes the application's stored context. It then opens
 * SettingsActivity, broadcasts a language refresh action and closes the language screen.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import app.asset.AppConstants;
import com.talrivo.MyApplication;
import com.talrivo.activities.LanguagesActivityNew;
import com.talrivo.activities.SettingsActivity;

import java.util.Locale;

public final class LanguageSelectListener implements AdapterView.OnItemClickListener {
    public final LanguagesActivityNew activity;

    public LanguageSelectListener(LanguagesActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        LanguagesActivityNew languagesActivityNew = this.activity;
        int defaultFlag = LanguagesActivityNew.DEFAULT_FLAG;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(languagesActivityNew, "this$0");
        androidx.appcompat.app.AppCompatActivity context = languagesActivityNew.getActivity();
        // position indexes languages directly, so the list order must match what the adapter
        // shows. The same entry is read again below for the preference store.
        String languageCode = languagesActivityNew.languages.get(position).getLanguageCode();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The code is written to the default shared preferences with apply. A null code is still
        // written, which removes the key, before the check below throws a NullPointerException.
        edit.putString("Locale.Helper.Selected.Language.PostPlus", languageCode);
        edit.apply();
        kotlin.jvm.internal.Intrinsics.checkNotNull(languageCode);
        // The whole code becomes the language field; no region or script part is split out of it.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        Resources resources = context.getResources();
        // The Configuration passed here carries only the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        languagesActivityNew.getPreferenceStore().putString(AppConstants.LANGUAGE_CODE, languagesActivityNew.languages.get(position).getLanguageCode());
        languagesActivityNew.getPreferenceStore().putString(AppConstants.DEFAULT_LANGUAGE_NAME, languagesActivityNew.languages.get(position).getLanguageName());
        // The application keeps an application-level context whose resources carry the new locale.
        MyApplication.InstanceProvider.getInstance().appContext = context.getApplicationContext().createConfigurationContext(configuration);
        // SettingsActivity is started before the broadcast and before finish, so this screen
        // closes only after the next one is launched and receivers have been told.
        languagesActivityNew.startActivity(new Intent(languagesActivityNew, SettingsActivity.class));
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_LANG_REFRESH_POSTPLUS);
        languagesActivityNew.sendBroadcast(intent);
        languagesActivityNew.finish();
    }
}
