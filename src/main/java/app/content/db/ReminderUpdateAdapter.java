package app.content.db;

import androidx.room.RoomDatabase;

import app.tasks4.j_2;
import app.sticker.ReminderTable;
import n1.f_2;

/**
 * Update binder for tbl_reminder. It binds the same eighteen positions as the insert binder, plus
 * the key for the WHERE clause.
 */
public final class ReminderUpdateAdapter extends j_2 {
    public ReminderUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // Position 1 (SET id) and position 19 (WHERE id) are both bound from entity.id, so an
        // update never changes a row's id. Unlike insert, there is no nullif here, so id 0 only
        // matches a row whose id really is 0.
        return "UPDATE OR ABORT `tbl_reminder` SET `id` = ?,`title` = ?,`time` = ?,`dstart` = ?,`rrule` = ?,`actions` = ?,`custom_id` = ?,`actions_text` = ?,`actions_dismiss` = ?,`actions_collapse` = ?,`color` = ?,`led_color` = ?,`small_icon` = ?,`large_icon` = ?,`content` = ?,`imagepath` = ?,`image_width` = ?,`image_height` = ? WHERE `id` = ?";
    }

    @Override
    public final void d(f_2 statement, Object value) {
        final ReminderTable entity = (ReminderTable) value;
        // Positions 1 to 18 must match the SET list order exactly. Shifting one binds each
        // following value to the wrong column.
        statement.G(1, entity.id);

        final String title = entity.title;
        if (title == null) {
            statement.a0(2);
        } else {
            statement.n(2, title);
        }
        // time and dstart are bound as numbers with no null branch, matching how the reads treat
        // them.
        statement.G(3, entity.time);
        statement.G(4, entity.dstart);

        final String rrule = entity.rrule;
        if (rrule == null) {
            statement.a0(5);
        } else {
            statement.n(5, rrule);
        }

        final String action = entity.actions;
        if (action == null) {
            statement.a0(6);
        } else {
            statement.n(6, action);
        }

        final String customId = entity.customId;
        if (customId == null) {
            statement.a0(7);
        } else {
            statement.n(7, customId);
        }

        final String actionsText = entity.actionsText;
        if (actionsText == null) {
            statement.a0(8);
        } else {
            statement.n(8, actionsText);
        }

        final String actionsDismiss = entity.actionsDismiss;
        if (actionsDismiss == null) {
            statement.a0(9);
        } else {
            statement.n(9, actionsDismiss);
        }

        final String actionsCollapse = entity.actionsCollapse;
        if (actionsCollapse == null) {
            statement.a0(10);
        } else {
            statement.n(10, actionsCollapse);
        }

        statement.G(11, entity.color);
        statement.G(12, entity.ledColor);

        final String smallIcon = entity.smallIcon;
        if (smallIcon == null) {
            statement.a0(13);
        } else {
            statement.n(13, smallIcon);
        }

        final String largeIcon = entity.largeIcon;
        if (largeIcon == null) {
            statement.a0(14);
        } else {
            statement.n(14, largeIcon);
        }

        final String content = entity.content;
        if (content == null) {
            statement.a0(15);
        } else {
            statement.n(15, content);
        }

        final String imagepath = entity.imagepath;
        if (imagepath == null) {
            statement.a0(16);
        } else {
            statement.n(16, imagepath);
        }
        statement.G(17, entity.imageWidth);
        statement.G(18, entity.imageHeight);
        // binds the WHERE `id` = ? clause
        statement.G(19, entity.id);
    }
}
