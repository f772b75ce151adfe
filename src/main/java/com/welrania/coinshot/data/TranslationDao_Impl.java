/*
 * Reads and writes rows of the `Translation` table through Room. The constructor builds three
 * reusable statements: insert-or-replace, update keyed on code and language, and delete-all. The
 * write methods run these statements inside a database transaction. `getAll` and
 * `getTranslateMessage` each take a `RoomSQLiteQuery` from Room's pool, map the cursor rows to
 * `Translation` values or a single message, and then close the cursor and release the query. Every
 * public method first checks that it is not running inside a suspending transaction.
 */
package com.welrania.coinshot.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TranslationDao_Impl implements TranslationDao {
  /**
   * The database passed in is shared by every statement and query in this class, and all
   * transactions begin and end on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Translation> __insertionAdapterOfTranslation;

  private final EntityDeletionOrUpdateAdapter<Translation> __updateAdapterOfTranslation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TranslationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // `INSERT OR REPLACE` replaces an existing row only when the whole primary key matches. That
    // key is (code, message, language) in `TranslationDatabase_Impl`, so a new message for an
    // existing code and language adds a row instead of overwriting.
    this.__insertionAdapterOfTranslation = new EntityInsertionAdapter<Translation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Translation` (`code`,`message`,`language`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Translation entity) {
        // Bind indexes are 1-based and follow the column order in `VALUES`. A null getter binds
        // SQL NULL, and the NOT NULL columns then make the statement fail.
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessage());
        }
        if (entity.getLanguage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLanguage());
        }
      }
    };
    // With `UPDATE OR ABORT`, a constraint violation aborts only the current statement, and the
    // exception then reaches `update`.
    this.__updateAdapterOfTranslation = new EntityDeletionOrUpdateAdapter<Translation>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause is keyed on code and language, so the row of that code and language
        // gets the new message.
        return "UPDATE OR ABORT `Translation` SET `code` = ?,`message` = ?,`language` = ? WHERE `code` = ? AND `language` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Translation entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessage());
        }
        if (entity.getLanguage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLanguage());
        }
        // Indexes 4 and 5 fill the WHERE clause with the code and language used for 1 and 3.
        if (entity.getCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCode());
        }
        if (entity.getLanguage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLanguage());
        }
      }
    };
    // `SharedSQLiteStatement` keeps one compiled statement for reuse, so each `acquire` must be
    // matched by a `release`.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM translation";
      }
    };
  }

  @Override
  public void insert(final List<Translation> userType) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, `setTransactionSuccessful` is
    // skipped and `endTransaction` rolls back every row in the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTranslation.insert(userType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Translation... userType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handleMultiple` runs the update once per entity. An entity with no matching row changes
      // nothing and raises no error.
      __updateAdapterOfTranslation.handleMultiple(userType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts, and `release` sits in `finally` so
    // it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Translation> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM translation", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // `getColumnIndexOrThrow` fails here, before any row is read, if a column is missing from
      // the result.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      // The list is presized to the cursor's row count. An empty table returns an empty list,
      // never null.
      final List<Translation> _result = new ArrayList<Translation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Translation _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        // The constructor arguments follow the order code, message, language.
        _item = new Translation(_tmpCode,_tmpMessage,_tmpLanguage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in `finally`, so both happen even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTranslateMessage(final String code, final String language) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT message FROM translation WHERE code = ? AND language = ?", 2);
    if (code == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, code);
    }
    if (language == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, language);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. If several rows share the code and language, the cursor
      // decides which message is returned. When no row matches, the result is null.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
