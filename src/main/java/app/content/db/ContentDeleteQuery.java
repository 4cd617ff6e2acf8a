/*
 * Supplies the SQL for a reusable statement that deletes every tbl_contents row whose contentName
 * equals the single bound argument.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class ContentDeleteQuery extends SharedSQLiteStatement {
  public ContentDeleteQuery(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final StringBuilder sb = new StringBuilder();
    sb.append("DELETE FROM tbl_contents WHERE contentName = ?");
    return sb.toString();
  }
}
