/*
 * Defines the concrete Room database over six SQLite tables and hands out the DAO objects that
 * read and write them. Room calls createOpenHelper to build the SQLite helper; its delegate
 * creates the tables on a fresh file, checks an existing file's columns against expected lists,
 * and on open stores the database and starts the invalidation tracker that watches the same six
 * tables. clearAllTables empties every table in one transaction, and five accessors each lazily
 * build one DAO, all locking on this database object. The six table names are repeated in the
 * create, drop, validate, tracker and clear steps, so adding or renaming a table means changing
 * every one of them in step.
 */
package com.talrivo.roomDb;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.content.db.CacheDao;
import app.content.db.ContentDao;
import app.content.db.ContentRoomDao;
import app.content.db.ImageStore;
import app.content.db.MyPostDao;
import app.content.db.PostDaoImpl;
import app.content.db.ReminderDao;
import app.content.db.StickerDao;
import app.content.db.StickerDao2;
import app.content.db.TemplateDaoImpl;

/**
 * Implements the abstract DAO accessors and schema hooks of AppDatabaseRoom; each DAO field starts
 * null and is filled by its accessor on first use, after which the same instance is returned.
 */
public final class AppDatabaseRoom_Impl extends AppDatabaseRoom {
    /**
     * Holds the ContentRoomDao that appDao builds; volatile so a thread that reads it outside the
     * lock sees a fully constructed object rather than a partly published one.
     */
    public volatile ContentRoomDao contentDao;

    /**
     * Holds the PostDaoImpl that settingsDao builds and returns as a MyPostDao.
     */
    public volatile PostDaoImpl stickerDao;

    /**
     * Holds the ReminderDao that storyDao builds and returns as an ImageStore.
     */
    public volatile ReminderDao postDao;

    /**
     * Holds the StickerDao2 that userDao builds and returns as a StickerDao.
     */
    public volatile StickerDao2 reminderDao;

    /**
     * Holds the TemplateDaoImpl that cacheDao builds and returns as a CacheDao.
     */
    public volatile TemplateDaoImpl settingsDao;

