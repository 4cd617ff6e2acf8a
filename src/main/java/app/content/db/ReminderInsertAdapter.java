package app.content.db;

import androidx.room.RoomDatabase;

import app.tasks4.k_2;
import app.sticker.ReminderTable;
import n1.f_2;

/**
 * Insert binder for tbl_reminder. Bind positions in d() must follow the column list in b()
 * one-to-one.
 */
public final class ReminderInsertAdapter extends k_2 {
    public ReminderInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif(?, 0) stores an id of 0 as NULL, so 0 acts as "no id yet". OR ABORT means a
        // constraint conflict fails this statement and undoes its changes.
        return "INSERT OR ABORT INTO `tbl_reminder` (`id`,`title`,`time`,`dstart`,`rrule`,`actions`,`custom_id`,`actions_text`,`actions_dismiss`,`actions_collapse`,`color`,`led_color`,`small_icon`,`large_icon`,`content`,`imagepath`,`image_width`,`image_height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(f_2 statement, Object value) {
        final ReminderTable entity = (ReminderTable) value;
        // The raw id is bound here; the SQL, not this code, turns 0 into NULL. Positions 1 to 18
        // match the column order above, such as 11 for color and 16 for imagepath.
        statement.G(1, entity.id);

        final String title = entity.title;
        // Each nullable string takes the a0 branch when null and the n branch otherwise. The
        // numeric fields have no null branch.
        if (title == null) {
            statement.a0(2);
        } else {
            statement.n(2, title);
        }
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
    }
}
