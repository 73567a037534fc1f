/*
 * Implements AbpDao against a RoomDatabase. insert binds an entity's three fields into a prepared
 * INSERT OR REPLACE inside a transaction. getAll reads every row of abp into new AbpEntity
 * objects. The column order in the insert and the column names in the read must match the abp
 * table.
 */
package cn.valvito.app.xsbrowser.adblock.repository.abp;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * AbpDao as Room's annotation processor would generate it (the build runs no processor).
 */
public final class AbpDao_Impl implements AbpDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO, so the insert statement is prepared for reuse.
   */
  private final EntityInsertionAdapter<AbpEntity> __insertionAdapterOfAbpEntity;

  public AbpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAbpEntity = new EntityInsertionAdapter<AbpEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `abp` (`entityKey`,`url`,`lastUpdate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AbpEntity value) {
        // Positions follow the column list in createQuery.
        stmt.bindString(1, value.getEntityKey());
        stmt.bindString(2, value.getUrl());
        stmt.bindLong(3, value.getLastUpdate());
      }
    };
  }

  @Override
  public void insert(AbpEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAbpEntity.insert(entity);
      // Without this mark, endTransaction rolls the insert back, which is what happens when the
      // insert throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AbpEntity> getAll() {
    // Taken from Room's pool and returned by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM abp", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name, and throws if the table lacks the column.
      final int _cursorIndexOfEntityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "entityKey");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      // Sized to the row count. An empty table yields an empty list, never null.
      final List<AbpEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new AbpEntity(_cursor.getString(_cursorIndexOfEntityKey),
            _cursor.getString(_cursorIndexOfUrl), _cursor.getLong(_cursorIndexOfLastUpdate)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
