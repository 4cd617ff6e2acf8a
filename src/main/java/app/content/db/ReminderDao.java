/*
 * Reads and writes rows of tbl_reminder through a Room database and maps each row to a
 * ReminderTable. The three read methods that return reminders acquire a pooled RoomSQLiteQuery and
 * bind any argument. They then run it, resolve the 18 column indices by name and build
 * ReminderTable objects in one fixed constructor order, before closing the cursor and releasing
 * the query. Insert and update hand the SQL text and field binding to ReminderInsertAdapter and
 * ReminderUpdateAdapter, and delete uses the shared ReminderDeleteStatement; each write runs
 * inside a transaction begun and ended on db. Every method first checks that no suspending Room
 * transaction is in progress.
 */
package app.content.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import app.sticker.ReminderTable;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReminderDao implements ImageStore {
    /**
     * Database that every query and transaction in this class goes through; the three helpers
     * below are built on the same instance, so their statements run on the connection and in the
     * transactions this field controls.
     */
    public final RoomDatabase db;

    /**
     * Supplies the INSERT text and binds a ReminderTable for insert(); it is only used inside the
     * transaction that insert() opens.
     */
    public final ReminderInsertAdapter insertAdapter;

    /**
     * Binds a ReminderTable into the UPDATE ... WHERE id = ? statement for update(), matching the
     * row by the entity's id.
     */
    public final ReminderUpdateAdapter updateAdapter;

    /**
     * Shared, reusable DELETE statement; deleteReminder acquires it, binds the id and must release
     * it afterwards so later calls can reuse the compiled statement.
     */
    public final ReminderDeleteStatement deleteStatement;

    /**
     * Builds all three helpers from the one database passed in; no query runs here, so
     * construction does no database work.
     */
    public ReminderDao(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new ReminderInsertAdapter(database);
        new AtomicBoolean(false);
        this.updateAdapter = new ReminderUpdateAdapter(database);
        this.deleteStatement = new ReminderDeleteStatement(database);
        new AtomicBoolean(false);
    }

    /**
     * Returns every row of tbl_reminder mapped to ReminderTable, highest custom_id first; an empty
     * table yields an empty list, never null.
     */
    @Override
    public final ArrayList<ReminderTable> getAll() {
        // Sorts on custom_id, which is read as a string below; SQLite treats NULL as smaller than
        // any value, so in DESC order reminders without a custom_id come last.
        String _sql = "SELECT * FROM tbl_reminder ORDER BY custom_id DESC";
        // Zero bind arguments; the query object comes from Room's pool and goes back to it through
        // release() in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws if this blocking query is called while a suspending Room transaction is open on
        // the database.
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement);
        try {
            // Indices are resolved once by column name before the loop, so the physical column
            // order of the table does not matter; a missing column throws IllegalArgumentException
            // here, before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfDstart = CursorUtil.getColumnIndexOrThrow(_cursor, "dstart");
            int _cursorIndexOfRrule = CursorUtil.getColumnIndexOrThrow(_cursor, "rrule");
            int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
            int _cursorIndexOfCustomId = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_id");
            int _cursorIndexOfActionsText = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_text");
            int _cursorIndexOfActionsDismiss = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_dismiss");
            int _cursorIndexOfActionsCollapse = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_collapse");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfLedColor = CursorUtil.getColumnIndexOrThrow(_cursor, "led_color");
            int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
            int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfImagepath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagepath");
            int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
            int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
            // Pre-sizes the list to the row count so adding each row needs no regrowth; for 0 rows
            // the loop below never runs and the empty list is returned.
            ArrayList<ReminderTable> _result = new ArrayList<ReminderTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                // Numeric columns (id, time, dstart, color, led_color, image_width, image_height)
                // are read without an isNull check, unlike the string columns.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                // String columns go through isNull so a SQL NULL maps to a null field in
                // ReminderTable; the same pattern repeats for every text column below.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                }
                else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final long _tmpTime;
                // time and dstart are read as 64-bit longs, matching the bindLong calls that write
                // them in the insert and update adapters.
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpDstart;
                _tmpDstart = _cursor.getLong(_cursorIndexOfDstart);
                final String _tmpRrule;
                if (_cursor.isNull(_cursorIndexOfRrule)) {
                    _tmpRrule = null;
                }
                else {
                    _tmpRrule = _cursor.getString(_cursorIndexOfRrule);
                }
                final String _tmpActions;
                if (_cursor.isNull(_cursorIndexOfActions)) {
                    _tmpActions = null;
                }
                else {
                    _tmpActions = _cursor.getString(_cursorIndexOfActions);
                }
                final String _tmpCustomId;
                if (_cursor.isNull(_cursorIndexOfCustomId)) {
                    _tmpCustomId = null;
                }
                else {
                    _tmpCustomId = _cursor.getString(_cursorIndexOfCustomId);
                }
                final String _tmpActionsText;
                if (_cursor.isNull(_cursorIndexOfActionsText)) {
                    _tmpActionsText = null;
                }
                else {
                    _tmpActionsText = _cursor.getString(_cursorIndexOfActionsText);
                }
                final String _tmpActionsDismiss;
                if (_cursor.isNull(_cursorIndexOfActionsDismiss)) {
                    _tmpActionsDismiss = null;
                }
                else {
                    _tmpActionsDismiss = _cursor.getString(_cursorIndexOfActionsDismiss);
                }
                final String _tmpActionsCollapse;
                if (_cursor.isNull(_cursorIndexOfActionsCollapse)) {
                    _tmpActionsCollapse = null;
                }
                else {
                    _tmpActionsCollapse = _cursor.getString(_cursorIndexOfActionsCollapse);
                }
                final int _tmpColor;
                // color and led_color are read with getInt, so they come back as 32-bit values
                // although the adapters write them with bindLong.
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                final int _tmpLedColor;
                _tmpLedColor = _cursor.getInt(_cursorIndexOfLedColor);
                final String _tmpSmallIcon;
                if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                    _tmpSmallIcon = null;
                }
                else {
                    _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                }
                final String _tmpLargeIcon;
                if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                    _tmpLargeIcon = null;
                }
                else {
                    _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                }
                else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpImagepath;
                if (_cursor.isNull(_cursorIndexOfImagepath)) {
                    _tmpImagepath = null;
                }
                else {
                    _tmpImagepath = _cursor.getString(_cursorIndexOfImagepath);
                }
                final int _tmpImageWidth;
                // image_width and image_height are the last two columns read and the last two
                // constructor arguments.
                _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                final int _tmpImageHeight;
                _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                // Arguments are positional and must stay in the ReminderTable constructor's
                // parameter order; swapping two String arguments, for example title and rrule,
                // would still compile but put each value in the other's field.
                final ReminderTable _item = new ReminderTable(_tmpId,_tmpTitle,_tmpTime,_tmpDstart,_tmpRrule,_tmpActions,_tmpCustomId,_tmpActionsText,_tmpActionsDismiss,_tmpActionsCollapse,_tmpColor,_tmpLedColor,_tmpSmallIcon,_tmpLargeIcon,_tmpContent,_tmpImagepath,_tmpImageWidth,_tmpImageHeight);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally block runs on both the return path and any exception thrown while
            // mapping, so the cursor is always closed and _statement.release() always called.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the reminder whose imagepath equals path, or null when none matches. With several
     * matches only the cursor's first row is mapped, and since the query has no ORDER BY, SQLite
     * decides which row that is.
     */
    @Override
    public final ReminderTable findByImagePath(String path) {
        String _sql = "SELECT * FROM tbl_reminder WHERE imagepath = ?";
        // One placeholder, filled at index 1 because SQLite bind indices start at 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, path);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfDstart = CursorUtil.getColumnIndexOrThrow(_cursor, "dstart");
            int _cursorIndexOfRrule = CursorUtil.getColumnIndexOrThrow(_cursor, "rrule");
            int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
            int _cursorIndexOfCustomId = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_id");
            int _cursorIndexOfActionsText = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_text");
            int _cursorIndexOfActionsDismiss = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_dismiss");
            int _cursorIndexOfActionsCollapse = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_collapse");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfLedColor = CursorUtil.getColumnIndexOrThrow(_cursor, "led_color");
            int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
            int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfImagepath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagepath");
            int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
            int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
            final ReminderTable _result;
            // moveToFirst is false on an empty result, which selects the null branch below;
            // otherwise this single row is mapped exactly as in getAll.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                }
                else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpDstart;
                _tmpDstart = _cursor.getLong(_cursorIndexOfDstart);
                final String _tmpRrule;
                if (_cursor.isNull(_cursorIndexOfRrule)) {
                    _tmpRrule = null;
                }
                else {
                    _tmpRrule = _cursor.getString(_cursorIndexOfRrule);
                }
                final String _tmpActions;
                if (_cursor.isNull(_cursorIndexOfActions)) {
                    _tmpActions = null;
                }
                else {
                    _tmpActions = _cursor.getString(_cursorIndexOfActions);
                }
                final String _tmpCustomId;
                if (_cursor.isNull(_cursorIndexOfCustomId)) {
                    _tmpCustomId = null;
                }
                else {
                    _tmpCustomId = _cursor.getString(_cursorIndexOfCustomId);
                }
                final String _tmpActionsText;
                if (_cursor.isNull(_cursorIndexOfActionsText)) {
                    _tmpActionsText = null;
                }
                else {
                    _tmpActionsText = _cursor.getString(_cursorIndexOfActionsText);
                }
                final String _tmpActionsDismiss;
                if (_cursor.isNull(_cursorIndexOfActionsDismiss)) {
                    _tmpActionsDismiss = null;
                }
                else {
                    _tmpActionsDismiss = _cursor.getString(_cursorIndexOfActionsDismiss);
                }
                final String _tmpActionsCollapse;
                if (_cursor.isNull(_cursorIndexOfActionsCollapse)) {
                    _tmpActionsCollapse = null;
                }
                else {
                    _tmpActionsCollapse = _cursor.getString(_cursorIndexOfActionsCollapse);
                }
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                final int _tmpLedColor;
                _tmpLedColor = _cursor.getInt(_cursorIndexOfLedColor);
                final String _tmpSmallIcon;
                if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                    _tmpSmallIcon = null;
                }
                else {
                    _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                }
                final String _tmpLargeIcon;
                if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                    _tmpLargeIcon = null;
                }
                else {
                    _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                }
                else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpImagepath;
                if (_cursor.isNull(_cursorIndexOfImagepath)) {
                    _tmpImagepath = null;
                }
                else {
                    _tmpImagepath = _cursor.getString(_cursorIndexOfImagepath);
                }
                final int _tmpImageWidth;
                _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                final int _tmpImageHeight;
                _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                _result = new ReminderTable(_tmpId,_tmpTitle,_tmpTime,_tmpDstart,_tmpRrule,_tmpActions,_tmpCustomId,_tmpActionsText,_tmpActionsDismiss,_tmpActionsCollapse,_tmpColor,_tmpLedColor,_tmpSmallIcon,_tmpLargeIcon,_tmpContent,_tmpImagepath,_tmpImageWidth,_tmpImageHeight);
            }
            else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one reminder by id and returns it, or null if no row has that id. The mapping is
     * the same column-by-column read as in getAll and findByImagePath, so a column added to
     * ReminderTable must be added in all three.
     */
    @Override
    public final ReminderTable findById(String id) {
        String _sql = "SELECT * FROM tbl_reminder WHERE id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfDstart = CursorUtil.getColumnIndexOrThrow(_cursor, "dstart");
            int _cursorIndexOfRrule = CursorUtil.getColumnIndexOrThrow(_cursor, "rrule");
            int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
            int _cursorIndexOfCustomId = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_id");
            int _cursorIndexOfActionsText = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_text");
            int _cursorIndexOfActionsDismiss = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_dismiss");
            int _cursorIndexOfActionsCollapse = CursorUtil.getColumnIndexOrThrow(_cursor, "actions_collapse");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfLedColor = CursorUtil.getColumnIndexOrThrow(_cursor, "led_color");
            int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
            int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfImagepath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagepath");
            int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
            int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
            final ReminderTable _result;
            // Only the first row is mapped; when moveToFirst returns false because nothing
            // matched, the result is null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                }
                else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpDstart;
                _tmpDstart = _cursor.getLong(_cursorIndexOfDstart);
                final String _tmpRrule;
                if (_cursor.isNull(_cursorIndexOfRrule)) {
                    _tmpRrule = null;
                }
                else {
                    _tmpRrule = _cursor.getString(_cursorIndexOfRrule);
                }
                final String _tmpActions;
                if (_cursor.isNull(_cursorIndexOfActions)) {
                    _tmpActions = null;
                }
                else {
                    _tmpActions = _cursor.getString(_cursorIndexOfActions);
                }
                final String _tmpCustomId;
                if (_cursor.isNull(_cursorIndexOfCustomId)) {
                    _tmpCustomId = null;
                }
                else {
                    _tmpCustomId = _cursor.getString(_cursorIndexOfCustomId);
                }
                final String _tmpActionsText;
                if (_cursor.isNull(_cursorIndexOfActionsText)) {
                    _tmpActionsText = null;
                }
                else {
                    _tmpActionsText = _cursor.getString(_cursorIndexOfActionsText);
                }
                final String _tmpActionsDismiss;
                if (_cursor.isNull(_cursorIndexOfActionsDismiss)) {
                    _tmpActionsDismiss = null;
                }
                else {
                    _tmpActionsDismiss = _cursor.getString(_cursorIndexOfActionsDismiss);
                }
                final String _tmpActionsCollapse;
                if (_cursor.isNull(_cursorIndexOfActionsCollapse)) {
                    _tmpActionsCollapse = null;
                }
                else {
                    _tmpActionsCollapse = _cursor.getString(_cursorIndexOfActionsCollapse);
                }
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                final int _tmpLedColor;
                _tmpLedColor = _cursor.getInt(_cursorIndexOfLedColor);
                final String _tmpSmallIcon;
                if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                    _tmpSmallIcon = null;
                }
                else {
                    _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                }
                final String _tmpLargeIcon;
                if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                    _tmpLargeIcon = null;
                }
                else {
                    _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                }
                else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpImagepath;
                if (_cursor.isNull(_cursorIndexOfImagepath)) {
                    _tmpImagepath = null;
                }
                else {
                    _tmpImagepath = _cursor.getString(_cursorIndexOfImagepath);
                }
                final int _tmpImageWidth;
                _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
                final int _tmpImageHeight;
                _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
                _result = new ReminderTable(_tmpId,_tmpTitle,_tmpTime,_tmpDstart,_tmpRrule,_tmpActions,_tmpCustomId,_tmpActionsText,_tmpActionsDismiss,_tmpActionsCollapse,_tmpColor,_tmpLedColor,_tmpSmallIcon,_tmpLargeIcon,_tmpContent,_tmpImagepath,_tmpImageWidth,_tmpImageHeight);
            }
            else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the number of rows in tbl_reminder.
     */
    @Override
    public final int countAll() {
        String _sql = "SELECT COUNT(*) FROM tbl_reminder ORDER BY id DESC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement);
        try {
            final int _result;
            // COUNT(*) always yields exactly one row, holding 0 for an empty table, so the else
            // branch only runs if the cursor unexpectedly has no rows.
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column in the result, the count itself.
                _result = _cursor.getInt(0);
            }
            else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts one reminder inside its own transaction, so a failed insert leaves the table
     * unchanged.
     */
    @Override
    public final void insert(ReminderTable reminder) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Binds the entity through ReminderInsertAdapter.bind and executes the INSERT OR ABORT
            // statement; an entity id of 0 is turned into NULL by the nullif in that SQL.
            this.insertAdapter.insert(reminder);
            // Skipped when the insert throws, for example when OR ABORT hits a constraint
            // conflict. The exception then propagates after db.endTransaction() runs.
            this.db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful ran above; otherwise the transaction is
            // rolled back.
            this.db.endTransaction();
        }
    }

    /**
     * Overwrites the row whose id equals reminder.id with every field of reminder; if no row has
     * that id, nothing changes and no error is raised, because the count returned by handle is
     * ignored.
     */
    @Override
    public final void update(ReminderTable reminder) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(reminder);
            // Reached only if handle did not throw, for example on an OR ABORT constraint
            // conflict; without this call endTransaction would roll the update back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes the row with the given id inside its own transaction; the count from
     * executeUpdateDelete is discarded, so callers cannot tell whether a row existed.
     */
    @Override
    public final void deleteReminder(String id) {
        this.db.assertNotSuspendingTransaction();
        // acquire hands back the shared compiled statement when it is free, or a new one when
        // another caller holds it; every acquire must be matched by the release in finally.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        int _argIndex = 1;
        // Bound before the transaction begins; binding only sets the parameter value, so only
        // executeUpdateDelete needs to sit inside the transaction.
        _stmt.bindString(_argIndex, id);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Runs after db.endTransaction() even when _stmt.executeUpdateDelete() throws, so the statement taken from
            // deleteStatement is always handed back.
            this.deleteStatement.release(_stmt);
        }
    }
}
