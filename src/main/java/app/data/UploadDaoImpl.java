package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UploadDaoImpl implements UploadDao {
  private final RoomDatabase __db;

  private final q0.b_2<Upload2> __insertionAdapterOfUpload2;

  private final q0.a_2<Upload2> __deletionAdapterOfUpload2;

  private final q0.a_2<Upload2> __updateAdapterOfUpload2;

  private final q0.e_2 __preparedStmtOfDeleteAll;

  public UploadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUpload2 = new q0.b_2<Upload2>(__db) {
      @Override
      public String d() {
        // An id of 0 becomes NULL through nullif, so the database fills the id. A duplicate id
        // aborts with a constraint error.
        return "INSERT OR ABORT INTO `upload` (`id`,`link`,`deletehash`,`type`,`size`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void g(u0.f_2 stmt, Upload2 value) {
        // Placeholder numbers follow the column list above; size is bound at 5 as a number.
        stmt.d0(1, value.id);
        if (value.link == null) {
          stmt.o0(2);
        } else {
          stmt.T(2, value.link);
        }
        if (value.deleteHash == null) {
          stmt.o0(3);
        } else {
          stmt.T(3, value.deleteHash);
        }
        if (value.type == null) {
          stmt.o0(4);
        } else {
          stmt.T(4, value.type);
        }
        stmt.d0(5, value.size);
      }
    };
    this.__deletionAdapterOfUpload2 = new q0.a_2<Upload2>(__db) {
      @Override
      public String d() {
        // Matches on id only, so an unknown id deletes nothing.
        return "DELETE FROM `upload` WHERE `id` = ?";
      }

      @Override
      public void g(u0.f_2 stmt, Upload2 value) {
        stmt.d0(1, value.id);
      }
    };
    this.__updateAdapterOfUpload2 = new q0.a_2<Upload2>(__db) {
      @Override
      public String d() {
        // id is bound at 1 and 6 from the same field, so it keeps its value. OR REPLACE drops any
        // other row that clashes on a unique column.
        return "UPDATE OR REPLACE `upload` SET `id` = ?,`link` = ?,`deletehash` = ?,`type` = ?,`size` = ? WHERE `id` = ?";
      }

      @Override
      public void g(u0.f_2 stmt, Upload2 value) {
        stmt.d0(1, value.id);
        if (value.link == null) {
          stmt.o0(2);
        } else {
          stmt.T(2, value.link);
        }
        if (value.deleteHash == null) {
          stmt.o0(3);
        } else {
          stmt.T(3, value.deleteHash);
        }
        if (value.type == null) {
          stmt.o0(4);
        } else {
          stmt.T(4, value.type);
        }
        stmt.d0(5, value.size);
        stmt.d0(6, value.id);
      }
    };
    // Statement that clears the whole upload table
    this.__preparedStmtOfDeleteAll = new q0.e_2(__db) {
      @Override
      public String d() {
        return "DELETE FROM upload";
      }
    };
  }

  @Override
  public void insert(final Upload2 upload) {
    // Same order as the search DAO: two calls before try, and the call in finally runs even if the
    // write throws.
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfUpload2.h(upload);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<Upload2>> getAll() {
    final q0.d_2 _statement = q0.d_2.q("SELECT * from upload", 0);
    return __db.i().d(new String[]{"upload"}, false, new Callable<List<Upload2>>() {
      @Override
      public List<Upload2> call() throws Exception {
        final Cursor _cursor = s0.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = s0.b_2.b(_cursor, "id");
          final int _cursorIndexOfLink = s0.b_2.b(_cursor, "link");
          // The column is the lowercase `deletehash`. This name must match the table, not the
          // field.
          final int _cursorIndexOfDeleteHash = s0.b_2.b(_cursor, "deletehash");
          final int _cursorIndexOfType = s0.b_2.b(_cursor, "type");
          final int _cursorIndexOfSize = s0.b_2.b(_cursor, "size");
          final List<Upload2> _result = new ArrayList<Upload2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Upload2 _item;
            _item = new Upload2();
            final int _tmpId;
            // NULL integers read back as 0 and NULL text as null. An empty table gives an empty
            // list.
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

      // Releases the statement only when the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.C();
      }
    });
  }

  @Override
  public void delete(final Upload2 upload) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfUpload2.h(upload);
      __db.t();
    } finally {
      __db.g();
    }
  }
}
