/*
 * Rewrites an existing sticker row in `tbl_stickers`. bind copies all eleven StickerRow fields
 * into the SET list and then binds stickerId again as the WHERE key. StickerDao2.updateSticker
 * runs it through handle inside a transaction.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.sticker.StickerRow;

public final class StickerUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    public StickerUpdateAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // There are twelve placeholders: the first eleven are the SET values in column order and
        // the twelfth is the WHERE key. No row with that id means nothing is changed.
        return "UPDATE OR ABORT `tbl_stickers` SET `id` = ?,`serverId` = ?,`catId` = ?,`catName` = ?,`name` = ?,`isColor` = ?,`path` = ?,`paid` = ?,`free` = ?,`lock` = ?,`bg_color` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        final StickerRow entity = (StickerRow) o;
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
        // The integer flags are bound the same way as on insert, so a read after update returns
        // the same ints.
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
        final String _tmpBgColor = entity.bgColor;
        if (_tmpBgColor == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, _tmpBgColor);
        }
        // The key is the same stickerId as parameter 1, so stickerId 5 updates row 5 and leaves
        // its id at 5. A StickerRow whose stickerId was never stored updates nothing.
        statement.bindLong(12, entity.stickerId);
    }
}
