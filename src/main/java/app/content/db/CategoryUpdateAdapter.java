/*
 * Rewrites an existing category row by its id. bind fills the four SET values from a
 * StickerCategoryTable2 and then repeats the id as the WHERE key. StickerDao2 runs it through
 * handle inside a transaction.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.sticker.StickerCategoryTable2;

public final class CategoryUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    public CategoryUpdateAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // If no row has the given id, the statement matches nothing: no row changes and no error
        // is raised.
        return "UPDATE OR ABORT `tbl_stickerCategory` SET `id` = ?,`serverId` = ?,`name` = ?,`path` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        final StickerCategoryTable2 entity = (StickerCategoryTable2) o;
        statement.bindLong(1, entity.id);
        final String _tmpServerId = entity.serverId;
        if (_tmpServerId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmpServerId);
        }
        final String _tmpName = entity.name;
        if (_tmpName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, _tmpName);
        }
        final String _tmpPath = entity.path;
        if (_tmpPath == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, _tmpPath);
        }
        // Parameter 5 is the WHERE key and takes the same id as parameter 1, so the row is matched
        // by the object's current id and keeps that id. An object with id 12 updates row 12 only.
        statement.bindLong(5, entity.id);
    }
}
