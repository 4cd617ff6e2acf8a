/*
 * Holds the column names and SQL text for a SQLite reminder table. The companion's init block
 * builds one CREATE TABLE IF NOT EXISTS statement and one DROP TABLE IF EXISTS statement from the
 * column constants, once, when the companion is first touched. Callers only read these strings,
 * and nothing here runs SQL itself.
 */
package com.talrivo.db

import java.io.Serializable

class ReminderStructure : Serializable {

    companion object {

        /**
         * TABLE_NAME is a var, but both SQL strings are built from its value when the companion
         * initialises, so reassigning it later leaves CREATE_TABLE_REMINDER and SQL_DELETE_ENTRIES
         * pointing at the old name.
         */
        var TABLE_NAME: String = "notification"
        /**
         * Declared INTEGER PRIMARY KEY AUTOINCREMENT below, so SQLite assigns the row id and
         * inserts should leave this column out.
         */
        const val ID: String = "_id"
        const val TITLE: String = "title"
        /**
         * TIME and DSTART use the type name LONG, which matches none of SQLite's
         * INT/CHAR/TEXT/BLOB/REAL rules, so the column gets NUMERIC affinity.
         */
        const val TIME: String = "time"
        const val DSTART: String = "dstart"
        const val ACTIONS: String = "actions"
        const val ACTIONS_TEXT: String = "actions_text"
        const val COLOR: String = "color"
        const val ACTIONS_DISMISS: String = "actions_dismiss"
        const val RRULE: String = "rrule"
        const val LED_COLOR: String = "led_color"
        const val CUSTOM_ID: String = "custom_id"
        const val SMALL_ICON: String = "small_icon"
        const val LARGE_ICON: String = "large_icon"
        const val ACTIONS_COLLAPSE: String = "actions_collapse"
        const val CONTENT: String = "content"
        const val IMAGEPATH: String = "imagepath"
        const val WIDTH: String = "image_width"
        const val HEIGHT: String = "image_height"

        /**
         * Both lateinit strings are assigned in the init block below; reading them goes through
         * the companion, so init has already run by then.
         */
        lateinit var CREATE_TABLE_REMINDER: String
        lateinit var SQL_DELETE_ENTRIES: String

        init {
            // Column order here is only the table layout; queries should address columns by these
            // constant names rather than by position.
            CREATE_TABLE_REMINDER = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + TITLE + " TEXT,"
                    + TIME + " LONG,"
                    + DSTART + " LONG,"
                    + ACTIONS + " TEXT,"
                    + ACTIONS_TEXT + " TEXT,"
                    + COLOR + " INTEGER,"
                    + ACTIONS_DISMISS + " TEXT,"
                    + RRULE + " TEXT,"
                    + LED_COLOR + " INTEGER,"
                    + CUSTOM_ID + " TEXT,"
                    + SMALL_ICON + " TEXT,"
                    + LARGE_ICON + " TEXT,"
                    + ACTIONS_COLLAPSE + " TEXT,"
                    + CONTENT + " TEXT,"
                    + IMAGEPATH + " TEXT,"
                    + WIDTH + " INTEGER,"
                    + HEIGHT + " INTEGER)")
            // Drops the whole table and its rows, not just the entries.
            SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS $TABLE_NAME"
        }
    }
}
