/*
 * Builds an UPDATE of one tbl_myPost row with eight placeholders. Positions 1 to 7 set
 * template_name, template_path, preview_image, thumb_image, zip_path, template_state and
 * localTimeStamp, and position 8 is the id in the WHERE clause.
 */
package app.content.db;

import com.talrivo.roomDb.AppDatabaseRoom;

import androidx.room.SharedSQLiteStatement;

public final class MyPostUpdateQuery extends SharedSQLiteStatement {
  public MyPostUpdateQuery(final AppDatabaseRoom database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final StringBuilder sb = new StringBuilder();
    sb.append("UPDATE tbl_myPost SET template_name =?");
    sb.append(",template_path =?");
    sb.append(", preview_image =?");
    sb.append(",thumb_image =?");
    sb.append(", zip_path =? ");
    sb.append(", " + " template_state =?");
    sb.append(", localTimeStamp");
    sb.append("=?");
    sb.append("  WHERE id = ?");
    return sb.toString();
  }
}
