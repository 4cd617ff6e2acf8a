package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class ReminderDeleteStatement extends SharedSQLiteStatement {
    public ReminderDeleteStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // The single placeholder is bound at index 1 by deleteReminder. An id with no row deletes
        // nothing.
        return "DELETE FROM tbl_reminder WHERE id = ?";
    }
}
