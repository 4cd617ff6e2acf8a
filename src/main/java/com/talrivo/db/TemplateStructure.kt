/*
 * Holds the SQLite schema text for a template table and a favourites table: column names as
 * constants, plus CREATE, parameterised INSERT, DROP and two ALTER TABLE upgrade statements. All
 * statements are built once in the companion's init block from the table names and column
 * constants. The order inside init matters, because the favourites table name is assigned there
 * and must be set before the favourites statements read it. Nothing here runs SQL; it only
 * supplies strings for a database helper.
 */
package com.talrivo.db

import java.io.Serializable

class TemplateStructure : Serializable {

    companion object {
        /**
         * A var, but the statements are built from its value at init, so later changes do not
         * reach them.
         */
        var TABLE_NAME_TEMPLATE: String = "tb_templates"
        const val t_id: String = "_id"
        const val SERVER_ID: String = "server_id"
        const val TEMPLATE_ID: String = "template_id"
        const val PREV_SERVER: String = "prev_server"
        const val PREV_LOCAL: String = "prev_local"
        const val TEMPLATE_UPDATED_AT: String = "template_updated_at"
        const val TEMPLATE_ZIP: String = "template_zip"
        /**
         * The stored name mixes case; SQLite compares column names case-insensitively, so
         * "template_json" refers to the same column.
         */
        const val TEMPLATE_JSON: String = "template_JSON"
        const val TEMPLATE_LOCK: String = "template_lock"
        const val TEMPLATE_PAID: String = "template_paid"

        lateinit var CREATE_TABLE_TEMPLATE: String
        lateinit var INSERT_TABLE_TEMPLATE: String
        lateinit var DROP_TABLE_TEMPLATE: String

        //favourite table
        lateinit var TABLE_NAME_FAVOURITE :String
        /**
         * The favourites table uses the same "_id" and "server_id"/"template_id" names as the
         * template table, but they are separate columns in a separate table.
         */
        const val f_id = "_id"
        const val f_server_id = "server_id"
        const val f_template_id = "template_id"
        const val FAV_TEMPLATE_TIMESTAMP = "timestamp"
        const val FAV_TEMPLATE_JSON ="fav_template_JSON"

        lateinit var  CREATE_TABLE_FAVOURITE :String
        lateinit var  INSERT_TABLE_FAVOURITE :String
        lateinit var DROP_TABLE_FAVOURITE : String
        /**
         * SQLite rejects ADD COLUMN for a name that already exists, and the current CREATE
         * statements already include both columns, so these two upgrades only succeed on tables
         * created without them.
         */
        lateinit var UPGRADE_FAVORITE_V2_TABLE : String
        lateinit var UPGRADE_TEMPLATE_V2_TABLE : String
        init {
            CREATE_TABLE_TEMPLATE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TEMPLATE + " ("
                    + t_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SERVER_ID + " TEXT,"
                    + TEMPLATE_ID + " TEXT,"
                    + PREV_SERVER + " TEXT,"
                    + TEMPLATE_UPDATED_AT + " TEXT,"
                    + PREV_LOCAL + " TEXT,"
                    + TEMPLATE_ZIP + " TEXT,"
                    + TEMPLATE_JSON + " TEXT,"
                    + TEMPLATE_LOCK + " INTEGER DEFAULT '0',"
                    + TEMPLATE_PAID + " INTEGER DEFAULT '0'" + ")")
            // Nine placeholders, bound in the order server_id, template_id, prev_server,
            // template_updated_at, prev_local, template_zip, template_JSON, template_lock,
            // template_paid; _id is left out so SQLite assigns it.
            INSERT_TABLE_TEMPLATE = ("INSERT INTO " + TABLE_NAME_TEMPLATE
                    + " (" + SERVER_ID + ", " + TEMPLATE_ID + ", " + PREV_SERVER + ", " + TEMPLATE_UPDATED_AT + ", "
                    + PREV_LOCAL + ", " + TEMPLATE_ZIP + ", " + TEMPLATE_JSON + ", "
                    + TEMPLATE_LOCK + ", "
                    + TEMPLATE_PAID + ")"
                    + " VALUES (?,?,?,?,?,?,?,?,?)")
            DROP_TABLE_TEMPLATE = "DROP TABLE IF EXISTS $TABLE_NAME_TEMPLATE"

            // Assigned here rather than at its declaration, so it has to come before the lines
            // below; reading a lateinit before assignment throws
            // UninitializedPropertyAccessException.
            TABLE_NAME_FAVOURITE = "tb_favourites"
            CREATE_TABLE_FAVOURITE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVOURITE + " ("
                    + f_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + f_server_id + " TEXT,"
                    + f_template_id + " TEXT,"
                    + FAV_TEMPLATE_TIMESTAMP + " INTEGER DEFAULT '0',"
                    + FAV_TEMPLATE_JSON + " TEXT )")

            // Four placeholders, bound as server_id, template_id, timestamp, fav_template_JSON.
            INSERT_TABLE_FAVOURITE = ("INSERT INTO " + TABLE_NAME_FAVOURITE
                    + " (" + f_server_id + ", " + f_template_id + ", " + FAV_TEMPLATE_TIMESTAMP + ", " + FAV_TEMPLATE_JSON + ")"
                    + "VALUES (?,?,?,?)")
            DROP_TABLE_FAVOURITE = "DROP TABLE IF EXISTS $TABLE_NAME_FAVOURITE"

            // Existing rows get '' in the new column, not NULL.
            UPGRADE_FAVORITE_V2_TABLE = "ALTER TABLE $TABLE_NAME_FAVOURITE ADD COLUMN $FAV_TEMPLATE_JSON TEXT DEFAULT ''"
            UPGRADE_TEMPLATE_V2_TABLE =  "ALTER TABLE $TABLE_NAME_TEMPLATE ADD COLUMN $TEMPLATE_UPDATED_AT TEXT DEFAULT ''"
        }
    }
}
