/*
 * Concrete Room database for the search and upload tables. createOpenHelper builds an open helper
 * whose delegate creates, drops, validates and opens the schema at version 2.
 * createInvalidationTracker lists the two tables that are watched for writes. Each DAO getter
 * creates its DAO once and then returns the same object. On open, the delegate checks both tables
 * against their expected layout, and a mismatch is reported with the expected and found
 * descriptions.
 */
package com.melvevo.reddit.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.SearchDao;
import app.data.SearchDaoImpl;
import app.data.UploadDao;
import app.data.UploadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile lets the unlocked fast path in the DAO getters see a DAO that another thread
     * created under the lock.
     */
    private volatile SearchDao _searchDao;
    private volatile UploadDao _uploadDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The Delegate argument is the schema version. The first string after the delegate is the
        // identity hash that createAllTables also stores in room_master_table, so that later opens
        // can detect a schema change.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `subreddit` TEXT, `owner` TEXT, `query` TEXT, `sort` TEXT, `period` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `upload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT NOT NULL, `deletehash` TEXT, `type` TEXT, `size` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash so a later open can compare it with the hash this
                // helper was given.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '913b8ad3daf9b29eb6dc95466c582f08')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `search`");
                _db.execSQL("DROP TABLE IF EXISTS `upload`");
                // Runs each registered callback's destructive-migration hook after both tables are
                // dropped. The null check covers a database built with no callbacks.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the invalidation tracker is initialized and before
                // callbacks run, because both rely on it being available.
                AppDatabase_Impl.this.mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected layout of each table and compares it with what
                // TableInfo.read finds in the file. The Column arguments before the last one are
                // name, type, not-null flag, primary key position and default value. For example,
                // id is a non-null INTEGER at primary key position 1.
                final HashMap<String, TableInfo.Column> _columnsSearch = new HashMap<String, TableInfo.Column>(7);
                _columnsSearch.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSearch.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsSearch.put("subreddit", new TableInfo.Column("subreddit", "TEXT", false, 0, null, 1));
                _columnsSearch.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, 1));
                _columnsSearch.put("query", new TableInfo.Column("query", "TEXT", false, 0, null, 1));
                _columnsSearch.put("sort", new TableInfo.Column("sort", "TEXT", false, 0, null, 1));
                _columnsSearch.put("period", new TableInfo.Column("period", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearch = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearch = new TableInfo("search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
                final TableInfo _existingSearch = TableInfo.read(_db, "search");
                // Any difference, such as a missing column or a changed nullability, ends
                // validation here, so the upload table is not checked in that case.
                if (! _infoSearch.equals(_existingSearch)) {
                    return new RoomOpenHelper.ValidationResult(false, "search(com.melvevo.reddit.room.Search).\n"
                            + " Expected:\n" + _infoSearch + "\n"
                            + " Found:\n" + _existingSearch);
                }
                final HashMap<String, TableInfo.Column> _columnsUpload = new HashMap<String, TableInfo.Column>(5);
                _columnsUpload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // In upload, link and size are NOT NULL, matching the migration's CREATE TABLE,
                // while deletehash and type may hold null.
                _columnsUpload.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                _columnsUpload.put("deletehash", new TableInfo.Column("deletehash", "TEXT", false, 0, null, 1));
                _columnsUpload.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsUpload.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUpload = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUpload = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUpload = new TableInfo("upload", _columnsUpload, _foreignKeysUpload, _indicesUpload);
                final TableInfo _existingUpload = TableInfo.read(_db, "upload");
                if (! _infoUpload.equals(_existingUpload)) {
                    return new RoomOpenHelper.ValidationResult(false, "upload(com.melvevo.reddit.room.Upload).\n"
                            + " Expected:\n" + _infoUpload + "\n"
                            + " Found:\n" + _existingUpload);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "913b8ad3daf9b29eb6dc95466c582f08", "128bf1ee97897f6ac2a69f7f1c34f869");
        // Passes the delegate to the configured SQLite helper factory under the database name.
        // Creation, migration and validation then run when the helper first opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow or view tables exist, so only changes to search and upload are tracked.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search","upload");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because deleting every row blocks until it finishes.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction. If a statement throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back, so neither table is emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `search`");
            _db.execSQL("DELETE FROM `upload`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public SearchDao getSearchDao() {
        // Double-checked creation: once the field is set, callers skip the lock. The recheck under
        // the lock means concurrent first callers share a single SearchDaoImpl.
        if (_searchDao != null) {
            return _searchDao;
        } else {
            synchronized(this) {
                if(_searchDao == null) {
                    _searchDao = new SearchDaoImpl(this);
                }
                return _searchDao;
            }
        }
    }

    @Override
    public UploadDao getUploadDao() {
        // Follows the same pattern as getSearchDao and locks on the same object, so the two
        // getters never build their DAOs at the same time.
        if (_uploadDao != null) {
            return _uploadDao;
        } else {
            synchronized(this) {
                if(_uploadDao == null) {
                    _uploadDao = new UploadDaoImpl(this);
                }
                return _uploadDao;
            }
        }
    }
}
