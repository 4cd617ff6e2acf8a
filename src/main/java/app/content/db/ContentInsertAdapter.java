/*
 * Turns a ContentTable into one row of tbl_contents. Room takes the SQL from createQuery, calls
 * bind for each entity, then runs the insert. The SQL column list and the bind positions must stay
 * in step: bind works only by position, so a column added to one but not the other shifts every
 * later value into the wrong column.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import app.sticker.ContentTable;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Builds the INSERT for tbl_contents and binds a ContentTable's fields id through templateZip to positions 1
 * through 16, in the column order of the SQL.
 */
public final class ContentInsertAdapter extends EntityInsertionAdapter {
  public ContentInsertAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL and passes any other id through unchanged, so id 0
    // is inserted as NULL while id 12 is inserted as 12. OR ABORT makes a constraint conflict fail
    // the statement with an error instead of replacing the row.
    return "INSERT OR ABORT INTO `tbl_contents` (`id`,`serverId`,`templateId`,`contentName`,`prev_server`,`prev_local`,`categoryId`,`paid`,`lock`,`sizeId`,`ratio`,`contentJson`,`isDeleted`,`isFavorite`,`template_updated_at`,`template_zip`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object item) {
    // The cast assumes Room passes only ContentTable items; any other type throws
    // ClassCastException here.
    final ContentTable entity = (ContentTable) item;
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getServerId());
    statement.bindLong(3, entity.getTemplateId());
    // Reference fields are null-checked and sent to bindNull when null. The int fields at positions 1–3,
    // 7–10 and 13–14 are bound directly.
    if (entity.getContentName() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getContentName());
    }
    if (entity.getPrevServer() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getPrevServer());
    }
    if (entity.getPrevLocal() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getPrevLocal());
    }
    statement.bindLong(7, entity.getCategoryId());
    statement.bindLong(8, entity.getPaid());
    statement.bindLong(9, entity.getLock());
    statement.bindLong(10, entity.getSizeId());
    if (entity.getRatio() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getRatio());
    }
    if (entity.getContentJson() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.getContentJson());
    }
    statement.bindLong(13, entity.isDeleted());
    statement.bindLong(14, entity.isFavorite());
    if (entity.getUpdatedAt() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getUpdatedAt());
    }
    if (entity.getTemplateZip() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getTemplateZip());
    }
  }
}
