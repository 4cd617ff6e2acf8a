package app.content.db;

import com.talrivo.roomDb.AppDatabaseRoom;

import app.tasks4.z;

/**
 * Removes the row whose id is bound at position 1. An id that matches no row deletes nothing.
 */
public final class MyPostDeleteQuery extends z {
  public MyPostDeleteQuery(final AppDatabaseRoom database) {
    super(database);
  }

  @Override
  public final String b() {
    final StringBuilder sb = new StringBuilder();
    sb.append("DELETE FROM tbl_myPost WHERE id = ?");
    return sb.toString();
  }
}
