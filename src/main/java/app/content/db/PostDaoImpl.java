/*
 * Reads and writes rows of the tbl_myPost table through a Room database handle. Writes
 * (insertPost, deleteByKey, markUploadPending) each take a pooled statement from one of three
 * holders built in the constructor, bind values, run it inside a transaction and hand it back.
 * Reads (findAllByEmail, findByTemplateName) build a one-argument query, walk the cursor and copy
 * every column of each row into a TemplateTable through its 21-argument constructor. Every method
 * first calls assertNotSuspendingTransaction(), and every cursor and statement is released in a
 * finally block, so a failure partway through still returns them.
 */
package app.content.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.sticker.TemplateTable;

import com.talrivo.roomDb.AppDatabaseRoom;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PostDaoImpl implements MyPostDao {
  /**
   * Shared by every method: opens and ends transactions for the writes and runs the cursor queries
   * for the reads.
   */
  public final RoomDatabase __db;

  /**
   * Used only by insertPost, which follows the acquire, bind, executeInsert and release sequence
   * on it.
   */
  public final MyPostInsertAdapter __insertionAdapterOfTemplateTable;

  /**
   * Holds the delete statement whose single argument deleteByKey fills at position 1.
   */
  public final MyPostDeleteQuery __preparedStmtOfDeleteByKey;

  /**
   * Holds the update statement that markUploadPending fills at positions 1 through 8, so the
   * binding order there must match the statement this object carries.
   */
  public final MyPostUpdateQuery __preparedStmtOfUpdateAfterUpload;

  /**
   * The three statement holders are created once here and shared by every call, each call taking a
   * statement with acquire() and returning it with release().
   */
  public PostDaoImpl(final AppDatabaseRoom __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateTable = new MyPostInsertAdapter(__db);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByKey = new MyPostDeleteQuery(__db);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfUpdateAfterUpload = new MyPostUpdateQuery(__db);
  }

  @Override
  public long insertPost(final TemplateTable post) {
    // Runs before the transaction is opened, so the check happens before any statement is taken
    // from the adapter.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __insertionAdapterOfTemplateTable.acquire();
      final long _result;
      try {
        // binds the post's columns and inserts the row
        __insertionAdapterOfTemplateTable.bind(_stmt, post);
        _result = _stmt.executeInsert();
      } finally {
        __insertionAdapterOfTemplateTable.release(_stmt);
      }
      // This is reached only when binding and executing returned without throwing. The inner
      // finally has already handed the statement back through release, and the outer finally runs endTransaction() on
      // every path.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    // A null key takes the bindNull branch instead of being handed to bindString.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    // Binding happens before beginTransaction(), so only the execution and setTransactionSuccessful() sit inside the try whose finally
    // runs endTransaction().
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction() in the same finally, so the statement goes back to
      // its holder even when the delete throws.
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public void markUploadPending(String templateName, String serverId,
      String zipPath, String templatePath, String previewImage, String templateId,
      long localTimeStamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAfterUpload.acquire();
    int _argIndex = 1;
    // Position 1 gets serverId; the positions run in the order serverId, zipPath, templatePath,
    // previewImage, templateId, the fixed state text, localTimeStamp, templateName.
    _stmt.bindString(_argIndex, serverId);
    _argIndex = 2;
    // Only zipPath and templateName get a separate null branch. serverId, templatePath,
    // previewImage and templateId go to bindString exactly as given.
    if (zipPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zipPath);
    }
    _argIndex = 3;
    _stmt.bindString(_argIndex, templatePath);
    _argIndex = 4;
    _stmt.bindString(_argIndex, previewImage);
    _argIndex = 5;
    _stmt.bindString(_argIndex, templateId);
    _argIndex = 6;
    // This literal is the only state value this method ever writes; changing it changes what the
    // update stores for every caller.
    _stmt.bindString(_argIndex, "UPLOAD_PENDING");
    _argIndex = 7;
    // The timestamp is a primitive long, so it needs no null branch and is bound as an integer.
    _stmt.bindLong(_argIndex, localTimeStamp);
    _argIndex = 8;
    if (templateName == null) {
      // templateName, the last value, is bound at position 8 and takes the same null branch as
      // zipPath.
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, templateName);
    }
    // As in deleteByKey, all eight values are bound before beginTransaction() is called.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // As in deleteByKey, the statement is returned to its holder after the transaction ends, on
      // both success and failure.
      __preparedStmtOfUpdateAfterUpload.release(_stmt);
    }
  }

  @Override
  public ArrayList findAllByEmail(String email) {
    // The OR clause also pulls in rows stored with an empty email; rows whose g_email is NULL
    // match neither test in SQL. For example, with email a@x and rows at timestamps 100, 300 and
    // 200, the list comes back in the order 300, 200, 100.
    final String _sql = "SELECT * FROM tbl_myPost WHERE g_email = ? OR g_email = '' ORDER BY localTimeStamp DESC ";
    // Takes a pooled query with one argument slot; it must be handed back with release(), which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, email);
    __db.assertNotSuspendingTransaction();
    // The read runs without a transaction of its own, unlike the write methods.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop, so the physical column order
      // of the table does not matter, and a missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "template_name");
      final int _cursorIndexOfTemplatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "template_path");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfPreviewImage = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image");
      final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_image");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
      final int _cursorIndexOfZipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_path");
      final int _cursorIndexOfGEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "g_email");
      final int _cursorIndexOfUniqueToken = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_token");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
      final int _cursorIndexOfTemplateState = CursorUtil.getColumnIndexOrThrow(_cursor, "template_state");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfGId = CursorUtil.getColumnIndexOrThrow(_cursor, "g_id");
      final int _cursorIndexOfCustomerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_number");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfLocalTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimeStamp");
      final int _cursorIndexOfServerTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeStamp");
      final int _cursorIndexOfIsBlank = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blank");
      // getCount() sizes the list up front, so adding one item per row never needs a resize.
      final ArrayList<TemplateTable> _result = new ArrayList<TemplateTable>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext() visits each row once; with no
      // matching rows the loop body never runs and an empty list is returned.
      while(_cursor.moveToNext()) {
        final TemplateTable _item;
        final int _tmpId;
        // id, image_width, image_height and the two timestamps are read as primitives with no
        // isNull branch, since int and long fields cannot hold null.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTemplateName;
        // Each text column is checked with isNull first, so a NULL in the database reaches
        // TemplateTable as a Java null.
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
        // is_blank is read as text, like the other string columns, not as a number or boolean.
        final String _tmp_blank;
        if (_cursor.isNull(_cursorIndexOfIsBlank)) {
          _tmp_blank = null;
        } else {
          _tmp_blank = _cursor.getString(_cursorIndexOfIsBlank);
        }
        // Arguments are positional and must follow the TemplateTable constructor order exactly;
        // swapping two String values here would compile but store data in the wrong fields.
        _item = new TemplateTable(_tmpId,_tmpTemplateName,_tmpTemplatePath,_tmpTemplateId,_tmpPreviewImage,_tmpThumbImage,_tmpImageWidth,_tmpImageHeight,_tmpZipPath,_tmpGEmail,_tmpUniqueToken,_tmpTemplateType,_tmpTemplateState,_tmpServerId,_tmpGId,_tmpCustomerNumber,_tmpUpdatedDate,_tmpCreatedDate,_tmpLocalTimeStamp,_tmpServerTimeStamp,_tmp_blank);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even if reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TemplateTable findByTemplateName(String templateName) {
    // The query has no ORDER BY, so if several rows share a name SQL does not define which one
    // comes first.
    final String _sql = "SELECT * FROM tbl_myPost WHERE template_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The name is the only bound value, placed at position 1 to match the single question mark.
    _statement.bindString(_argIndex, templateName);
    __db.assertNotSuspendingTransaction();
    // As in findAllByEmail, the query runs outside any transaction and the cursor must be closed
    // in the finally block.
    final Cursor _cursor = __db.query(_statement);
    try {
      // The same 21 columns are looked up by name as in findAllByEmail, so a schema change must be
      // carried into both methods.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "template_name");
      final int _cursorIndexOfTemplatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "template_path");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfPreviewImage = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_image");
      final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_image");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
      final int _cursorIndexOfZipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_path");
      final int _cursorIndexOfGEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "g_email");
      final int _cursorIndexOfUniqueToken = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_token");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
      final int _cursorIndexOfTemplateState = CursorUtil.getColumnIndexOrThrow(_cursor, "template_state");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfGId = CursorUtil.getColumnIndexOrThrow(_cursor, "g_id");
      final int _cursorIndexOfCustomerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_number");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfLocalTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimeStamp");
      final int _cursorIndexOfServerTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimeStamp");
      final int _cursorIndexOfIsBlank = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blank");
      final TemplateTable _result;
      // Only the first row is read; moveToFirst() returns false on an empty result, which leads to
      // the null branch below.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // The per-column reads match findAllByEmail: primitives are read directly and each text
        // column goes through an isNull check.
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
        // The constructor call uses the same positional order as the list query; both must change
        // together if TemplateTable changes.
        _result = new TemplateTable(_tmpId,_tmpTemplateName,_tmpTemplatePath,_tmpTemplateId,_tmpPreviewImage,_tmpThumbImage,_tmpImageWidth,_tmpImageHeight,_tmpZipPath,_tmpGEmail,_tmpUniqueToken,_tmpTemplateType,_tmpTemplateState,_tmpServerId,_tmpGId,_tmpCustomerNumber,_tmpUpdatedDate,_tmpCreatedDate,_tmpLocalTimeStamp,_tmpServerTimeStamp,_tmp_blank);
      } else {
        // A null result means no row matched, so callers must check for it before using the
        // returned object.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup mirrors findAllByEmail and also runs when the null branch is taken.
      _cursor.close();
      _statement.release();
    }
  }
}
