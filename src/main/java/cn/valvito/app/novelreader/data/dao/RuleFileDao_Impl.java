/*
 * Implements RuleFileDao over a Room database, storing RuleFile rows in the rulefiles table. The
 * constructor builds four reusable statement objects: an insert-or-replace adapter, a delete
 * adapter and an update adapter that both match on fileKey, and a shared delete-by-key statement.
 * Each write method runs one of these inside its own transaction. Each read method acquires a
 * RoomSQLiteQuery, runs it through DBUtil.query, maps cursor columns by name into RuleFile
 * objects, and in a finally block closes the cursor and releases the query. Every method first
 * asserts that it is not being called inside a suspending transaction.
 */
package cn.valvito.app.novelreader.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.valvito.app.novelreader.data.entities.RuleFile;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RuleFileDao_Impl implements RuleFileDao {
  // The database that every adapter and query is bound to; it also opens, commits and ends the
  // transactions around each write.
  public final RoomDatabase __db;

  // With INSERT OR REPLACE, an insert that conflicts with an existing row on a uniqueness
  // constraint removes that row and writes the new one instead of failing.
  public final EntityInsertionAdapter<RuleFile> __insertionAdapterOfRuleFile;

  // Finds rows to delete by fileKey alone; the other fields of the passed entity play no part in
  // the match.
  public final EntityDeletionOrUpdateAdapter<RuleFile> __deletionAdapterOfRuleFile;

  // Rewrites all seven columns of the row whose fileKey equals the entity's key; OR ABORT makes a
  // constraint violation fail the statement.
  public final EntityDeletionOrUpdateAdapter<RuleFile> __updateAdapterOfRuleFile;

  // A single statement reused by every delByRuleFileKey call; it must be acquired before binding
  // and released afterwards.
  public final SharedSQLiteStatement __preparedStmtOfDelByRuleFileKey;

  public RuleFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRuleFile = new EntityInsertionAdapter<RuleFile>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 7 in bind below, so changing one without
        // the other would put values into the wrong columns.
        return "INSERT OR REPLACE INTO `rulefiles` (`fileKey`,`fileUrl`,`fileName`,`lastUpdateTime`,`enabled`,`finished`,`checksumCode`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleFile value) {
        // A null string is bound as SQL NULL explicitly rather than passed to bindString; the same
        // pattern repeats for every nullable String column.
        if (value.getFileKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileKey());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        // lastUpdateTime is a primitive long, so it has no null branch and is bound directly.
        stmt.bindLong(4, value.getLastUpdateTime());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers below map any
        // nonzero value back to true.
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getFinished() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getChecksumCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChecksumCode());
        }
      }
    };
    this.__deletionAdapterOfRuleFile = new EntityDeletionOrUpdateAdapter<RuleFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rulefiles` WHERE `fileKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleFile value) {
        // A null key binds NULL, and because fileKey = NULL is never true in SQL, such an entity
        // deletes nothing.
        if (value.getFileKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileKey());
        }
      }
    };
    this.__updateAdapterOfRuleFile = new EntityDeletionOrUpdateAdapter<RuleFile>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice, once in SET and once in WHERE. Both come from the same getter, so
        // this update can never change a row's fileKey.
        return "UPDATE OR ABORT `rulefiles` SET `fileKey` = ?,`fileUrl` = ?,`fileName` = ?,`lastUpdateTime` = ?,`enabled` = ?,`finished` = ?,`checksumCode` = ? WHERE `fileKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleFile value) {
        if (value.getFileKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileKey());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        stmt.bindLong(4, value.getLastUpdateTime());
        final int _tmp;
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getFinished() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getChecksumCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChecksumCode());
        }
        // Index 8 is the WHERE parameter, which selects the row by the entity's current key.
        if (value.getFileKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileKey());
        }
      }
    };
    this.__preparedStmtOfDelByRuleFileKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has the same effect as the deletion adapter, but takes a bare key instead of a whole
        // RuleFile.
        final String _query = "delete from rulefiles where fileKey = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RuleFile... ruleFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleFile.insert(ruleFiles);
      // Must run before endTransaction; without it, endTransaction rolls back every insert made in
      // this call.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RuleFile... ruleFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entity in turn by its key; an entity that matches no row is skipped without
      // error.
      __deletionAdapterOfRuleFile.handleMultiple(ruleFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RuleFile... ruleFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose fileKey is not in the table changes nothing, and no error is raised.
      __updateAdapterOfRuleFile.handleMultiple(ruleFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delByRuleFileKey(final String fileKey) {
    __db.assertNotSuspendingTransaction();
    // The key is bound before the transaction begins; a null key binds NULL and so matches no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelByRuleFileKey.acquire();
    int _argIndex = 1;
    if (fileKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs in finally after endTransaction, so the shared statement is given back even if the
      // delete throws.
      __preparedStmtOfDelByRuleFileKey.release(_stmt);
    }
  }

  @Override
  public int getAllRulefilesCount() {
    final String _sql = "SELECT COUNT(*) FROM rulefiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even on an empty table; the fallback to 0 covers a cursor that has
      // no first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RuleFile> getAll() {
    final String _sql = "SELECT * FROM rulefiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfChecksumCode = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumCode");
      // The list is presized to the cursor's row count, which avoids growing it while rows are
      // added.
      final List<RuleFile> _result = new ArrayList<RuleFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RuleFile _item;
        final String _tmpFileKey;
        // getString returns null for a NULL column, so null text fields come back as null.
        _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
        final String _tmpFileUrl;
        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final long _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        final String _tmpChecksumCode;
        _tmpChecksumCode = _cursor.getString(_cursorIndexOfChecksumCode);
        // Arguments are passed by position and must follow the order of RuleFile's constructor
        // parameters.
        _item = new RuleFile(_tmpFileKey,_tmpFileUrl,_tmpFileName,_tmpLastUpdateTime,_tmpEnabled,_tmpFinished,_tmpChecksumCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RuleFile getRuleFile(final String fileKey) {
    final String _sql = "SELECT * FROM rulefiles WHERE fileKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfChecksumCode = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumCode");
      final RuleFile _result;
      // Only the first matching row is read; any further rows with the same key are ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpFileKey;
        _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
        final String _tmpFileUrl;
        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final long _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final boolean _tmpFinished;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp_1 != 0;
        final String _tmpChecksumCode;
        _tmpChecksumCode = _cursor.getString(_cursorIndexOfChecksumCode);
        _result = new RuleFile(_tmpFileKey,_tmpFileUrl,_tmpFileName,_tmpLastUpdateTime,_tmpEnabled,_tmpFinished,_tmpChecksumCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
