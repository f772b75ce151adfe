package com.welrania.coinshot.data;

import androidx.room.c0;
import androidx.room.k0;
import androidx.room.s0;
import androidx.room.u0;

import g.w.a.g_2;
import g.w.a.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding only the Translation table, at schema version 1.
 */
public final class TranslationDatabase_Impl extends TranslationDatabase {
  private volatile TranslationDao _translationDao;

  @Override
  protected h_2 createOpenHelper(c0 config) {
    final u0 _openCallback = new u0(config, new u0.a(1) {
      @Override
      public void a(g_2 db) {
        // This schema must stay identical to the column descriptions checked in g, or that check
        // fails.
        db.w("CREATE TABLE IF NOT EXISTS `Translation` (`code` TEXT NOT NULL, `message` TEXT NOT NULL, `language` TEXT NOT NULL, PRIMARY KEY(`code`, `message`, `language`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash is kept equal to the first hash passed to the open callback below.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c4291b7585c0486fd5d01e59009b17ee')");
      }

      @Override
      public void b(g_2 db) {
        // Dropping the table discards all stored translations, and only then do the registered
        // callbacks run.
        db.w("DROP TABLE IF EXISTS `Translation`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((s0.b) mCallbacks.get(_i)).b(db);
          }
        }
      }

      @Override
      protected void c(g_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((s0.b) mCallbacks.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // mDatabase is set before the invalidation tracker and callbacks, so both see the open
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((s0.b) mCallbacks.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(g_2 db) {
      }

      @Override
      public void f(g_2 db) {
        androidx.room.b1.c.a(db);
      }

      @Override
      protected u0.b g(g_2 db) {
        // Each entry must match the CREATE TABLE text: TEXT, not null, and key positions 1 to 3 in
        // code, message, language order. Any difference returns false with both descriptions in
        // the message.
        final HashMap<String, androidx.room.b1.g_2.a> _columnsTranslation = new HashMap<String, androidx.room.b1.g_2.a>(3);
        _columnsTranslation.put("code", new androidx.room.b1.g_2.a("code", "TEXT", true, 1, null, 1));
        _columnsTranslation.put("message", new androidx.room.b1.g_2.a("message", "TEXT", true, 2, null, 1));
        _columnsTranslation.put("language", new androidx.room.b1.g_2.a("language", "TEXT", true, 3, null, 1));
        final HashSet<androidx.room.b1.g_2.b> _foreignKeysTranslation = new HashSet<androidx.room.b1.g_2.b>(0);
        final HashSet<androidx.room.b1.g_2.d> _indicesTranslation = new HashSet<androidx.room.b1.g_2.d>(0);
        final androidx.room.b1.g_2 _infoTranslation = new androidx.room.b1.g_2("Translation", _columnsTranslation, _foreignKeysTranslation, _indicesTranslation);
        final androidx.room.b1.g_2 _existingTranslation = androidx.room.b1.g_2.a(db, "Translation");
        if (!_infoTranslation.equals(_existingTranslation)) {
          return new u0.b(false, "Translation(com.welrania.coinshot.data.Translation).\n"
                  + " Expected:\n" + _infoTranslation + "\n"
                  + " Found:\n" + _existingTranslation);
        }
        return new u0.b(true, null);
      }
    }, "c4291b7585c0486fd5d01e59009b17ee", "09fb3ee247c9844a1c3ac5ad03fde004");
    final h_2.b.a _sqliteConfigBuilder = h_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final h_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected k0 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Translation is the only observed table. There are no shadow or view tables.
    return new k0(this, _shadowTablesMap, _viewTables, "Translation");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().d0();
    try {
      super.beginTransaction();
      _db.w("DELETE FROM `Translation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run in finally after the transaction has ended, even if the delete failed, because
      // SQLite cannot VACUUM inside a transaction. VACUUM is skipped when z0 returns true.
      _db.e0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.z0()) {
        _db.w("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TranslationDao.class, TranslationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends androidx.room.a1.a>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.a1.a>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.a1.a>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.a1.b> getAutoMigrations(
      final Map<Class<? extends androidx.room.a1.a>, androidx.room.a1.a> autoMigrationSpecs) {
    return Arrays.asList(new androidx.room.a1.b[0]);
  }

  @Override
  public TranslationDao getTranslationDao() {
    // Lazy creation with a double check. The volatile field lets the unlocked first read see a
    // fully built DAO, and only one DAO is made per database.
    if (_translationDao != null) {
      return _translationDao;
    } else {
      synchronized(this) {
        if(_translationDao == null) {
          _translationDao = new TranslationDao_Impl(this);
        }
        return _translationDao;
      }
    }
  }
}
