package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the `search` table. Each adapter's SQL in d() pairs with its binding in g().
 */
@SuppressWarnings("unchecked")
public final class SearchDaoImpl implements SearchDao {
  private final RoomDatabase __db;

  private final q0.b_2<SavedSearch> __insertionAdapterOfSavedSearch;

  private final q0.a_2<SavedSearch> __deletionAdapterOfSavedSearch;

  private final q0.a_2<SavedSearch> __updateAdapterOfSavedSearch;

  private final q0.e_2 __preparedStmtOfDeleteAll;

  public SearchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedSearch = new q0.b_2<SavedSearch>(__db) {
      @Override
      public String d() {
        // An id of 0 becomes NULL through nullif, which leaves the id for the database to fill. A
        // duplicate id aborts the insert with a constraint error.
        return "INSERT OR ABORT INTO `search` (`id`,`name`,`subreddit`,`owner`,`query`,`sort`,`period`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void g(u0.f_2 stmt, SavedSearch value) {
        // Placeholder numbers follow the column list in the SQL above. Reordering either one
        // breaks the mapping.
        stmt.d0(1, value.id);
        if (value.name == null) {
          stmt.o0(2);
        } else {
          stmt.T(2, value.name);
        }
        if (value.subreddit == null) {
          stmt.o0(3);
        } else {
          stmt.T(3, value.subreddit);
        }
        if (value.owner == null) {
          stmt.o0(4);
        } else {
          stmt.T(4, value.owner);
        }
        if (value.query == null) {
          stmt.o0(5);
        } else {
          stmt.T(5, value.query);
        }
        if (value.sort == null) {
          stmt.o0(6);
        } else {
          stmt.T(6, value.sort);
        }
        if (value.period == null) {
          stmt.o0(7);
        } else {
          stmt.T(7, value.period);
        }
      }
    };
    this.__deletionAdapterOfSavedSearch = new q0.a_2<SavedSearch>(__db) {
      @Override
      public String d() {
        // Matches on id alone, so the other fields are ignored. An unknown id deletes nothing.
        return "DELETE FROM `search` WHERE `id` = ?";
      }

      @Override
      public void g(u0.f_2 stmt, SavedSearch value) {
        stmt.d0(1, value.id);
      }
    };
    this.__updateAdapterOfSavedSearch = new q0.a_2<SavedSearch>(__db) {
      @Override
      public String d() {
        // The id is bound twice from the same field: placeholder 1 keeps it unchanged, and
        // placeholder 8 selects the row. OR REPLACE removes any other row that clashes on a unique
        // column.
        return "UPDATE OR REPLACE `search` SET `id` = ?,`name` = ?,`subreddit` = ?,`owner` = ?,`query` = ?,`sort` = ?,`period` = ? WHERE `id` = ?";
      }

      @Override
      public void g(u0.f_2 stmt, SavedSearch value) {
        stmt.d0(1, value.id);
        if (value.name == null) {
          stmt.o0(2);
        } else {
          stmt.T(2, value.name);
        }
        if (value.subreddit == null) {
          stmt.o0(3);
        } else {
          stmt.T(3, value.subreddit);
        }
        if (value.owner == null) {
          stmt.o0(4);
        } else {
          stmt.T(4, value.owner);
        }
        if (value.query == null) {
          stmt.o0(5);
        } else {
          stmt.T(5, value.query);
        }
        if (value.sort == null) {
          stmt.o0(6);
        } else {
          stmt.T(6, value.sort);
        }
        if (value.period == null) {
          stmt.o0(7);
        } else {
          stmt.T(7, value.period);
        }
        stmt.d0(8, value.id);
      }
    };
    // Statement that clears the whole search table
    this.__preparedStmtOfDeleteAll = new q0.e_2(__db) {
      @Override
      public String d() {
        return "DELETE FROM search";
      }
    };
  }

  @Override
  public void update(final SavedSearch search) {
    // Keep the two calls outside try. The call in finally runs even when the write throws, and
    // every write method uses this order.
    __db.b();
    __db.c();
    try {
      __updateAdapterOfSavedSearch.h(search);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insert(final SavedSearch search) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfSavedSearch.h(search);
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<SavedSearch>> getAll() {
    // The query takes no bind arguments, hence 0.
    final q0.d_2 _statement = q0.d_2.q("SELECT * from search", 0);
    // The table list must name every table the query reads.
    return __db.i().d(new String[]{"search"}, false, new Callable<List<SavedSearch>>() {
      @Override
      public List<SavedSearch> call() throws Exception {
        final Cursor _cursor = s0.c_2.b(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the table's column order does not matter.
          final int _cursorIndexOfId = s0.b_2.b(_cursor, "id");
          final int _cursorIndexOfName = s0.b_2.b(_cursor, "name");
          final int _cursorIndexOfSubreddit = s0.b_2.b(_cursor, "subreddit");
          final int _cursorIndexOfOwner = s0.b_2.b(_cursor, "owner");
          final int _cursorIndexOfQuery = s0.b_2.b(_cursor, "query");
          final int _cursorIndexOfSort = s0.b_2.b(_cursor, "sort");
          final int _cursorIndexOfPeriod = s0.b_2.b(_cursor, "period");
          // An empty table yields an empty list, never null.
          final List<SavedSearch> _result = new ArrayList<SavedSearch>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SavedSearch _item;
            _item = new SavedSearch();
            final int _tmpId;
            // A NULL id reads back as 0, and NULL text columns read back as null.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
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

      // Releases the statement only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.C();
      }
    });
  }

  @Override
  public void delete(final SavedSearch search) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfSavedSearch.h(search);
      __db.t();
    } finally {
      __db.g();
    }
  }
}
