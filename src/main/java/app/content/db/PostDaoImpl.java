package app.content.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.sticker.TemplateTable;

import com.talrivo.roomDb.AppDatabaseRoom;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks4.x_2;
import m1.b_2;
import n1.f_2;

/**
 * DAO over tbl_myPost. Both read queries map all 21 columns into TemplateTable, and the writes go
 * through statement holders built once per instance.
 */
public final class PostDaoImpl implements MyPostDao {
  public final RoomDatabase __db;

  public final TemplateTableInsertionAdapter __insertionAdapterOfTemplateTable;

  public final DeleteByKeyStatement __preparedStmtOfDeleteByKey;

  public final UpdateAfterUploadStatement __preparedStmtOfUpdateAfterUpload;

  /**
   * The three statement holders are created once here and shared by every call, each call taking a
   * statement with a() and returning it with c().
   */
  public PostDaoImpl(final AppDatabaseRoom __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateTable = new TemplateTableInsertionAdapter(__db);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByKey = new DeleteByKeyStatement(__db);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfUpdateAfterUpload = new UpdateAfterUploadStatement(__db);
  }

  @Override
  public long insertPost(final TemplateTable post) {
    __db.b();
    __db.c();
    try {
      final f_2 _stmt = __insertionAdapterOfTemplateTable.a();
      final long _result;
      try {
        // binds the post's columns and inserts the row
        __insertionAdapterOfTemplateTable.d(_stmt, post);
        _result = _stmt.w0();
      } finally {
        __insertionAdapterOfTemplateTable.c(_stmt);
      }
      // This is reached only when binding and executing returned without throwing. The inner
      // finally has already handed the statement back through c, and the outer finally runs i() on
      // every path.
      __db.l();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteByKey(final String key) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteByKey.a();
    int _argIndex = 1;
    // A null key takes the a0 branch instead of being handed to n.
    if (key == null) {
      _stmt.a0(_argIndex);
    } else {
      _stmt.n(_argIndex, key);
    }
    __db.c();
    // Binding happens before c(), so only the execution and l() sit inside the try whose finally
    // runs i().
    try {
      _stmt.r();
      __db.l();
    } finally {
      __db.i();
      __preparedStmtOfDeleteByKey.c(_stmt);
    }
  }

  @Override
  public void markUploadPending(String templateName, String serverId,
      String zipPath, String templatePath, String previewImage, String templateId,
      long localTimeStamp) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfUpdateAfterUpload.a();
    int _argIndex = 1;
    _stmt.n(_argIndex, serverId);
    _argIndex = 2;
    // Only zipPath and templateName get a separate null branch. serverId, templatePath,
    // previewImage and templateId go to n exactly as given.
    if (zipPath == null) {
      _stmt.a0(_argIndex);
    } else {
      _stmt.n(_argIndex, zipPath);
    }
    _argIndex = 3;
    _stmt.n(_argIndex, templatePath);
    _argIndex = 4;
    _stmt.n(_argIndex, previewImage);
    _argIndex = 5;
    _stmt.n(_argIndex, templateId);
    _argIndex = 6;
    // Position 6 always receives the literal UPLOAD_PENDING, whatever state the row had before;
    // callers cannot pass another state through this method.
    _stmt.n(_argIndex, "UPLOAD_PENDING");
    _argIndex = 7;
    _stmt.G(_argIndex, localTimeStamp);
    // templateName comes first in the parameter list but is bound last, at position 8. Every
    // position here must line up with the placeholder order of the prepared update, or values end
    // up in the wrong columns.
    _argIndex = 8;
    if (templateName == null) {
      _stmt.a0(_argIndex);
    } else {
      _stmt.n(_argIndex, templateName);
    }
    // As in deleteByKey, all eight values are bound before c() is called.
    __db.c();
    try {
      _stmt.r();
      __db.l();
    } finally {
      __db.i();
      __preparedStmtOfUpdateAfterUpload.c(_stmt);
    }
  }

