/*
 * Stores and reads Rule records in the SQLite table `rules` through Room, mapping each Rule's
 * seventeen fields to columns of the same names. The constructor builds four reusable statement
 * holders: insert, delete, update and delete-by-ruleFileKey. insert, delete, update and
 * delByRuleFileKey use those holders, each inside its own transaction on __db. getAll,
 * getAllRulesCount and getRule take pooled queries, map cursor rows back into Rule objects by
 * column name, and release the query when done. Every method is blocking and first asserts that it
 * is not inside a suspending transaction.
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

import cn.valvito.app.novelreader.data.entities.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state of its own; every field is final and set once in the constructor, so one
 * instance can serve all callers of the same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RuleDao_Impl implements RuleDao {
  // Database every statement and query runs against; it also opens, commits and ends the
  // transactions the write methods use.
  public final RoomDatabase __db;

  // Insert statement reused across calls; bind fills its seventeen placeholders from one Rule at a
  // time.
  public final EntityInsertionAdapter<Rule> __insertionAdapterOfRule;

  // Delete statement that finds a row by the pair ruleFileKey and novelRuleCode, ignoring the
  // Rule's other fields.
  public final EntityDeletionOrUpdateAdapter<Rule> __deletionAdapterOfRule;

  // Update statement that rewrites all seventeen columns of the row matched by the same key pair
  // as the delete.
  public final EntityDeletionOrUpdateAdapter<Rule> __updateAdapterOfRule;

  // Statement that removes rows by ruleFileKey alone, without a Rule object.
  public final SharedSQLiteStatement __preparedStmtOfDelByRuleFileKey;

  // No SQL runs here; each holder compiles its query when it is first acquired and reuses it
  // afterwards.
  public RuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRule = new EntityInsertionAdapter<Rule>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a uniqueness constraint is deleted and the new
        // one written, so inserting an existing rule overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `rules` (`ruleFileKey`,`novelRuleCode`,`novelHosts`,`isToCoding`,`bookName`,`bookAuthor`,`bookKind`,`bookIntro`,`bookCoverUrl`,`chapterName`,`chapterUp`,`chapterNext`,`chapterMenu`,`chapterContent`,`chapterMenuNext`,`chapterList`,`reverse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rule value) {
        // Placeholder numbers follow the column list above, 1 for ruleFileKey through 17 for
        // reverse; a null field is sent as SQL NULL through bindNull, and bindString only ever
        // gets non-null values.
        if (value.getRuleFileKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleFileKey());
        }
        if (value.getNovelRuleCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNovelRuleCode());
        }
        if (value.getNovelHosts() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNovelHosts());
        }
        // Despite the boolean-style name, isToCoding returns a String and is stored as text.
        if (value.isToCoding() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.isToCoding());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookKind() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookKind());
        }
        if (value.getBookIntro() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookIntro());
        }
        if (value.getBookCoverUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookCoverUrl());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getChapterName());
        }
        if (value.getChapterUp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getChapterUp());
        }
        if (value.getChapterNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getChapterNext());
        }
        if (value.getChapterMenu() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChapterMenu());
        }
        if (value.getChapterContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getChapterContent());
        }
        if (value.getChapterMenuNext() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChapterMenuNext());
        }
        if (value.getChapterList() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getChapterList());
        }
        // reverse is a primitive boolean, so there is no null case; it is stored as 1 for true and
        // 0 for false.
        final int _tmp;
        _tmp = value.getReverse() ? 1 : 0;
        stmt.bindLong(17, _tmp);
      }
    };
    this.__deletionAdapterOfRule = new EntityDeletionOrUpdateAdapter<Rule>(__db) {
      @Override
      public String createQuery() {
        // If either key field is null it is bound as NULL, and `= NULL` is never true in SQL, so
        // such a Rule deletes nothing.
        return "DELETE FROM `rules` WHERE `ruleFileKey` = ? AND `novelRuleCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rule value) {
        if (value.getRuleFileKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleFileKey());
        }
        if (value.getNovelRuleCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNovelRuleCode());
        }
      }
    };
    this.__updateAdapterOfRule = new EntityDeletionOrUpdateAdapter<Rule>(__db) {
      @Override
      public String createQuery() {
        // On a constraint violation OR ABORT makes the statement throw; update() then leaves its
        // transaction unmarked, so every row of that batch rolls back.
        return "UPDATE OR ABORT `rules` SET `ruleFileKey` = ?,`novelRuleCode` = ?,`novelHosts` = ?,`isToCoding` = ?,`bookName` = ?,`bookAuthor` = ?,`bookKind` = ?,`bookIntro` = ?,`bookCoverUrl` = ?,`chapterName` = ?,`chapterUp` = ?,`chapterNext` = ?,`chapterMenu` = ?,`chapterContent` = ?,`chapterMenuNext` = ?,`chapterList` = ?,`reverse` = ? WHERE `ruleFileKey` = ? AND `novelRuleCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rule value) {
        if (value.getRuleFileKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleFileKey());
        }
        if (value.getNovelRuleCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNovelRuleCode());
        }
        if (value.getNovelHosts() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNovelHosts());
        }
        if (value.isToCoding() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.isToCoding());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookKind() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookKind());
        }
        if (value.getBookIntro() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookIntro());
        }
        if (value.getBookCoverUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookCoverUrl());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getChapterName());
        }
        if (value.getChapterUp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getChapterUp());
        }
        if (value.getChapterNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getChapterNext());
        }
        if (value.getChapterMenu() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChapterMenu());
        }
        if (value.getChapterContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getChapterContent());
        }
        if (value.getChapterMenuNext() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChapterMenuNext());
        }
        if (value.getChapterList() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getChapterList());
        }
        final int _tmp;
        _tmp = value.getReverse() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        // Placeholders 18 and 19 fill the WHERE clause from the same Rule as 1 and 2, so the row
        // is found by the Rule's current key and the key columns are rewritten with their own
        // values; a Rule whose key matches no row updates nothing.
        if (value.getRuleFileKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRuleFileKey());
        }
        if (value.getNovelRuleCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNovelRuleCode());
        }
      }
    };
    this.__preparedStmtOfDelByRuleFileKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row carrying this ruleFileKey, whatever its novelRuleCode, so one call can
        // delete many rules.
        final String _query = "delete from rules where ruleFileKey = ?";
        return _query;
      }
    };
  }

  // The whole batch is one transaction: if any row throws, endTransaction runs without
  // setTransactionSuccessful and rows already inserted are rolled back; an empty array commits
  // nothing.
  @Override
  public void insert(final Rule... rules) {
    // Fails fast when called from within a Room suspending transaction; every method here starts
    // with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRule.insert(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the keyed delete once per Rule in the same transaction; its count of
  // affected rows is discarded, so a Rule matching no row is skipped without error.
  @Override
  public void delete(final Rule... rules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRule.handleMultiple(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same batching as delete: one keyed UPDATE per Rule inside one transaction, with the
  // affected-row count discarded.
  @Override
  public void update(final Rule... rules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRule.handleMultiple(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binding happens before the transaction starts; the finally block ends the transaction and then
  // hands the statement back to its holder, even when execution throws, so it can be reused.
  @Override
  public void delByRuleFileKey(final String ruleFileKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelByRuleFileKey.acquire();
    int _argIndex = 1;
    // A null key is bound as NULL, which matches no row, so nothing is deleted.
    if (ruleFileKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ruleFileKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelByRuleFileKey.release(_stmt);
    }
  }

  // Reads every row into a new list; the cursor and the pooled query are always released before
  // returning or throwing.
  @Override
  public List<Rule> getAll() {
    // There is no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM rules";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * column order
      // does not matter; a missing column throws here instead of returning partial rules.
      final int _cursorIndexOfRuleFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFileKey");
      final int _cursorIndexOfNovelRuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "novelRuleCode");
      final int _cursorIndexOfNovelHosts = CursorUtil.getColumnIndexOrThrow(_cursor, "novelHosts");
      final int _cursorIndexOfIsToCoding = CursorUtil.getColumnIndexOrThrow(_cursor, "isToCoding");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "bookAuthor");
      final int _cursorIndexOfBookKind = CursorUtil.getColumnIndexOrThrow(_cursor, "bookKind");
      final int _cursorIndexOfBookIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIntro");
      final int _cursorIndexOfBookCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfChapterUp = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUp");
      final int _cursorIndexOfChapterNext = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNext");
      final int _cursorIndexOfChapterMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterMenu");
      final int _cursorIndexOfChapterContent = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterContent");
      final int _cursorIndexOfChapterMenuNext = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterMenuNext");
      final int _cursorIndexOfChapterList = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterList");
      final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
      // The list is sized from the row count; an empty table yields an empty list, never null.
      final List<Rule> _result = new ArrayList<Rule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rule _item;
        final String _tmpRuleFileKey;
        _tmpRuleFileKey = _cursor.getString(_cursorIndexOfRuleFileKey);
        final String _tmpNovelRuleCode;
        _tmpNovelRuleCode = _cursor.getString(_cursorIndexOfNovelRuleCode);
        final String _tmpNovelHosts;
        _tmpNovelHosts = _cursor.getString(_cursorIndexOfNovelHosts);
        final String _tmpIsToCoding;
        _tmpIsToCoding = _cursor.getString(_cursorIndexOfIsToCoding);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        final String _tmpBookAuthor;
        _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        final String _tmpBookKind;
        _tmpBookKind = _cursor.getString(_cursorIndexOfBookKind);
        final String _tmpBookIntro;
        _tmpBookIntro = _cursor.getString(_cursorIndexOfBookIntro);
        final String _tmpBookCoverUrl;
        _tmpBookCoverUrl = _cursor.getString(_cursorIndexOfBookCoverUrl);
        final String _tmpChapterName;
        _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        final String _tmpChapterUp;
        _tmpChapterUp = _cursor.getString(_cursorIndexOfChapterUp);
        final String _tmpChapterNext;
        _tmpChapterNext = _cursor.getString(_cursorIndexOfChapterNext);
        final String _tmpChapterMenu;
        _tmpChapterMenu = _cursor.getString(_cursorIndexOfChapterMenu);
        final String _tmpChapterContent;
        _tmpChapterContent = _cursor.getString(_cursorIndexOfChapterContent);
        final String _tmpChapterMenuNext;
        _tmpChapterMenuNext = _cursor.getString(_cursorIndexOfChapterMenuNext);
        final String _tmpChapterList;
        _tmpChapterList = _cursor.getString(_cursorIndexOfChapterList);
        final boolean _tmpReverse;
        final int _tmp;
        // Any nonzero stored value reads as true, e.g. 1 or 2 gives true and 0 gives false,
        // mirroring the 1/0 written by the bind methods.
        _tmp = _cursor.getInt(_cursorIndexOfReverse);
        _tmpReverse = _tmp != 0;
        // Arguments go in the same order as the seventeen columns; adding a Rule field means
        // changing this call, both bind methods and both column lists together.
        _item = new Rule(_tmpRuleFileKey,_tmpNovelRuleCode,_tmpNovelHosts,_tmpIsToCoding,_tmpBookName,_tmpBookAuthor,_tmpBookKind,_tmpBookIntro,_tmpBookCoverUrl,_tmpChapterName,_tmpChapterUp,_tmpChapterNext,_tmpChapterMenu,_tmpChapterContent,_tmpChapterMenuNext,_tmpChapterList,_tmpReverse);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is returned to Room's pool, and the finally block
      // does both on error paths as well.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of rows in `rules`; the query takes no arguments, hence the 0 given to
  // acquire.
  @Override
  public int getAllRulesCount() {
    final String _sql = "SELECT COUNT(*) FROM rules";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, holding 0 for an empty table, so the else branch is only a
      // fallback for an empty cursor.
      if (_cursor.moveToFirst()) {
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

  // Looks up a single rule by novelRuleCode alone, not by the key pair used for delete and update.
  @Override
  public Rule getRule(final String code) {
    final String _sql = "SELECT * FROM rules WHERE novelRuleCode = ?";
    // The 1 is the number of arguments the pooled query must hold, matching the single
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, which no row equals, so the method then returns null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFileKey");
      final int _cursorIndexOfNovelRuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "novelRuleCode");
      final int _cursorIndexOfNovelHosts = CursorUtil.getColumnIndexOrThrow(_cursor, "novelHosts");
      final int _cursorIndexOfIsToCoding = CursorUtil.getColumnIndexOrThrow(_cursor, "isToCoding");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfBookAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "bookAuthor");
      final int _cursorIndexOfBookKind = CursorUtil.getColumnIndexOrThrow(_cursor, "bookKind");
      final int _cursorIndexOfBookIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIntro");
      final int _cursorIndexOfBookCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfChapterUp = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUp");
      final int _cursorIndexOfChapterNext = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNext");
      final int _cursorIndexOfChapterMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterMenu");
      final int _cursorIndexOfChapterContent = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterContent");
      final int _cursorIndexOfChapterMenuNext = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterMenuNext");
      final int _cursorIndexOfChapterList = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterList");
      final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
      final Rule _result;
      // Only the first row is read; if several rules share the code, which one comes back is up to
      // SQLite, since there is no ORDER BY.
      if (_cursor.moveToFirst()) {
        final String _tmpRuleFileKey;
        _tmpRuleFileKey = _cursor.getString(_cursorIndexOfRuleFileKey);
        final String _tmpNovelRuleCode;
        _tmpNovelRuleCode = _cursor.getString(_cursorIndexOfNovelRuleCode);
        final String _tmpNovelHosts;
        _tmpNovelHosts = _cursor.getString(_cursorIndexOfNovelHosts);
        final String _tmpIsToCoding;
        _tmpIsToCoding = _cursor.getString(_cursorIndexOfIsToCoding);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        final String _tmpBookAuthor;
        _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        final String _tmpBookKind;
        _tmpBookKind = _cursor.getString(_cursorIndexOfBookKind);
        final String _tmpBookIntro;
        _tmpBookIntro = _cursor.getString(_cursorIndexOfBookIntro);
        final String _tmpBookCoverUrl;
        _tmpBookCoverUrl = _cursor.getString(_cursorIndexOfBookCoverUrl);
        final String _tmpChapterName;
        _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        final String _tmpChapterUp;
        _tmpChapterUp = _cursor.getString(_cursorIndexOfChapterUp);
        final String _tmpChapterNext;
        _tmpChapterNext = _cursor.getString(_cursorIndexOfChapterNext);
        final String _tmpChapterMenu;
        _tmpChapterMenu = _cursor.getString(_cursorIndexOfChapterMenu);
        final String _tmpChapterContent;
        _tmpChapterContent = _cursor.getString(_cursorIndexOfChapterContent);
        final String _tmpChapterMenuNext;
        _tmpChapterMenuNext = _cursor.getString(_cursorIndexOfChapterMenuNext);
        final String _tmpChapterList;
        _tmpChapterList = _cursor.getString(_cursorIndexOfChapterList);
        final boolean _tmpReverse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReverse);
        _tmpReverse = _tmp != 0;
        _result = new Rule(_tmpRuleFileKey,_tmpNovelRuleCode,_tmpNovelHosts,_tmpIsToCoding,_tmpBookName,_tmpBookAuthor,_tmpBookKind,_tmpBookIntro,_tmpBookCoverUrl,_tmpChapterName,_tmpChapterUp,_tmpChapterNext,_tmpChapterMenu,_tmpChapterContent,_tmpChapterMenuNext,_tmpChapterList,_tmpReverse);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
