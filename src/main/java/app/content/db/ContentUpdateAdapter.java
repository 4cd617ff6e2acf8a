package app.content.db;

import androidx.room.RoomDatabase;

import app.sticker.ContentTable;
import app.tasks4.j_2;
import n1.f_2;

/**
 * Builds the UPDATE for tbl_contents. Positions 1 through 16 take fields a through p, in the same
 * order as the insert adapter.
 */
public final class ContentUpdateAdapter extends j_2 {
  public ContentUpdateAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // id appears twice, once in SET and once in WHERE. Both take their value from field a, so the
    // row keeps its id and is found by it.
    return "UPDATE OR ABORT `tbl_contents` SET `id` = ?,`serverId` = ?,`templateId` = ?,`contentName` = ?,`prev_server` = ?,`prev_local` = ?,`categoryId` = ?,`paid` = ?,`lock` = ?,`sizeId` = ?,`ratio` = ?,`contentJson` = ?,`isDeleted` = ?,`isFavorite` = ?,`template_updated_at` = ?,`template_zip` = ? WHERE `id` = ?";
  }

  @Override
  public final void d(final f_2 statement, final Object item) {
    final ContentTable entity = (ContentTable) item;
    statement.G(1, entity.a);
    statement.G(2, entity.b);
    statement.G(3, entity.c);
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
    // Position 17 fills the WHERE id = ? placeholder. Without it that parameter is left unbound.
    statement.G(17, entity.a);
  }
}
