package app.content.db;

import java.util.ArrayList;

import app.sticker.ReminderTable;

/**
 * tbl_reminder: the "time to post" reminders of saved images. Lookups return null when no row
 * matches.
 */
public interface ImageStore {
    ArrayList<ReminderTable> getAll();

    ReminderTable findByImagePath(String path);

    ReminderTable findById(String id);

    int countAll();

    void insert(ReminderTable reminder);

    void update(ReminderTable reminder);

    void deleteReminder(String id);
}
