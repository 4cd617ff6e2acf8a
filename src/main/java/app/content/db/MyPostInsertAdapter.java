package app.content.db;

import com.talrivo.roomDb.AppDatabaseRoom;

import app.sticker.TemplateTable;
import app.tasks4.k_2;
import n1.f_2;

/**
 * Binds a TemplateTable's fields a through u to the 21 columns of tbl_myPost, in the order the SQL
 * lists them.
 */
public final class MyPostInsertAdapter extends k_2 {
  public MyPostInsertAdapter(final AppDatabaseRoom database) {
    super(database);
  }

  @Override
  public final String b() {
    // OR REPLACE removes a conflicting row and writes this one in its place, unlike the OR ABORT
    // insert for tbl_contents. nullif turns an id of 0 into NULL, so 0 is never stored as an id.
    return "INSERT OR REPLACE INTO `tbl_myPost` (`id`,`template_name`,`template_path`,`template_id`,`preview_image`,`thumb_image`,`image_width`,`image_height`,`zip_path`,`g_email`,`unique_token`,`template_type`,`template_state`,`server_id`,`g_id`,`customer_number`,`updatedDate`,`createdDate`,`localTimeStamp`,`serverTimeStamp`,`is_blank`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void d(final f_2 statement, final Object item) {
    final TemplateTable entity = (TemplateTable) item;
    statement.G(1, entity.a);
    if (entity.b == null) {
      statement.a0(2);
    } else {
      statement.n(2, entity.b);
    }
    if (entity.c == null) {
      statement.a0(3);
    } else {
      statement.n(3, entity.c);
    }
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
    // Positions 7, 8, 19 and 20 (image_width, image_height, localTimeStamp, serverTimeStamp) are
    // bound without a null check, as is position 1. Every other field is checked and sent to a0
    // when null.
    statement.G(7, entity.g);
    statement.G(8, entity.h);
    if (entity.i == null) {
      statement.a0(9);
    } else {
      statement.n(9, entity.i);
    }
    if (entity.j == null) {
      statement.a0(10);
    } else {
      statement.n(10, entity.j);
    }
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
    if (entity.m == null) {
      statement.a0(13);
    } else {
      statement.n(13, entity.m);
    }
    if (entity.n == null) {
      statement.a0(14);
    } else {
      statement.n(14, entity.n);
    }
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
    if (entity.q == null) {
      statement.a0(17);
    } else {
      statement.n(17, entity.q);
    }
    if (entity.r == null) {
      statement.a0(18);
    } else {
      statement.n(18, entity.r);
    }
    statement.G(19, entity.s);
    statement.G(20, entity.t);
    if (entity.u == null) {
      statement.a0(21);
    } else {
      statement.n(21, entity.u);
    }
  }
}