    /**
     * Builds the helper that Room opens every connection through: the RoomOpenHelper callback
     * wraps the delegate below, then the factory from the configuration turns it into a
     * SupportSQLiteOpenHelper. The callback is constructed before the context check, so a null
     * context is only reported after that object exists, but before the factory is reached.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 2 goes to the delegate; RoomOpenHelper compares it with the file's
        // version to decide between create, migrate or open. It also compares the hash stored in
        // room_master_table with the first hash string passed after the delegate, accepting the
        // second as a legacy match, and the hash written by createAllTables is the same text as
        // the first, so a freshly created file passes that check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // contentName, prev_server and prev_local are the only columns here without NOT
                // NULL; the validation map below must mark exactly those three with notNull false,
                // or an untouched file would fail its own check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_contents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL, `contentName` TEXT, `prev_server` TEXT, `prev_local` TEXT, `categoryId` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `sizeId` INTEGER NOT NULL, `ratio` TEXT NOT NULL, `contentJson` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `template_updated_at` TEXT NOT NULL, `template_zip` TEXT NOT NULL)");
                // The id key is the tenth column of tbl_graphics rather than the first; validation
                // matches columns by name, so that position has no effect on the comparison.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_graphics` (`serverId` INTEGER NOT NULL, `graphicName` TEXT, `graphicsCategoryId` INTEGER NOT NULL, `graphicsSubCategoryId` INTEGER NOT NULL, `color` INTEGER NOT NULL, `bg_color` TEXT NOT NULL, `lock` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `graphicJson` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isDeleted` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL)");
                // serverId is TEXT in tbl_stickers and tbl_stickerCategory but INTEGER in
                // tbl_contents and tbl_graphics, and each validation entry repeats the type of its
                // own table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_stickers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` TEXT NOT NULL, `catId` INTEGER NOT NULL, `catName` TEXT NOT NULL, `name` TEXT NOT NULL, `isColor` INTEGER NOT NULL, `path` TEXT NOT NULL, `paid` INTEGER NOT NULL, `free` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `bg_color` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_stickerCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` TEXT NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL)");
                // rrule and actions are the only nullable columns of tbl_reminder; all others
                // reject null on insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `time` INTEGER NOT NULL, `dstart` INTEGER NOT NULL, `rrule` TEXT, `actions` TEXT, `custom_id` TEXT NOT NULL, `actions_text` TEXT NOT NULL, `actions_dismiss` TEXT NOT NULL, `actions_collapse` TEXT NOT NULL, `color` INTEGER NOT NULL, `led_color` INTEGER NOT NULL, `small_icon` TEXT NOT NULL, `large_icon` TEXT NOT NULL, `content` TEXT NOT NULL, `imagepath` TEXT NOT NULL, `image_width` INTEGER NOT NULL, `image_height` INTEGER NOT NULL)");
                // Every one of the 21 tbl_myPost columns is NOT NULL, so each insert must supply a
                // value for all of them except the autoincrement id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_myPost` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `template_name` TEXT NOT NULL, `template_path` TEXT NOT NULL, `template_id` TEXT NOT NULL, `preview_image` TEXT NOT NULL, `thumb_image` TEXT NOT NULL, `image_width` INTEGER NOT NULL, `image_height` INTEGER NOT NULL, `zip_path` TEXT NOT NULL, `g_email` TEXT NOT NULL, `unique_token` TEXT NOT NULL, `template_type` TEXT NOT NULL, `template_state` TEXT NOT NULL, `server_id` TEXT NOT NULL, `g_id` TEXT NOT NULL, `customer_number` TEXT NOT NULL, `updatedDate` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `localTimeStamp` INTEGER NOT NULL, `serverTimeStamp` INTEGER NOT NULL, `is_blank` TEXT NOT NULL)");
                // room_master_table keeps a single row with the fixed key 42 holding the schema
                // hash; INSERT OR REPLACE on that key overwrites the row when run again instead of
                // adding a second one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8472fd6383bbbc2f6980e471022924b6')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tbl_contents`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_graphics`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_stickers`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_stickerCategory`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_reminder`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_myPost`");
                // mCallbacks is null when no callbacks were registered, so the loop is skipped;
                // otherwise the size is read once and callbacks run in list order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker and before the callbacks run, so both
                // can use the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The initial capacity 16 equals the number of columns put below; a column added
                // to tbl_contents needs its own entry here, otherwise the table read from disk
                // holds one column this map lacks and equals fails.
                final HashMap<String, TableInfo.Column> _columnsTblContents = new HashMap<String, TableInfo.Column>(16);
                // Column arguments are name, declared type, notNull flag, primary-key position and
                // default value; id gets position 1 as the single key column, every other column
                // 0, and no column declares a default.
                _columnsTblContents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("contentName", new TableInfo.Column("contentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("prev_server", new TableInfo.Column("prev_server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("prev_local", new TableInfo.Column("prev_local", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("sizeId", new TableInfo.Column("sizeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("ratio", new TableInfo.Column("ratio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("contentJson", new TableInfo.Column("contentJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("template_updated_at", new TableInfo.Column("template_updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContents.put("template_zip", new TableInfo.Column("template_zip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // tbl_contents declares neither foreign keys nor indices, so both expected sets
                // are created empty with capacity 0.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblContents = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblContents = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblContents = new TableInfo("tbl_contents", _columnsTblContents, _foreignKeysTblContents, _indicesTblContents);
                // TableInfo.read builds the same kind of description from SQLite's own table
                // metadata, which equals then compares against the expected one.
                final TableInfo _existingTblContents = TableInfo.read(_db, "tbl_contents");
                if (!_infoTblContents.equals(_existingTblContents)) {
                    // The entity class appears only as text in this message; it is not loaded or
                    // used for the comparison.
                    return new RoomOpenHelper.ValidationResult(false, "tbl_contents(com.talrivo.roomDb.entities.ContentTable).\n"
                            + " Expected:\n" + _infoTblContents + "\n"
                            + " Found:\n" + _existingTblContents);
                }
                // Twelve columns for tbl_graphics; id keeps key position 1 although it is put
                // tenth here and in the table.
                final HashMap<String, TableInfo.Column> _columnsTblGraphics = new HashMap<String, TableInfo.Column>(12);
                _columnsTblGraphics.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("graphicName", new TableInfo.Column("graphicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("graphicsCategoryId", new TableInfo.Column("graphicsCategoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("graphicsSubCategoryId", new TableInfo.Column("graphicsSubCategoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("bg_color", new TableInfo.Column("bg_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("graphicJson", new TableInfo.Column("graphicJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGraphics.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblGraphics = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblGraphics = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblGraphics = new TableInfo("tbl_graphics", _columnsTblGraphics, _foreignKeysTblGraphics, _indicesTblGraphics);
                final TableInfo _existingTblGraphics = TableInfo.read(_db, "tbl_graphics");
                if (!_infoTblGraphics.equals(_existingTblGraphics)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_graphics(com.talrivo.roomDb.entities.GraphicsTable).\n"
                            + " Expected:\n" + _infoTblGraphics + "\n"
                            + " Found:\n" + _existingTblGraphics);
                }
                // Eleven tbl_stickers columns, all with notNull true, matching the eleven NOT NULL
                // columns of the table.
                final HashMap<String, TableInfo.Column> _columnsTblStickers = new HashMap<String, TableInfo.Column>(11);
                _columnsTblStickers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("catId", new TableInfo.Column("catId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("catName", new TableInfo.Column("catName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("isColor", new TableInfo.Column("isColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickers.put("bg_color", new TableInfo.Column("bg_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblStickers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblStickers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblStickers = new TableInfo("tbl_stickers", _columnsTblStickers, _foreignKeysTblStickers, _indicesTblStickers);
                final TableInfo _existingTblStickers = TableInfo.read(_db, "tbl_stickers");
                if (!_infoTblStickers.equals(_existingTblStickers)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_stickers(com.talrivo.roomDb.entities.StickersTable).\n"
                            + " Expected:\n" + _infoTblStickers + "\n"
                            + " Found:\n" + _existingTblStickers);
                }
                // tbl_stickerCategory has four columns, all non-null, and id is its only key
                // column.
                final HashMap<String, TableInfo.Column> _columnsTblStickerCategory = new HashMap<String, TableInfo.Column>(4);
                _columnsTblStickerCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickerCategory.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickerCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblStickerCategory.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblStickerCategory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblStickerCategory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblStickerCategory = new TableInfo("tbl_stickerCategory", _columnsTblStickerCategory, _foreignKeysTblStickerCategory, _indicesTblStickerCategory);
                final TableInfo _existingTblStickerCategory = TableInfo.read(_db, "tbl_stickerCategory");
                if (!_infoTblStickerCategory.equals(_existingTblStickerCategory)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_stickerCategory(com.talrivo.roomDb.entities.StickerCategoryTable).\n"
                            + " Expected:\n" + _infoTblStickerCategory + "\n"
                            + " Found:\n" + _existingTblStickerCategory);
                }
                // Eighteen tbl_reminder columns; rrule and actions are the two with notNull false,
                // matching the two nullable columns of the table.
                final HashMap<String, TableInfo.Column> _columnsTblReminder = new HashMap<String, TableInfo.Column>(18);
                _columnsTblReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("dstart", new TableInfo.Column("dstart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("rrule", new TableInfo.Column("rrule", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("actions", new TableInfo.Column("actions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("custom_id", new TableInfo.Column("custom_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("actions_text", new TableInfo.Column("actions_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("actions_dismiss", new TableInfo.Column("actions_dismiss", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("actions_collapse", new TableInfo.Column("actions_collapse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("led_color", new TableInfo.Column("led_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("small_icon", new TableInfo.Column("small_icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("large_icon", new TableInfo.Column("large_icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("imagepath", new TableInfo.Column("imagepath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("image_width", new TableInfo.Column("image_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReminder.put("image_height", new TableInfo.Column("image_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblReminder = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblReminder = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblReminder = new TableInfo("tbl_reminder", _columnsTblReminder, _foreignKeysTblReminder, _indicesTblReminder);
                final TableInfo _existingTblReminder = TableInfo.read(_db, "tbl_reminder");
                if (!_infoTblReminder.equals(_existingTblReminder)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_reminder(com.talrivo.roomDb.entities.ReminderTable).\n"
                            + " Expected:\n" + _infoTblReminder + "\n"
                            + " Found:\n" + _existingTblReminder);
                }
                // Twenty-one tbl_myPost columns, every one with notNull true, matching the table
                // created above.
                final HashMap<String, TableInfo.Column> _columnsTblMyPost = new HashMap<String, TableInfo.Column>(21);
                _columnsTblMyPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("template_name", new TableInfo.Column("template_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("template_path", new TableInfo.Column("template_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("template_id", new TableInfo.Column("template_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("preview_image", new TableInfo.Column("preview_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("thumb_image", new TableInfo.Column("thumb_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("image_width", new TableInfo.Column("image_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("image_height", new TableInfo.Column("image_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("zip_path", new TableInfo.Column("zip_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("g_email", new TableInfo.Column("g_email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("unique_token", new TableInfo.Column("unique_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("template_type", new TableInfo.Column("template_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("template_state", new TableInfo.Column("template_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("g_id", new TableInfo.Column("g_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("customer_number", new TableInfo.Column("customer_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("updatedDate", new TableInfo.Column("updatedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("createdDate", new TableInfo.Column("createdDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("localTimeStamp", new TableInfo.Column("localTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("serverTimeStamp", new TableInfo.Column("serverTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblMyPost.put("is_blank", new TableInfo.Column("is_blank", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblMyPost = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblMyPost = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblMyPost = new TableInfo("tbl_myPost", _columnsTblMyPost, _foreignKeysTblMyPost, _indicesTblMyPost);
                final TableInfo _existingTblMyPost = TableInfo.read(_db, "tbl_myPost");
                if (!_infoTblMyPost.equals(_existingTblMyPost)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_myPost(com.talrivo.roomDb.entities.MyPostTable).\n"
                            + " Expected:\n" + _infoTblMyPost + "\n"
                            + " Found:\n" + _existingTblMyPost);
                }
                // Reached only when all six tables matched; the null message is unused for a valid
                // result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8472fd6383bbbc2f6980e471022924b6", "562e5e4aac40fd220620c6fe56b3c21f");
        // Room's configuration must carry a context, and a null one is reported as
        // IllegalArgumentException; a null name is passed on as it is, which
        // SupportSQLiteOpenHelper treats as an in-memory database.
        final Context _context = config.context;
        final String _name = config.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The first false keeps the database file out of the no-backup directory, the second keeps data-loss recovery off.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
        // The factory is taken from the configuration, so the SQLite implementation behind the
        // helper is chosen outside this class; the helper is returned without opening the
        // database.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_contents","tbl_graphics","tbl_stickers","tbl_stickerCategory","tbl_reminder","tbl_myPost");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // The writable handle is fetched before the transaction so the same connection serves the
        // deletes and the cleanup in the finally block.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Starting the transaction through the database object rather than the handle lets
            // Room keep its invalidation tracking in step, so observers learn of the cleared
            // tables once it ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tbl_contents`");
            _db.execSQL("DELETE FROM `tbl_graphics`");
            _db.execSQL("DELETE FROM `tbl_stickers`");
            _db.execSQL("DELETE FROM `tbl_stickerCategory`");
            _db.execSQL("DELETE FROM `tbl_reminder`");
            _db.execSQL("DELETE FROM `tbl_myPost`");
            // Marked successful only after the sixth delete; if any statement throws,
            // endTransaction rolls back all of them together.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete failed, so the checkpoint and VACUUM below happen whether or
            // not the deletes committed.
            super.endTransaction();
            // wal_checkpoint(FULL) copies logged pages back into the main database file; the query
            // returns a cursor, which is closed at once since its rows are not needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped when this call was
            // nested in an outer transaction that endTransaction left open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ContentDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(CacheDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(StickerDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ImageStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MyPostDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final ContentDao appDao() {
        if (contentDao != null) {
            return contentDao;
        } else {
            synchronized (this) {
                if(contentDao == null) {
                    contentDao = new ContentRoomDao(this);
                }
                return contentDao;
            }
        }
    }

    @Override
    public final StickerDao userDao() {
        if (reminderDao != null) {
            return reminderDao;
        } else {
            synchronized (this) {
                if(reminderDao == null) {
                    reminderDao = new StickerDao2(this);
                }
                return reminderDao;
            }
        }
    }

    @Override
    public final MyPostDao settingsDao() {
        if (stickerDao != null) {
            return stickerDao;
        } else {
            synchronized (this) {
                if(stickerDao == null) {
                    stickerDao = new PostDaoImpl(this);
                }
                return stickerDao;
            }
        }
    }

    @Override
    public final ImageStore storyDao() {
        if (postDao != null) {
            return postDao;
        } else {
            synchronized (this) {
                if(postDao == null) {
                    postDao = new ReminderDao(this);
                }
                return postDao;
            }
        }
    }

    @Override
    public final CacheDao cacheDao() {
        if (settingsDao != null) {
            return settingsDao;
        } else {
            synchronized (this) {
                if(settingsDao == null) {
                    settingsDao = new TemplateDaoImpl();
                }
                return settingsDao;
            }
        }
    }
}
