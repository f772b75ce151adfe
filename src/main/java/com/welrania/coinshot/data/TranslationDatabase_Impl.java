/*
 * Room database holding only the `Translation` table, at schema version 1. `createOpenHelper`
 * gives Room a delegate that creates and drops the table, checks the on-disk schema against the
 * expected columns, and passes create, open and destructive-migration events to the registered
 * callbacks. It then asks the configured factory for the SQLite helper. The invalidation tracker
 * watches `Translation`, and `getTranslationDao` creates a single DAO the first time it is called.
 */
package com.welrania.coinshot.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TranslationDatabase_Impl extends TranslationDatabase {
  /**
   * `volatile` lets the unlocked read in `getTranslationDao` see a DAO that another thread has
   * fully constructed.
   */
  private volatile TranslationDao _translationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The primary key covers all three columns, so one code and language can hold several rows
        // with different messages.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Translation` (`code` TEXT NOT NULL, `message` TEXT NOT NULL, `language` TEXT NOT NULL, PRIMARY KEY(`code`, `message`, `language`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash string is also passed to `RoomOpenHelper` below, which compares the stored
        // value with it when the database opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c4291b7585c0486fd5d01e59009b17ee')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Translation`");
        // `mCallbacks` is null when no callbacks were registered, so every loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // `mDatabase` is set before the tracker is initialised, so the tracker and the callbacks
        // work against the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are dropped before any migration step runs.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTranslation = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        // The arguments give name, type, NOT NULL, position in the primary key (1, 2, 3), no
        // default value, and a creation source of 1.
        _columnsTranslation.put("code", new androidx.room.util.TableInfo.Column("code", "TEXT", true, 1, null, 1));
        _columnsTranslation.put("message", new androidx.room.util.TableInfo.Column("message", "TEXT", true, 2, null, 1));
        _columnsTranslation.put("language", new androidx.room.util.TableInfo.Column("language", "TEXT", true, 3, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTranslation = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTranslation = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTranslation = new androidx.room.util.TableInfo("Translation", _columnsTranslation, _foreignKeysTranslation, _indicesTranslation);
        final androidx.room.util.TableInfo _existingTranslation = androidx.room.util.TableInfo.read(db, "Translation");
        // On a mismatch, the failure result carries the expected and found table descriptions for
        // the error Room raises.
        if (!_infoTranslation.equals(_existingTranslation)) {
          return new RoomOpenHelper.ValidationResult(false, "Translation(com.welrania.coinshot.data.Translation).\n"
                  + " Expected:\n" + _infoTranslation + "\n"
                  + " Found:\n" + _existingTranslation);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c4291b7585c0486fd5d01e59009b17ee", "09fb3ee247c9844a1c3ac5ad03fde004");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The SQLite helper comes from the factory in `config`, so the caller chooses which
    // implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables and no views, `Translation` is the only table whose changes notify
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Translation");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since clearing the table blocks on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Translation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run in finally after the transaction has ended, even if the delete failed, because
      // SQLite cannot VACUUM inside a transaction. VACUUM is skipped when inTransaction() returns true.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO class maps to the converters it needs; the list for `TranslationDao` is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TranslationDao.class, TranslationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list because no automatic migrations are defined.
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  @Override
  public TranslationDao getTranslationDao() {
    // The fast path returns the cached DAO without taking the lock.
    if (_translationDao != null) {
      return _translationDao;
    } else {
      synchronized(this) {
        // The check is repeated inside the lock, so two threads racing past the first check still
        // create only one DAO.
        if(_translationDao == null) {
          _translationDao = new TranslationDao_Impl(this);
        }
        return _translationDao;
      }
    }
  }
}
