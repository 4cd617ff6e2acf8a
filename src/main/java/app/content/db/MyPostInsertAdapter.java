/*
 * Writes a TemplateTable as one row of tbl_myPost. Room takes the SQL from createQuery, calls bind
 * for the entity, then executes the insert. bind fills the 21 placeholders strictly by position,
 * so the getter used at each position decides which column its value lands in. For example,
 * getOrdinal goes to image_width and getLastUsed goes to serverTimeStamp. Adding or moving a
 * column means changing the SQL list and the bind positions together.
 */
package app.content.db;

import com.talrivo.roomDb.AppDatabaseRoom;

import app.sticker.TemplateTable;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a TemplateTable's fields id through isBlank to the 21 columns of tbl_myPost, in the order the SQL
 * lists them.
 */
public final class MyPostInsertAdapter extends EntityInsertionAdapter {
  public MyPostInsertAdapter(final AppDatabaseRoom database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // OR REPLACE deletes any row that conflicts on a unique key and inserts this row in its place,
    // instead of failing. nullif(?, 0) stores an id of 0 as NULL and keeps any other id as given.
    return "INSERT OR REPLACE INTO `tbl_myPost` (`id`,`template_name`,`template_path`,`template_id`,`preview_image`,`thumb_image`,`image_width`,`image_height`,`zip_path`,`g_email`,`unique_token`,`template_type`,`template_state`,`server_id`,`g_id`,`customer_number`,`updatedDate`,`createdDate`,`localTimeStamp`,`serverTimeStamp`,`is_blank`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object item) {
    // Any item that is not a TemplateTable throws ClassCastException here.
    final TemplateTable entity = (TemplateTable) item;
    statement.bindLong(1, entity.getId());
    if (entity.getTemplateName() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getTemplateName());
    }
    if (entity.getTemplatePath() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getTemplatePath());
    }
    // getTemplateId returns a String in this entity and fills template_id as text.
    if (entity.getTemplateId() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getTemplateId());
    }
    if (entity.getPreviewImage() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getPreviewImage());
    }
    if (entity.getThumbImage() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getThumbImage());
    }
    // Positions 7, 8, 19 and 20 (image_width, image_height, localTimeStamp, serverTimeStamp) are
    // bound without a null check, as is position 1. Every other field is checked and sent to bindNull
    // when null.
    statement.bindLong(7, entity.getOrdinal());
    statement.bindLong(8, entity.getFlag());
    if (entity.getZipPath() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getZipPath());
    }
    if (entity.getGEmail() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getGEmail());
    }
    if (entity.getUniqueToken() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getUniqueToken());
    }
    if (entity.getTemplateType() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.getTemplateType());
    }
    if (entity.getTemplateState() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getTemplateState());
    }
    // getServerId is a String in this entity and is bound as text to server_id.
    if (entity.getServerId() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, entity.getServerId());
    }
    if (entity.getGId() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getGId());
    }
    if (entity.getCustomerNumber() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getCustomerNumber());
    }
    if (entity.getUpdatedDate() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, entity.getUpdatedDate());
    }
    if (entity.getCreatedDate() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, entity.getCreatedDate());
    }
    // getTimestamp fills localTimeStamp and getLastUsed fills serverTimeStamp, both bound as
    // longs.
    statement.bindLong(19, entity.getTimestamp());
    statement.bindLong(20, entity.getLastUsed());
    // isBlank returns a String, not a boolean; it is null-checked and bound as text to is_blank.
    if (entity.isBlank() == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, entity.isBlank());
    }
  }
}
