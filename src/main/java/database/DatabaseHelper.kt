package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.talrivo.db.ReminderStructure
import com.talrivo.db.TemplateStructure

/**
 * The app's first, pre-Room database: downloaded templates, favourites and reminders. SplashActivity
 * copies its rows into Room once; each copied row is then dropped here, so the next start does not
 * copy it again.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(TemplateStructure.CREATE_TABLE_TEMPLATE)
        db.execSQL(TemplateStructure.CREATE_TABLE_FAVOURITE)
        db.execSQL(ReminderStructure.CREATE_TABLE_REMINDER)
    }

    // Version 2 added the favourite's JSON and the template's update date
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            db.execSQL(TemplateStructure.UPGRADE_FAVORITE_V2_TABLE)
            db.execSQL(TemplateStructure.UPGRADE_TEMPLATE_V2_TABLE)
        }
    }

    // The template with this template_id is in Room now
    fun updateTemplateId(templateId: String) {
        writableDatabase.delete(TemplateStructure.TABLE_NAME_TEMPLATE, TemplateStructure.TEMPLATE_ID + " = ?", arrayOf(templateId))
    }

    // The favourite with this server_id is in Room now
    fun updateFavouriteId(serverId: String) {
        writableDatabase.delete(TemplateStructure.TABLE_NAME_FAVOURITE, TemplateStructure.f_server_id + " = ?", arrayOf(serverId))
    }

    // The reminder with this local _id is in Room now
    fun deleteByReminderlocalId(id: String) {
        writableDatabase.delete(ReminderStructure.TABLE_NAME, ReminderStructure.ID + " = ?", arrayOf(id))
    }

    companion object {
        const val DATABASE_NAME = "postplus_templates.db"
        const val DATABASE_VERSION = 2
    }
}
