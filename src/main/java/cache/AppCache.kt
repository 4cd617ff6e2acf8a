package cache

import android.content.Context
import app.content.db.ContentDao
import com.talrivo.MyApplication

/**
 * The content store StartupTask keeps for the screens: the ContentDao of the application's Room
 * database.
 */
class AppCache(context: Context) : ContentDao by (context.applicationContext as MyApplication).contentDAO
