/*
 * Supplies the SQL for a reusable statement that deletes the tbl_myPost row whose id equals the
 * single bound argument, built against the app's Room database.
 */
package app.content.db;

import com.talrivo.roomDb.AppDatabaseRoom;

import androidx.room.SharedSQLiteStatement;

public final class MyPostDeleteQuery extends SharedSQLiteStatement {
  public MyPostDeleteQuery(final AppDatabaseRoom database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final StringBuilder sb = new StringBuilder();
    sb.append("DELETE FROM tbl_myPost WHERE id = ?");
    return sb.toString();
  }
}
