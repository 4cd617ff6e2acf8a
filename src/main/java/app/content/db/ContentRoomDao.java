/*
 * Reads and writes tbl_contents rows as ContentTable objects over one RoomDatabase. Writes go
 * through the insert adapter, the update adapter or the shared delete statement, and each runs in
 * a transaction that commits only when the write returns. Reads acquire a pooled RoomSQLiteQuery
 * and run it without a transaction. They copy every column of each row into a new ContentTable,
 * then close the cursor and release the query. The write helpers are built once in the constructor
 * against the same database and are shared by all calls, and every method first asserts that it is
 * not inside a suspending transaction.
 */
package app.content.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sticker.ContentTable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ContentRoomDao implements ContentDao {
    /**
     * The database that every method queries and opens transactions on; the write helpers below
     * are created against this same instance.
     */
    public final RoomDatabase __db;
    /**
     * Reused for every insert call; Room takes the INSERT SQL from
     * ContentInsertAdapter.createQuery and binds each ContentTable by position.
     */
    public final ContentInsertAdapter __insertAdapterOfContentTable;

    /**
     * Reused for every update call; its UPDATE finds the row by the entity's id.
     */
    public final ContentUpdateAdapter __updateAdapterOfContentTable;

    /**
     * Used by deleteTemplate, which must acquire a statement from it and release that statement
     * after each use.
     */
    public final ContentDeleteQuery __preparedStmtOfDelete;

    /**
     * Builds all the write helpers up front from the given database, so each DAO instance is tied
     * to that one database.
     */
    public ContentRoomDao(final RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfContentTable = new ContentInsertAdapter(database);
        new AtomicBoolean(false);
        this.__updateAdapterOfContentTable = new ContentUpdateAdapter(database);
        this.__preparedStmtOfDelete = new ContentDeleteQuery(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public void insert(final ContentTable content) {
        // Room throws IllegalStateException here when the call is made inside a suspending
        // (coroutine) transaction, so this blocking write must run outside one.
        this.__db.assertNotSuspendingTransaction();
        // beginTransaction() is paired with endTransaction() in the finally block. setTransactionSuccessful() is reached only when insert() returns
        // normally, so a failed write skips setTransactionSuccessful() but still runs endTransaction().
        this.__db.beginTransaction();
        try {
            // Binds the entity and runs the INSERT OR ABORT. A constraint conflict throws here,
            // which leaves the transaction unmarked, so endTransaction rolls it back.
            this.__insertAdapterOfContentTable.insert(content);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(final ContentTable content) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the entity, runs the UPDATE keyed by its id and returns how many rows
            // changed. That count is dropped, so an id with no matching row (say 9 when only ids 1
            // to 5 exist) changes nothing and raises no error.
            this.__updateAdapterOfContentTable.handle(content);
            // This line is reached only when handle returns, so a failed UPDATE is rolled back by
            // endTransaction in the finally block.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteTemplate(final String name) {
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement when it is free and a newly compiled one
        // otherwise. Each acquire must be matched by a release of the same object.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // The name fills the only placeholder before the transaction starts. Every row whose
        // contentName equals it is removed, so two rows with the same name are deleted together.
        _stmt.bindString(_argIndex, name);
        this.__db.beginTransaction();
        try {
            // This call returns the number of rows deleted, and that number is ignored; a name
            // that matches nothing deletes zero rows without error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Runs after endTransaction(), and runs even when executeUpdateDelete() throws, so the statement always goes back to
            // the delete query that handed it out.
            this.__preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public ArrayList<ContentTable> getAll() {
        // The second argument is the placeholder count, which is 0 here because the SQL has none.
        // The query object comes from a pool and goes back through release in the finally block.
        // getAll applies no filter, so rows are returned whatever their isDeleted or isFavorite
        // value.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_contents ORDER BY id DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        // The SELECT runs without opening a transaction, and the returned cursor starts before the
        // first row.
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop, and each row is then
            // read by index. A missing column makes getColumnIndexOrThrow throw
            // IllegalArgumentException before any row is read. Because the lookup is by name, the
            // SELECT * keeps working even if the table stores its columns in a different order.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfPrevServer = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_server");
            final int _cursorIndexOfPrevLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_local");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeId");
            final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
            final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfTemplateUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "template_updated_at");
            final int _cursorIndexOfTemplateZip = CursorUtil.getColumnIndexOrThrow(_cursor, "template_zip");
            // The list is sized from the row count so it does not grow while filling. An empty
            // table gives an empty list, never null.
            final ArrayList<ContentTable> _result = new ArrayList<ContentTable>(_cursor.getCount());
            // The first moveToNext lands on row one and the loop ends after the last row. With
            // ORDER BY id DESC, rows with ids 3, 7 and 5 come out as 7, 5, 3.
            while (_cursor.moveToNext()) {
                final ContentTable _item;
                final int _tmpId;
                // The int columns (id, serverId, templateId, categoryId, paid, lock, sizeId,
                // isDeleted and isFavorite) are read with getInt and have no isNull check.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                final String _tmpContentName;
                // Each text column is tested with isNull first, so an SQL NULL is stored
                // explicitly as a Java null in the entity.
                if (_cursor.isNull(_cursorIndexOfContentName)) {
                    _tmpContentName = null;
                } else {
                    _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                }
                final String _tmpPrev_server;
                if (_cursor.isNull(_cursorIndexOfPrevServer)) {
                    _tmpPrev_server = null;
                } else {
                    _tmpPrev_server = _cursor.getString(_cursorIndexOfPrevServer);
                }
                final String _tmpPrev_local;
                if (_cursor.isNull(_cursorIndexOfPrevLocal)) {
                    _tmpPrev_local = null;
                } else {
                    _tmpPrev_local = _cursor.getString(_cursorIndexOfPrevLocal);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final int _tmpSizeId;
                _tmpSizeId = _cursor.getInt(_cursorIndexOfSizeId);
                final String _tmpRatio;
                if (_cursor.isNull(_cursorIndexOfRatio)) {
                    _tmpRatio = null;
                } else {
                    _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
                }
                final String _tmpContentJson;
                if (_cursor.isNull(_cursorIndexOfContentJson)) {
                    _tmpContentJson = null;
                } else {
                    _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
                }
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                final String _tmpTemplateUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfTemplateUpdatedAt)) {
                    _tmpTemplateUpdatedAt = null;
                } else {
                    _tmpTemplateUpdatedAt = _cursor.getString(_cursorIndexOfTemplateUpdatedAt);
                }
                final String _tmpTemplateZip;
                if (_cursor.isNull(_cursorIndexOfTemplateZip)) {
                    _tmpTemplateZip = null;
                } else {
                    _tmpTemplateZip = _cursor.getString(_cursorIndexOfTemplateZip);
                }
                // The constructor is positional. Its sixteen values follow the same order as the
                // SQL columns and the adapters' bind positions, so reordering the ContentTable
                // constructor parameters needs the same change here and in the three other read
                // methods.
                _item = new ContentTable(_tmpId, _tmpServerId, _tmpTemplateId, _tmpContentName, _tmpPrev_server, _tmpPrev_local, _tmpCategoryId, _tmpPaid, _tmpLock, _tmpSizeId, _tmpRatio, _tmpContentJson, _tmpIsDeleted, _tmpIsFavorite, _tmpTemplateUpdatedAt, _tmpTemplateZip);
                _result.add(_item);
            }
            // The ContentTable objects hold values already read out of the cursor, so they stay
            // usable after the finally block closes it.
            return _result;
        } finally {
            // The cursor is closed, and release() is called on the statement, whether mapping finishes
            // or throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ArrayList<ContentTable> getFavorites() {
        // Only rows whose isFavorite equals exactly 1 are returned, highest id first; rows with 0
        // or any other value are left out.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_contents WHERE isFavorite = 1 ORDER BY id DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // The column lookup and row mapping below copy getAll's. A column added to or removed
            // from tbl_contents must be changed in all four read methods.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfPrevServer = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_server");
            final int _cursorIndexOfPrevLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_local");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeId");
            final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
            final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfTemplateUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "template_updated_at");
            final int _cursorIndexOfTemplateZip = CursorUtil.getColumnIndexOrThrow(_cursor, "template_zip");
            // As in getAll, having no favorites gives an empty list rather than null.
            final ArrayList<ContentTable> _result = new ArrayList<ContentTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContentTable _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                final String _tmpContentName;
                if (_cursor.isNull(_cursorIndexOfContentName)) {
                    _tmpContentName = null;
                } else {
                    _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                }
                final String _tmpPrev_server;
                if (_cursor.isNull(_cursorIndexOfPrevServer)) {
                    _tmpPrev_server = null;
                } else {
                    _tmpPrev_server = _cursor.getString(_cursorIndexOfPrevServer);
                }
                final String _tmpPrev_local;
                if (_cursor.isNull(_cursorIndexOfPrevLocal)) {
                    _tmpPrev_local = null;
                } else {
                    _tmpPrev_local = _cursor.getString(_cursorIndexOfPrevLocal);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final int _tmpSizeId;
                _tmpSizeId = _cursor.getInt(_cursorIndexOfSizeId);
                final String _tmpRatio;
                if (_cursor.isNull(_cursorIndexOfRatio)) {
                    _tmpRatio = null;
                } else {
                    _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
                }
                final String _tmpContentJson;
                if (_cursor.isNull(_cursorIndexOfContentJson)) {
                    _tmpContentJson = null;
                } else {
                    _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
                }
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                final String _tmpTemplateUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfTemplateUpdatedAt)) {
                    _tmpTemplateUpdatedAt = null;
                } else {
                    _tmpTemplateUpdatedAt = _cursor.getString(_cursorIndexOfTemplateUpdatedAt);
                }
                final String _tmpTemplateZip;
                if (_cursor.isNull(_cursorIndexOfTemplateZip)) {
                    _tmpTemplateZip = null;
                } else {
                    _tmpTemplateZip = _cursor.getString(_cursorIndexOfTemplateZip);
                }
                _item = new ContentTable(_tmpId, _tmpServerId, _tmpTemplateId, _tmpContentName, _tmpPrev_server, _tmpPrev_local, _tmpCategoryId, _tmpPaid, _tmpLock, _tmpSizeId, _tmpRatio, _tmpContentJson, _tmpIsDeleted, _tmpIsFavorite, _tmpTemplateUpdatedAt, _tmpTemplateZip);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the query object to the pool, so neither it nor the closed cursor
            // may be used after this point.
            _statement.release();
        }
    }

    @Override
    public ContentTable getFavoriteByServerId(final int id) {
        // The query has one placeholder, for serverId; rows must also have isFavorite = 1, and
        // there is no ORDER BY.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_contents WHERE serverId = ? and isFavorite = 1", 1);
        int _argIndex = 1;
        // The int id is widened to long for bindLong and fills placeholder 1, the only one.
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfPrevServer = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_server");
            final int _cursorIndexOfPrevLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_local");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeId");
            final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
            final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfTemplateUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "template_updated_at");
            final int _cursorIndexOfTemplateZip = CursorUtil.getColumnIndexOrThrow(_cursor, "template_zip");
            final ContentTable _result;
            // Only the first matching row is read. If several favorites share a serverId, the one
            // SQLite returns first is mapped; with no match the method returns null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                final String _tmpContentName;
                if (_cursor.isNull(_cursorIndexOfContentName)) {
                    _tmpContentName = null;
                } else {
                    _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                }
                final String _tmpPrev_server;
                if (_cursor.isNull(_cursorIndexOfPrevServer)) {
                    _tmpPrev_server = null;
                } else {
                    _tmpPrev_server = _cursor.getString(_cursorIndexOfPrevServer);
                }
                final String _tmpPrev_local;
                if (_cursor.isNull(_cursorIndexOfPrevLocal)) {
                    _tmpPrev_local = null;
                } else {
                    _tmpPrev_local = _cursor.getString(_cursorIndexOfPrevLocal);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final int _tmpSizeId;
                _tmpSizeId = _cursor.getInt(_cursorIndexOfSizeId);
                final String _tmpRatio;
                if (_cursor.isNull(_cursorIndexOfRatio)) {
                    _tmpRatio = null;
                } else {
                    _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
                }
                final String _tmpContentJson;
                if (_cursor.isNull(_cursorIndexOfContentJson)) {
                    _tmpContentJson = null;
                } else {
                    _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
                }
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                final String _tmpTemplateUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfTemplateUpdatedAt)) {
                    _tmpTemplateUpdatedAt = null;
                } else {
                    _tmpTemplateUpdatedAt = _cursor.getString(_cursorIndexOfTemplateUpdatedAt);
                }
                final String _tmpTemplateZip;
                if (_cursor.isNull(_cursorIndexOfTemplateZip)) {
                    _tmpTemplateZip = null;
                } else {
                    _tmpTemplateZip = _cursor.getString(_cursorIndexOfTemplateZip);
                }
                _result = new ContentTable(_tmpId, _tmpServerId, _tmpTemplateId, _tmpContentName, _tmpPrev_server, _tmpPrev_local, _tmpCategoryId, _tmpPaid, _tmpLock, _tmpSizeId, _tmpRatio, _tmpContentJson, _tmpIsDeleted, _tmpIsFavorite, _tmpTemplateUpdatedAt, _tmpTemplateZip);
            } else {
                _result = null;
            }
            // The return value is computed before the finally block runs, so the cursor is closed
            // and the query released on the null path as well.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ContentTable findById(final int id) {
        // The filter is on the serverId column, and the id column is not consulted. Passing 4
        // returns a row whose serverId is 4, or null, with no isFavorite or isDeleted filter.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_contents WHERE serverId = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfPrevServer = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_server");
            final int _cursorIndexOfPrevLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_local");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeId");
            final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
            final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfTemplateUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "template_updated_at");
            final int _cursorIndexOfTemplateZip = CursorUtil.getColumnIndexOrThrow(_cursor, "template_zip");
            final ContentTable _result;
            // When several rows share the serverId, only the first row SQLite returns is mapped;
            // with no row the result is null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                final String _tmpContentName;
                if (_cursor.isNull(_cursorIndexOfContentName)) {
                    _tmpContentName = null;
                } else {
                    _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                }
                final String _tmpPrev_server;
                if (_cursor.isNull(_cursorIndexOfPrevServer)) {
                    _tmpPrev_server = null;
                } else {
                    _tmpPrev_server = _cursor.getString(_cursorIndexOfPrevServer);
                }
                final String _tmpPrev_local;
                if (_cursor.isNull(_cursorIndexOfPrevLocal)) {
                    _tmpPrev_local = null;
                } else {
                    _tmpPrev_local = _cursor.getString(_cursorIndexOfPrevLocal);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final int _tmpSizeId;
                _tmpSizeId = _cursor.getInt(_cursorIndexOfSizeId);
                final String _tmpRatio;
                if (_cursor.isNull(_cursorIndexOfRatio)) {
                    _tmpRatio = null;
                } else {
                    _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
                }
                final String _tmpContentJson;
                if (_cursor.isNull(_cursorIndexOfContentJson)) {
                    _tmpContentJson = null;
                } else {
                    _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
                }
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                final String _tmpTemplateUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfTemplateUpdatedAt)) {
                    _tmpTemplateUpdatedAt = null;
                } else {
                    _tmpTemplateUpdatedAt = _cursor.getString(_cursorIndexOfTemplateUpdatedAt);
                }
                final String _tmpTemplateZip;
                if (_cursor.isNull(_cursorIndexOfTemplateZip)) {
                    _tmpTemplateZip = null;
                } else {
                    _tmpTemplateZip = _cursor.getString(_cursorIndexOfTemplateZip);
                }
                _result = new ContentTable(_tmpId, _tmpServerId, _tmpTemplateId, _tmpContentName, _tmpPrev_server, _tmpPrev_local, _tmpCategoryId, _tmpPaid, _tmpLock, _tmpSizeId, _tmpRatio, _tmpContentJson, _tmpIsDeleted, _tmpIsFavorite, _tmpTemplateUpdatedAt, _tmpTemplateZip);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ContentTable getTemplate(final String templateId) {
        // The templateId argument is a String bound with bindString, while the mapping below reads
        // the same column with getInt.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_contents WHERE templateId = ?", 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, templateId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfPrevServer = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_server");
            final int _cursorIndexOfPrevLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "prev_local");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            final int _cursorIndexOfSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeId");
            final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
            final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfTemplateUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "template_updated_at");
            final int _cursorIndexOfTemplateZip = CursorUtil.getColumnIndexOrThrow(_cursor, "template_zip");
            final ContentTable _result;
            // The same first-row-or-null rule applies as in the other single-row lookups, with no
            // filter on isFavorite or isDeleted.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpServerId;
                _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                final String _tmpContentName;
                if (_cursor.isNull(_cursorIndexOfContentName)) {
                    _tmpContentName = null;
                } else {
                    _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                }
                final String _tmpPrev_server;
                if (_cursor.isNull(_cursorIndexOfPrevServer)) {
                    _tmpPrev_server = null;
                } else {
                    _tmpPrev_server = _cursor.getString(_cursorIndexOfPrevServer);
                }
                final String _tmpPrev_local;
                if (_cursor.isNull(_cursorIndexOfPrevLocal)) {
                    _tmpPrev_local = null;
                } else {
                    _tmpPrev_local = _cursor.getString(_cursorIndexOfPrevLocal);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final int _tmpPaid;
                _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
                final int _tmpLock;
                _tmpLock = _cursor.getInt(_cursorIndexOfLock);
                final int _tmpSizeId;
                _tmpSizeId = _cursor.getInt(_cursorIndexOfSizeId);
                final String _tmpRatio;
                if (_cursor.isNull(_cursorIndexOfRatio)) {
                    _tmpRatio = null;
                } else {
                    _tmpRatio = _cursor.getString(_cursorIndexOfRatio);
                }
                final String _tmpContentJson;
                if (_cursor.isNull(_cursorIndexOfContentJson)) {
                    _tmpContentJson = null;
                } else {
                    _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
                }
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                final String _tmpTemplateUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfTemplateUpdatedAt)) {
                    _tmpTemplateUpdatedAt = null;
                } else {
                    _tmpTemplateUpdatedAt = _cursor.getString(_cursorIndexOfTemplateUpdatedAt);
                }
                final String _tmpTemplateZip;
                if (_cursor.isNull(_cursorIndexOfTemplateZip)) {
                    _tmpTemplateZip = null;
                } else {
                    _tmpTemplateZip = _cursor.getString(_cursorIndexOfTemplateZip);
                }
                _result = new ContentTable(_tmpId, _tmpServerId, _tmpTemplateId, _tmpContentName, _tmpPrev_server, _tmpPrev_local, _tmpCategoryId, _tmpPaid, _tmpLock, _tmpSizeId, _tmpRatio, _tmpContentJson, _tmpIsDeleted, _tmpIsFavorite, _tmpTemplateUpdatedAt, _tmpTemplateZip);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
