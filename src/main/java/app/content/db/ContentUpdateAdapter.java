/*
 * Turns a ContentTable into an UPDATE of its tbl_contents row. Room takes the SQL from
 * createQuery, calls bind for the entity, then runs the statement. bind fills the sixteen SET
 * values and then the WHERE key, so the placeholders in the SQL and the bind positions must stay
 * in the same order.
 */
package app.content.db;

import androidx.room.RoomDatabase;

import app.sticker.ContentTable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Builds the UPDATE for tbl_contents. Positions 1 through 16 take fields id through templateZip, in the same
 * order as the insert adapter.
 */
public final class ContentUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  public ContentUpdateAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // OR ABORT makes a constraint conflict fail the statement with an error. The row is found by
    // WHERE id = ?, and id is also written in SET; both values come from getId, so they are the
    // same.
    return "UPDATE OR ABORT `tbl_contents` SET `id` = ?,`serverId` = ?,`templateId` = ?,`contentName` = ?,`prev_server` = ?,`prev_local` = ?,`categoryId` = ?,`paid` = ?,`lock` = ?,`sizeId` = ?,`ratio` = ?,`contentJson` = ?,`isDeleted` = ?,`isFavorite` = ?,`template_updated_at` = ?,`template_zip` = ? WHERE `id` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object item) {
    // Any item that is not a ContentTable throws ClassCastException here.
    final ContentTable entity = (ContentTable) item;
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getServerId());
    statement.bindLong(3, entity.getTemplateId());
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
    // Position 17 is the WHERE key. An entity with id 5 runs SET id = 5, … WHERE id = 5, so the
    // row keeps its key, while an id with no matching row updates nothing.
    statement.bindLong(17, entity.getId());
  }
}
