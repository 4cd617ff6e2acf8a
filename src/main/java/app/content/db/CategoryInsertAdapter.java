/*
 * Writes one sticker category row: createQuery supplies the SQL for the `tbl_stickerCategory`
 * table and bind fills its four parameters from a StickerCategoryTable2. StickerDao2 calls it
 * through insert inside its own transaction.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.sticker.StickerCategoryTable2;

public final class CategoryInsertAdapter extends EntityInsertionAdapter {

    public CategoryInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) sends NULL instead of an id of 0, so 0 means "no id yet" (id 0 goes in as
        // NULL, id 7 goes in as 7). With OR ABORT, a constraint conflict such as a duplicate id
        // fails the statement.
        return "INSERT OR ABORT INTO `tbl_stickerCategory` (`id`,`serverId`,`name`,`path`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        final StickerCategoryTable2 entity = (StickerCategoryTable2) o;
        statement.bindLong(1, entity.id);
        final String _tmpServerId = entity.serverId;
        // Each nullable string takes the bindNull branch, so a missing value is stored as SQL NULL
        // and not as text.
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
    }
}
