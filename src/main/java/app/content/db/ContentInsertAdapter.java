package app.content.db;

import androidx.room.RoomDatabase;

import app.sticker.ContentTable;
import app.tasks4.k_2;
import n1.f_2;

/**
 * Builds the INSERT for tbl_contents and binds a ContentTable's fields a through p to positions 1
 * through 16, in the column order of the SQL.
 */
public final class ContentInsertAdapter extends k_2 {
  public ContentInsertAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // OR ABORT makes a key conflict fail instead of replacing the existing row. nullif(?, 0) turns
    // an id of 0 into NULL, so 0 is never stored as an id and the key is left to the table. An id
    // of 7 is stored as 7.
    return "INSERT OR ABORT INTO `tbl_contents` (`id`,`serverId`,`templateId`,`contentName`,`prev_server`,`prev_local`,`categoryId`,`paid`,`lock`,`sizeId`,`ratio`,`contentJson`,`isDeleted`,`isFavorite`,`template_updated_at`,`template_zip`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void d(final f_2 statement, final Object item) {
    final ContentTable entity = (ContentTable) item;
    statement.G(1, entity.a);
    statement.G(2, entity.b);
    statement.G(3, entity.c);
    // Reference fields are null-checked and sent to a0 when null. The int fields at positions 1–3,
    // 7–10 and 13–14 are bound directly.
    if (entity.d == null) {
      statement.a0(4);
    } else {
      statement.n(4, entity.d);
    }
    if (entity.e == null) {
      statement.a0(5);
    } else {
      statement.n(5, entity.e);
    }
    if (entity.f == null) {
      statement.a0(6);
    } else {
      statement.n(6, entity.f);
    }
    statement.G(7, entity.g);
    statement.G(8, entity.h);
    statement.G(9, entity.i);
    statement.G(10, entity.j);
    if (entity.k == null) {
      statement.a0(11);
    } else {
      statement.n(11, entity.k);
    }
    if (entity.l == null) {
      statement.a0(12);
    } else {
      statement.n(12, entity.l);
    }
    statement.G(13, entity.m);
    statement.G(14, entity.n);
    if (entity.o == null) {
      statement.a0(15);
    } else {
      statement.n(15, entity.o);
    }
    if (entity.p == null) {
      statement.a0(16);
    } else {
      statement.n(16, entity.p);
    }
  }
}
