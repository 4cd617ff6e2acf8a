/*
 * Provides the INSERT statement for tbl_reminder and copies every ReminderTable field into its 18
 * placeholders. ReminderDao.insert calls the inherited insert, which compiles the text from
 * createQuery, calls bind with the entity and executes the statement inside the transaction the
 * DAO opens.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import app.sticker.ReminderTable;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert binder for tbl_reminder. Bind positions in bind() must follow the column list in createQuery()
 * one-to-one.
 */
public final class ReminderInsertAdapter extends EntityInsertionAdapter {
    public ReminderInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 is inserted with a
        // NULL id, leaving the key value to the table definition; any other id is stored as given.
        // OR ABORT makes a conflict, such as a duplicate id, throw and undo this statement.
        return "INSERT OR ABORT INTO `tbl_reminder` (`id`,`title`,`time`,`dstart`,`rrule`,`actions`,`custom_id`,`actions_text`,`actions_dismiss`,`actions_collapse`,`color`,`led_color`,`small_icon`,`large_icon`,`content`,`imagepath`,`image_width`,`image_height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        final ReminderTable entity = (ReminderTable) value;
        // The id is bound even when it is 0; the nullif in the SQL, not this code, decides what 0
        // means. For example, entity.id = 0 binds 0 and is passed on as NULL, while entity.id = 7
        // stores 7.
        statement.bindLong(1, entity.id);

        final String title = entity.title;
        // Each nullable string takes the bindNull branch when null and the bindString branch otherwise. The
        // numeric fields have no null branch.
        if (title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, title);
        }
        // time and dstart are bound as 64-bit values with no null branch, matching getLong in
        // ReminderDao.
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

        // color and ledColor are bound with bindLong at positions 11 and 12 and read back in
        // ReminderDao with getInt.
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

        // The field imagePath feeds the column imagepath at position 16, the column that
        // findByImagePath matches on.
        final String imagepath = entity.imagePath;
        if (imagepath == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, imagepath);
        }
        // Width and height fill the last two placeholders, 17 and 18; a new column has to be
        // appended to both the column list in createQuery and these positions.
        statement.bindLong(17, entity.imageWidth);
        statement.bindLong(18, entity.imageHeight);
    }
}
