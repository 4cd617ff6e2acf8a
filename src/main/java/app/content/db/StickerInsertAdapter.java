/*
 * Writes one sticker row into `tbl_stickers`: createQuery supplies an eleven-column INSERT and
 * bind copies a StickerRow's fields into the eleven parameters in column order.
 * StickerDao2.insertSticker runs it inside a transaction.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.sticker.StickerRow;

public final class StickerInsertAdapter extends EntityInsertionAdapter {

    public StickerInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // The eleven placeholders follow the column list one for one. The first is wrapped in
        // nullif, so a stickerId of 0 is stored as NULL while any other value is kept as given.
        return "INSERT OR ABORT INTO `tbl_stickers` (`id`,`serverId`,`catId`,`catName`,`name`,`isColor`,`path`,`paid`,`free`,`lock`,`bg_color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        final StickerRow entity = (StickerRow) o;
        // Parameter 1 feeds nullif. For example, stickerId 0 inserts NULL and stickerId 42 inserts
        // 42.
        statement.bindLong(1, entity.stickerId);
        final String _tmpServerId = entity.serverId;
        if (_tmpServerId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmpServerId);
        }
        statement.bindLong(3, entity.catId);
        final String _tmpCatName = entity.catName;
        if (_tmpCatName == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, _tmpCatName);
        }
        final String _tmpStickerName = entity.stickerName;
        if (_tmpStickerName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, _tmpStickerName);
        }
        // The int flags isColor, paid, free and lock are widened to long and stored as integers.
        // The code does no range check, so any int value is written.
        statement.bindLong(6, entity.isColor);
        final String _tmpPath = entity.path;
        if (_tmpPath == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, _tmpPath);
        }
        statement.bindLong(8, entity.paid);
        statement.bindLong(9, entity.free);
        statement.bindLong(10, entity.lock);
        // The bgColor field goes into the `bg_color` column (parameter 11); a null colour is
        // stored as NULL.
        final String _tmpBgColor = entity.bgColor;
        if (_tmpBgColor == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, _tmpBgColor);
        }
    }
}
