package app.content.db;

import androidx.room.RoomDatabase;

import app.tasks4.z;

public final class ReminderDeleteStatement extends z {
    public ReminderDeleteStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // The single placeholder is bound at index 1 by deleteById. An id with no row deletes
        // nothing.
        return "DELETE FROM tbl_reminder WHERE id = ?";
    }
}
