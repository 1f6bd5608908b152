/*
 * Room-backed SearchDao. Each write wraps one adapter call in its own transaction on the calling
 * thread. getAll returns a LiveData that re-runs its select through Room's invalidation tracker
 * whenever the search table changes. Rows map to SavedSearch field by field, using column names,
 * and null strings bind as SQL NULL.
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

/**
 * DAO over the `search` table. Each adapter's SQL in createQuery() pairs with its binding in bind().
 */
@SuppressWarnings("unchecked")
public final class SearchDaoImpl implements SearchDao {
  /**
   * The database every statement runs against; it is also the source of transactions and of the
   * invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert, update and delete call.
   */
  private final EntityInsertionAdapter<SavedSearch> __insertionAdapterOfSavedSearch;

  private final EntityDeletionOrUpdateAdapter<SavedSearch> __deletionAdapterOfSavedSearch;

  private final EntityDeletionOrUpdateAdapter<SavedSearch> __updateAdapterOfSavedSearch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedSearch = new EntityInsertionAdapter<SavedSearch>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL. OR ABORT makes a constraint clash fail the
        // statement and throw, and insert then rolls back its transaction.
        return "INSERT OR ABORT INTO `search` (`id`,`name`,`subreddit`,`owner`,`query`,`sort`,`period`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedSearch value) {
        // Index 1 is the id, and indexes 2 to 7 follow the column list: name, subreddit, owner,
        // query, sort, period. Each nullable string binds SQL NULL explicitly instead of going
        // through bindString.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.subreddit == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subreddit);
        }
        if (value.owner == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.owner);
        }
        if (value.query == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.query);
        }
        if (value.sort == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sort);
        }
        if (value.period == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.period);
        }
      }
    };
    this.__deletionAdapterOfSavedSearch = new EntityDeletionOrUpdateAdapter<SavedSearch>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the other fields of the passed object play no part, so an
        // object carrying just the right id is enough.
        return "DELETE FROM `search` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedSearch value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSavedSearch = new EntityDeletionOrUpdateAdapter<SavedSearch>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE resolves a uniqueness clash by removing the conflicting row instead of
        // failing the update.
        return "UPDATE OR REPLACE `search` SET `id` = ?,`name` = ?,`subreddit` = ?,`owner` = ?,`query` = ?,`sort` = ?,`period` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedSearch value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.subreddit == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subreddit);
        }
        if (value.owner == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.owner);
        }
        if (value.query == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.query);
        }
        if (value.sort == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sort);
        }
        if (value.period == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.period);
        }
        // Parameter 8 is the WHERE id and repeats parameter 1, so SET and WHERE stay in step: an
        // object with id 5 rewrites row 5 and leaves its id 5.
        stmt.bindLong(8, value.id);
      }
    };
    // Statement that clears the whole search table
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM search";
      }
    };
  }

  @Override
  public void update(final SavedSearch search) {
    // Guards against running inside a suspending transaction. The write itself runs on the
    // caller's thread, which for SearchRepository is an AsyncTask worker.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE for this one entity; if no row has that id, nothing changes and no error
      // is raised.
      __updateAdapterOfSavedSearch.handle(search);
      // Reached only if handle did not throw; endTransaction in finally then commits, or rolls
      // back when an exception skipped this line.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SavedSearch search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as update; an id clash throws out of here after the rollback.
      __insertionAdapterOfSavedSearch.insert(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SavedSearch>> getAll() {
    // The query takes no arguments, hence 0 bind slots. It is acquired once and shared by every
    // run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from search", 0);
    // Watching "search" makes the LiveData re-query after any write to that table, including the
    // writes in this class; false means the select is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"search"}, false, new Callable<List<SavedSearch>>() {
      @Override
      public List<SavedSearch> call() throws Exception {
        // Each run opens a fresh cursor and closes it in finally, even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the column order in the table
          // does not matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSubreddit = CursorUtil.getColumnIndexOrThrow(_cursor, "subreddit");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<SavedSearch> _result = new ArrayList<SavedSearch>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SavedSearch _item;
            _item = new SavedSearch();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            // SQL NULL comes back as a null String, matching what bind wrote.
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.subreddit = _cursor.getString(_cursorIndexOfSubreddit);
            _item.owner = _cursor.getString(_cursorIndexOfOwner);
            _item.query = _cursor.getString(_cursorIndexOfQuery);
            _item.sort = _cursor.getString(_cursorIndexOfSort);
            _item.period = _cursor.getString(_cursorIndexOfPeriod);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query to Room's pool only when the callable is finalized, because
        // every re-run of call() needs it until then.
        _statement.release();
      }
    });
  }

  @Override
  public void delete(final SavedSearch search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id in its own transaction; an id that is not stored changes nothing.
      __deletionAdapterOfSavedSearch.handle(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
