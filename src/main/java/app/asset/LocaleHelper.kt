package app.asset

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

/**
 * Applies the language the app keeps in the default preferences under
 * "Locale.Helper.Selected.Language.PostPlus" (written by the language screens) to a context's resources;
 * with none kept, the device language.
 */
object LocaleHelper {
    @JvmStatic
    fun onAttach(context: Context) {
        val language = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("Locale.Helper.Selected.Language.PostPlus", Locale.getDefault().language)!!
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration).apply { setLocale(locale) }
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }
}
