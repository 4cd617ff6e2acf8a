/*
 * Provides the UPDATE statement for tbl_reminder and binds a ReminderTable into it, matching the
 * target row by id. ReminderDao.update calls the inherited handle, which compiles the text from
 * createQuery, runs bind and executes the statement inside the DAO's transaction. Positions 1 to
 * 18 bind the same fields in the same order as ReminderInsertAdapter, and position 19 binds the id
 * again for the WHERE clause.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import app.sticker.ReminderTable;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReminderUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public ReminderUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Every column is rewritten, including id; because the SET id and the WHERE id both take
        // entity.id, the matched row keeps its id. OR ABORT makes a constraint conflict throw and
        // undo this statement, and an id with no row updates nothing.
        return "UPDATE OR ABORT `tbl_reminder` SET `id` = ?,`title` = ?,`time` = ?,`dstart` = ?,`rrule` = ?,`actions` = ?,`custom_id` = ?,`actions_text` = ?,`actions_dismiss` = ?,`actions_collapse` = ?,`color` = ?,`led_color` = ?,`small_icon` = ?,`large_icon` = ?,`content` = ?,`imagepath` = ?,`image_width` = ?,`image_height` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        final ReminderTable entity = (ReminderTable) value;
        // Position 1 sets id to the same value used in the WHERE clause; unlike the insert there
        // is no nullif, so an id of 0 matches only a row whose id is 0.
        statement.bindLong(1, entity.id);

        final String title = entity.title;
        if (title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, title);
        }
        statement.bindLong(3, entity.time);
        statement.bindLong(4, entity.dstart);

        final String rrule = entity.rrule;
        if (rrule == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, rrule);
        }

        final String action = entity.actions;
        if (action == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, action);
        }

        final String customId = entity.customId;
        if (customId == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, customId);
        }

        final String actionsText = entity.actionsText;
        if (actionsText == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, actionsText);
        }

        final String actionsDismiss = entity.actionsDismiss;
        if (actionsDismiss == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, actionsDismiss);
        }

        final String actionsCollapse = entity.actionsCollapse;
        if (actionsCollapse == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, actionsCollapse);
        }

        // color and ledColor go in positions 11 and 12 and are read back in ReminderDao with
        // getInt.
        statement.bindLong(11, entity.color);
        statement.bindLong(12, entity.ledColor);

        final String smallIcon = entity.smallIcon;
        if (smallIcon == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, smallIcon);
        }

        final String largeIcon = entity.largeIcon;
        if (largeIcon == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, largeIcon);
        }

        final String content = entity.content;
        if (content == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, content);
        }

        final String imagepath = entity.imagePath;
        if (imagepath == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, imagepath);
        }
        // Positions 17 and 18 end the SET list and the WHERE placeholder follows at 19, so a new
        // column must be bound before it and the WHERE position moved up by one.
        statement.bindLong(17, entity.imageWidth);
        statement.bindLong(18, entity.imageHeight);
        // binds the WHERE `id` = ? clause
        statement.bindLong(19, entity.id);
    }
}
