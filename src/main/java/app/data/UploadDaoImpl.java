/*
 * Room-backed UploadDao over the upload table. Each write is one adapter call in its own
 * transaction on the caller's thread. getAll returns a LiveData that is re-queried when the table
 * changes. The field deleteHash maps to the column deletehash, and the two int fields bind as
 * longs.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UploadDaoImpl implements UploadDao {
  /**
   * Database used for statements, transactions and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by each call.
   */
  private final EntityInsertionAdapter<Upload2> __insertionAdapterOfUpload2;

  private final EntityDeletionOrUpdateAdapter<Upload2> __deletionAdapterOfUpload2;

  private final EntityDeletionOrUpdateAdapter<Upload2> __updateAdapterOfUpload2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UploadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUpload2 = new EntityInsertionAdapter<Upload2>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL. OR ABORT makes an id clash throw, and insert
        // then rolls back its transaction.
        return "INSERT OR ABORT INTO `upload` (`id`,`link`,`deletehash`,`type`,`size`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Upload2 value) {
        // The bind order matches the column list: id, link, deletehash, type, size. Null strings
        // bind as SQL NULL; id and size are ints and always bind as numbers.
        stmt.bindLong(1, value.id);
        if (value.link == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.link);
        }
        if (value.deleteHash == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deleteHash);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        stmt.bindLong(5, value.size);
      }
    };
    this.__deletionAdapterOfUpload2 = new EntityDeletionOrUpdateAdapter<Upload2>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so any Upload2 carrying the right id deletes that row.
        return "DELETE FROM `upload` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Upload2 value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfUpload2 = new EntityDeletionOrUpdateAdapter<Upload2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `upload` SET `id` = ?,`link` = ?,`deletehash` = ?,`type` = ?,`size` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Upload2 value) {
        stmt.bindLong(1, value.id);
        if (value.link == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.link);
        }
        if (value.deleteHash == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deleteHash);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        stmt.bindLong(5, value.size);
        stmt.bindLong(6, value.id);
      }
    };
    // Statement that clears the whole upload table
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM upload";
      }
    };
  }

  @Override
  public void insert(final Upload2 upload) {
    // Checked before beginTransaction. The write runs on the caller's thread, which is an
    // AsyncTask worker when called from UploadRepository.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUpload2.insert(upload);
      // Reached only if insert did not throw; endTransaction then commits, and otherwise rolls
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Upload2>> getAll() {
    // The query takes no arguments, so it has 0 bind slots; the query object is shared by every
    // re-run of call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from upload", 0);
    // Observing "upload" re-runs call() after writes to that table; false runs the select outside
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"upload"}, false, new Callable<List<Upload2>>() {
      @Override
      public List<Upload2> call() throws Exception {
        // Each run gets a fresh cursor, closed in finally even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          // The column name is lower-case "deletehash" while the field is deleteHash; lookup by
          // name makes column order irrelevant.
          final int _cursorIndexOfDeleteHash = CursorUtil.getColumnIndexOrThrow(_cursor, "deletehash");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          // Presized to the row count; an empty table gives an empty list.
          final List<Upload2> _result = new ArrayList<Upload2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Upload2 _item;
            _item = new Upload2();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            _item.link = _cursor.getString(_cursorIndexOfLink);
            _item.deleteHash = _cursor.getString(_cursorIndexOfDeleteHash);
            _item.type = _cursor.getString(_cursorIndexOfType);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            _item.size = _tmpSize;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query to Room's pool once the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public void delete(final Upload2 upload) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id in one transaction; an id not in the table changes nothing.
      __deletionAdapterOfUpload2.handle(upload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
