/*
 * All entries share one SharedPreferences file named "Hawk2", opened in MODE_PRIVATE so it belongs
 * to this app only.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStorage {

    public final SharedPreferences prefs;

    public PrefsStorage(Context context) {
        prefs = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
    }
}