  @Override
  public ArrayList findAllByEmail(String email) {
    // A row whose g_email is the empty string matches every email, so it shows up in each
    // account's list. A row whose g_email is NULL matches neither test and never appears. Rows
    // come back newest localTimeStamp first.
    final String _sql = "SELECT * FROM tbl_myPost WHERE g_email = ? OR g_email = '' ORDER BY localTimeStamp DESC ";
    final x_2 _statement = x_2.b(1, _sql);
    int _argIndex = 1;
    _statement.n(_argIndex, email);
    __db.b();
    final Cursor _cursor = __db.k(_statement);
    try {
      // Each column position is fetched once from its column name before the loop and reused for
      // every row.
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfTemplateName = b_2.a(_cursor, "template_name");
      final int _cursorIndexOfTemplatePath = b_2.a(_cursor, "template_path");
      final int _cursorIndexOfTemplateId = b_2.a(_cursor, "template_id");
      final int _cursorIndexOfPreviewImage = b_2.a(_cursor, "preview_image");
      final int _cursorIndexOfThumbImage = b_2.a(_cursor, "thumb_image");
      final int _cursorIndexOfImageWidth = b_2.a(_cursor, "image_width");
      final int _cursorIndexOfImageHeight = b_2.a(_cursor, "image_height");
      final int _cursorIndexOfZipPath = b_2.a(_cursor, "zip_path");
      final int _cursorIndexOfGEmail = b_2.a(_cursor, "g_email");
      final int _cursorIndexOfUniqueToken = b_2.a(_cursor, "unique_token");
      final int _cursorIndexOfTemplateType = b_2.a(_cursor, "template_type");
      final int _cursorIndexOfTemplateState = b_2.a(_cursor, "template_state");
      final int _cursorIndexOfServerId = b_2.a(_cursor, "server_id");
      final int _cursorIndexOfGId = b_2.a(_cursor, "g_id");
      final int _cursorIndexOfCustomerNumber = b_2.a(_cursor, "customer_number");
      final int _cursorIndexOfUpdatedDate = b_2.a(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedDate = b_2.a(_cursor, "createdDate");
      final int _cursorIndexOfLocalTimeStamp = b_2.a(_cursor, "localTimeStamp");
      final int _cursorIndexOfServerTimeStamp = b_2.a(_cursor, "serverTimeStamp");
      final int _cursorIndexOfIsBlank = b_2.a(_cursor, "is_blank");
      // The list is sized from the row count up front. When nothing matches, the method returns an
      // empty list, never null.
      final ArrayList<TemplateTable> _result = new ArrayList<TemplateTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateTable _item;
        final int _tmpId;
        // id, the two image sizes and both timestamps are read as primitives with no null check.
        // Every other column keeps a NULL value as null.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final String _tmpTemplatePath;
        if (_cursor.isNull(_cursorIndexOfTemplatePath)) {
          _tmpTemplatePath = null;
        } else {
          _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpPreviewImage;
        if (_cursor.isNull(_cursorIndexOfPreviewImage)) {
          _tmpPreviewImage = null;
        } else {
          _tmpPreviewImage = _cursor.getString(_cursorIndexOfPreviewImage);
        }
        final String _tmpThumbImage;
        if (_cursor.isNull(_cursorIndexOfThumbImage)) {
          _tmpThumbImage = null;
        } else {
          _tmpThumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        }
        final int _tmpImageWidth;
        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        final int _tmpImageHeight;
        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        final String _tmpZipPath;
        if (_cursor.isNull(_cursorIndexOfZipPath)) {
          _tmpZipPath = null;
        } else {
          _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        }
        final String _tmpGEmail;
        if (_cursor.isNull(_cursorIndexOfGEmail)) {
          _tmpGEmail = null;
        } else {
          _tmpGEmail = _cursor.getString(_cursorIndexOfGEmail);
        }
        final String _tmpUniqueToken;
        if (_cursor.isNull(_cursorIndexOfUniqueToken)) {
          _tmpUniqueToken = null;
        } else {
          _tmpUniqueToken = _cursor.getString(_cursorIndexOfUniqueToken);
        }
        final String _tmpTemplateType;
        if (_cursor.isNull(_cursorIndexOfTemplateType)) {
          _tmpTemplateType = null;
        } else {
          _tmpTemplateType = _cursor.getString(_cursorIndexOfTemplateType);
        }
        final String _tmpTemplateState;
        if (_cursor.isNull(_cursorIndexOfTemplateState)) {
          _tmpTemplateState = null;
        } else {
          _tmpTemplateState = _cursor.getString(_cursorIndexOfTemplateState);
        }
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpGId;
        if (_cursor.isNull(_cursorIndexOfGId)) {
          _tmpGId = null;
        } else {
          _tmpGId = _cursor.getString(_cursorIndexOfGId);
        }
        final String _tmpCustomerNumber;
        if (_cursor.isNull(_cursorIndexOfCustomerNumber)) {
          _tmpCustomerNumber = null;
        } else {
          _tmpCustomerNumber = _cursor.getString(_cursorIndexOfCustomerNumber);
        }
        final String _tmpUpdatedDate;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmpUpdatedDate = null;
        } else {
          _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final String _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final long _tmpLocalTimeStamp;
        _tmpLocalTimeStamp = _cursor.getLong(_cursorIndexOfLocalTimeStamp);
        final long _tmpServerTimeStamp;
        _tmpServerTimeStamp = _cursor.getLong(_cursorIndexOfServerTimeStamp);
        final String _tmp_blank;
        if (_cursor.isNull(_cursorIndexOfIsBlank)) {
          _tmp_blank = null;
        } else {
          _tmp_blank = _cursor.getString(_cursorIndexOfIsBlank);
        }
        // Arguments follow the TemplateTable constructor's order. Swapping two String columns here
        // would still compile but would put values in the wrong fields.
        _item = new TemplateTable(_tmpId,_tmpTemplateName,_tmpTemplatePath,_tmpTemplateId,_tmpPreviewImage,_tmpThumbImage,_tmpImageWidth,_tmpImageHeight,_tmpZipPath,_tmpGEmail,_tmpUniqueToken,_tmpTemplateType,_tmpTemplateState,_tmpServerId,_tmpGId,_tmpCustomerNumber,_tmpUpdatedDate,_tmpCreatedDate,_tmpLocalTimeStamp,_tmpServerTimeStamp,_tmp_blank);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released on every path, including when mapping a
      // row throws.
      _cursor.close();
      _statement.c();
    }
  }

  @Override
  public TemplateTable findByTemplateName(String templateName) {
    final String _sql = "SELECT * FROM tbl_myPost WHERE template_name = ?";
    final x_2 _statement = x_2.b(1, _sql);
    int _argIndex = 1;
    _statement.n(_argIndex, templateName);
    __db.b();
    final Cursor _cursor = __db.k(_statement);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfTemplateName = b_2.a(_cursor, "template_name");
      final int _cursorIndexOfTemplatePath = b_2.a(_cursor, "template_path");
      final int _cursorIndexOfTemplateId = b_2.a(_cursor, "template_id");
      final int _cursorIndexOfPreviewImage = b_2.a(_cursor, "preview_image");
      final int _cursorIndexOfThumbImage = b_2.a(_cursor, "thumb_image");
      final int _cursorIndexOfImageWidth = b_2.a(_cursor, "image_width");
      final int _cursorIndexOfImageHeight = b_2.a(_cursor, "image_height");
      final int _cursorIndexOfZipPath = b_2.a(_cursor, "zip_path");
      final int _cursorIndexOfGEmail = b_2.a(_cursor, "g_email");
      final int _cursorIndexOfUniqueToken = b_2.a(_cursor, "unique_token");
      final int _cursorIndexOfTemplateType = b_2.a(_cursor, "template_type");
      final int _cursorIndexOfTemplateState = b_2.a(_cursor, "template_state");
      final int _cursorIndexOfServerId = b_2.a(_cursor, "server_id");
      final int _cursorIndexOfGId = b_2.a(_cursor, "g_id");
      final int _cursorIndexOfCustomerNumber = b_2.a(_cursor, "customer_number");
      final int _cursorIndexOfUpdatedDate = b_2.a(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedDate = b_2.a(_cursor, "createdDate");
      final int _cursorIndexOfLocalTimeStamp = b_2.a(_cursor, "localTimeStamp");
      final int _cursorIndexOfServerTimeStamp = b_2.a(_cursor, "serverTimeStamp");
      final int _cursorIndexOfIsBlank = b_2.a(_cursor, "is_blank");
      final TemplateTable _result;
      // Only the first row is mapped. The query has no ORDER BY, so when several rows share a
      // template name, the query does not fix which one is returned.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final String _tmpTemplatePath;
        if (_cursor.isNull(_cursorIndexOfTemplatePath)) {
          _tmpTemplatePath = null;
        } else {
          _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpPreviewImage;
        if (_cursor.isNull(_cursorIndexOfPreviewImage)) {
          _tmpPreviewImage = null;
        } else {
          _tmpPreviewImage = _cursor.getString(_cursorIndexOfPreviewImage);
        }
        final String _tmpThumbImage;
        if (_cursor.isNull(_cursorIndexOfThumbImage)) {
          _tmpThumbImage = null;
        } else {
          _tmpThumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        }
        final int _tmpImageWidth;
        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        final int _tmpImageHeight;
        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        final String _tmpZipPath;
        if (_cursor.isNull(_cursorIndexOfZipPath)) {
          _tmpZipPath = null;
        } else {
          _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        }
        final String _tmpGEmail;
        if (_cursor.isNull(_cursorIndexOfGEmail)) {
          _tmpGEmail = null;
        } else {
          _tmpGEmail = _cursor.getString(_cursorIndexOfGEmail);
        }
        final String _tmpUniqueToken;
        if (_cursor.isNull(_cursorIndexOfUniqueToken)) {
          _tmpUniqueToken = null;
        } else {
          _tmpUniqueToken = _cursor.getString(_cursorIndexOfUniqueToken);
        }
        final String _tmpTemplateType;
        if (_cursor.isNull(_cursorIndexOfTemplateType)) {
          _tmpTemplateType = null;
        } else {
          _tmpTemplateType = _cursor.getString(_cursorIndexOfTemplateType);
        }
        final String _tmpTemplateState;
        if (_cursor.isNull(_cursorIndexOfTemplateState)) {
          _tmpTemplateState = null;
        } else {
          _tmpTemplateState = _cursor.getString(_cursorIndexOfTemplateState);
        }
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpGId;
        if (_cursor.isNull(_cursorIndexOfGId)) {
          _tmpGId = null;
        } else {
          _tmpGId = _cursor.getString(_cursorIndexOfGId);
        }
        final String _tmpCustomerNumber;
        if (_cursor.isNull(_cursorIndexOfCustomerNumber)) {
          _tmpCustomerNumber = null;
        } else {
          _tmpCustomerNumber = _cursor.getString(_cursorIndexOfCustomerNumber);
        }
        final String _tmpUpdatedDate;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmpUpdatedDate = null;
        } else {
          _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final String _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final long _tmpLocalTimeStamp;
        _tmpLocalTimeStamp = _cursor.getLong(_cursorIndexOfLocalTimeStamp);
        final long _tmpServerTimeStamp;
        _tmpServerTimeStamp = _cursor.getLong(_cursorIndexOfServerTimeStamp);
        final String _tmp_blank;
        if (_cursor.isNull(_cursorIndexOfIsBlank)) {
          _tmp_blank = null;
        } else {
          _tmp_blank = _cursor.getString(_cursorIndexOfIsBlank);
        }
        // Same column-to-argument order as in findAllByEmail; a change to the constructor must be
        // made in both places.
        _result = new TemplateTable(_tmpId,_tmpTemplateName,_tmpTemplatePath,_tmpTemplateId,_tmpPreviewImage,_tmpThumbImage,_tmpImageWidth,_tmpImageHeight,_tmpZipPath,_tmpGEmail,_tmpUniqueToken,_tmpTemplateType,_tmpTemplateState,_tmpServerId,_tmpGId,_tmpCustomerNumber,_tmpUpdatedDate,_tmpCreatedDate,_tmpLocalTimeStamp,_tmpServerTimeStamp,_tmp_blank);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.c();
    }
  }
}
