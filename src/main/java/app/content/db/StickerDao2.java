/*
 * Reads and writes the sticker and category tables on one RoomDatabase. Each write delegates to
 * one of the four adapters and runs inside its own transaction. Each read runs a SELECT and maps
 * the cursor columns, found by name, back into StickerRow or StickerCategoryTable2 objects. Every
 * method runs on the calling thread and first asserts that it is not inside a suspending
 * transaction.
 */
package app.content.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

import app.sticker.StickerCategoryTable2;
import app.sticker.StickerRow;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StickerDao2 implements StickerDao {

    /**
     * Shared by all four adapters and by every query in this class; all work goes through this one
     * database.
     */
    public final RoomDatabase database;

    public final StickerInsertAdapter insertStickerAdapter;

    public final CategoryInsertAdapter insertCategoryAdapter;

    public final StickerUpdateAdapter updateStickerAdapter;

    public final CategoryUpdateAdapter updateCategoryAdapter;

    /**
     * The adapters are built once here and reused by every call, so each call does not create its
     * own insert or update statement.
     */
    public StickerDao2(RoomDatabase __db) {
        database = __db;
        insertStickerAdapter = new StickerInsertAdapter(__db);
        insertCategoryAdapter = new CategoryInsertAdapter(__db);
        new AtomicBoolean(false);
        updateStickerAdapter = new StickerUpdateAdapter(__db);
        updateCategoryAdapter = new CategoryUpdateAdapter(__db);
    }

    /**
     * setTransactionSuccessful is reached only if the insert returns normally. If insert throws,
     * for example on an OR ABORT conflict, endTransaction in the finally block rolls the
     * transaction back and the exception propagates to the caller.
     */
    @Override
    public final void insertCategory(final StickerCategoryTable2 category) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertCategoryAdapter.insert(category);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertCategory. A sticker whose stickerId is 0 reaches the table
     * with a NULL id through the adapter's nullif.
     */
    @Override
    public final void insertSticker(final StickerRow sticker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertStickerAdapter.insert(sticker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the first matching sticker, or null when no row matches. A null serverId is bound as
     * NULL, and `serverId = NULL` is never true in SQL, so a null argument always yields null,
     * even for rows whose serverId is NULL.
     */
    @Override
    public final StickerRow getStickerByServerId(final String serverId) {
        final String _sql = "SELECT * FROM tbl_stickers WHERE serverId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (serverId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serverId);
        }
        database.assertNotSuspendingTransaction();
        // The cursor holds the query result until the finally block closes it; everything read
        // from it must happen before that.
        final Cursor _cursor = database.query(_statement);
        try {
            // Columns are looked up by name, so the mapping does not depend on the column order
            // that `SELECT *` returns.
            final int _cursorIndexOfStickerId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
            final int _cursorIndexOfCatId = CursorUtil.getColumnIndex(_cursor, "catId");
            final int _cursorIndexOfCatName = CursorUtil.getColumnIndex(_cursor, "catName");
            final int _cursorIndexOfStickerName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfIsColor = CursorUtil.getColumnIndex(_cursor, "isColor");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndex(_cursor, "paid");
            final int _cursorIndexOfFree = CursorUtil.getColumnIndex(_cursor, "free");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndex(_cursor, "lock");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndex(_cursor, "bg_color");
            final StickerRow _result;
            // Only the first row is read. If several rows share the serverId, the others are
            // ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpStickerId;
                _tmpStickerId = _cursor.getInt(_cursorIndexOfStickerId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                final long _tmpCatId;
                // catId is read as a long, unlike the int id, to match the StickerRow
                // constructor's parameter type.
                _tmpCatId = _cursor.getLong(_cursorIndexOfCatId);
                final String _tmpCatName;
                if (_cursor.isNull(_cursorIndexOfCatName)) {
                    _tmpCatName = null;
                } else {
                    _tmpCatName = _cursor.getString(_cursorIndexOfCatName);
                }
                final String _tmpStickerName;
                if (_cursor.isNull(_cursorIndexOfStickerName)) {
                    _tmpStickerName = null;
                } else {
                    _tmpStickerName = _cursor.getString(_cursorIndexOfStickerName);
                }
                final int _tmpIsColor;
                _tmpIsColor = _cursor.getInt(_cursorIndexOfIsColor);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpFree;
                _tmpFree = _cursor.getInt(_cursorIndexOfFree);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpBgColor;
                if (_cursor.isNull(_cursorIndexOfBgColor)) {
                    _tmpBgColor = null;
                } else {
                    _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
                }
                // The arguments must follow the StickerRow constructor's parameter order. Swapping
                // two of the string values would compile but store each value in the wrong field.
                _result = new StickerRow(_tmpStickerId,_tmpServerId,_tmpCatId,_tmpCatName,_tmpStickerName,_tmpIsColor,_tmpPath,_tmpPaid,_tmpFree,_tmpLock,_tmpBgColor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every exit, including when
            // mapping throws. The released _statement must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one category by serverId. The int argument is bound as a long. The method returns
     * the first matching row, or null when none matches.
     */
    @Override
    public final StickerCategoryTable2 getCategoryByServerId(final int serverId) {
        final String _sql = "SELECT * FROM tbl_stickerCategory WHERE serverId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, serverId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
            final StickerCategoryTable2 _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                // Built in constructor order (id, serverId, name, path), which matches the column
                // order the adapters bind.
                _result = new StickerCategoryTable2(_tmpId,_tmpServerId,_tmpName,_tmpPath);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * handle returns the number of rows changed, but that value is dropped here. An unknown
     * stickerId therefore changes nothing and raises no error, and the transaction still commits.
     */
    @Override
    public final void updateSticker(final StickerRow sticker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateStickerAdapter.handle(sticker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as updateSticker: the row is matched by the category's id, and a missing row is
     * silently a no-op.
     */
    @Override
    public final void updateCategory(final StickerCategoryTable2 category) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateCategoryAdapter.handle(category);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every sticker, highest id first, as a list of StickerRow. An empty table gives an
     * empty list, never null.
     */
    @Override
    public final ArrayList getAllStickers() {
        final String _sql = "SELECT * FROM tbl_stickers ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfStickerId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
            final int _cursorIndexOfCatId = CursorUtil.getColumnIndex(_cursor, "catId");
            final int _cursorIndexOfCatName = CursorUtil.getColumnIndex(_cursor, "catName");
            final int _cursorIndexOfStickerName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfIsColor = CursorUtil.getColumnIndex(_cursor, "isColor");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndex(_cursor, "paid");
            final int _cursorIndexOfFree = CursorUtil.getColumnIndex(_cursor, "free");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndex(_cursor, "lock");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndex(_cursor, "bg_color");
            // The list is sized to the cursor's row count, so adding the rows never makes it grow.
            final ArrayList _result = new ArrayList(_cursor.getCount());
            // A new cursor starts before the first row, so moveToNext visits each row once,
            // starting with the first. For 3 rows the loop runs 3 times.
            while (_cursor.moveToNext()) {
                final StickerRow _item;
                final int _tmpStickerId;
                _tmpStickerId = _cursor.getInt(_cursorIndexOfStickerId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                final long _tmpCatId;
                _tmpCatId = _cursor.getLong(_cursorIndexOfCatId);
                final String _tmpCatName;
                if (_cursor.isNull(_cursorIndexOfCatName)) {
                    _tmpCatName = null;
                } else {
                    _tmpCatName = _cursor.getString(_cursorIndexOfCatName);
                }
                final String _tmpStickerName;
                if (_cursor.isNull(_cursorIndexOfStickerName)) {
                    _tmpStickerName = null;
                } else {
                    _tmpStickerName = _cursor.getString(_cursorIndexOfStickerName);
                }
                final int _tmpIsColor;
                _tmpIsColor = _cursor.getInt(_cursorIndexOfIsColor);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpFree;
                _tmpFree = _cursor.getInt(_cursorIndexOfFree);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final String _tmpBgColor;
                if (_cursor.isNull(_cursorIndexOfBgColor)) {
                    _tmpBgColor = null;
                } else {
                    _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
                }
                _item = new StickerRow(_tmpStickerId,_tmpServerId,_tmpCatId,_tmpCatName,_tmpStickerName,_tmpIsColor,_tmpPath,_tmpPaid,_tmpFree,_tmpLock,_tmpBgColor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
