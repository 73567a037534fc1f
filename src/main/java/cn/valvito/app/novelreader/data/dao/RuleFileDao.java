/*
 * Room-style DAO for rule files keyed by fileKey. insert overwrites an entry that has the same
 * key, and delete and update match rows by that key. getRuleFile returns a single entry, or null
 * when the key is absent.
 */
package cn.valvito.app.novelreader.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.valvito.app.novelreader.data.entities.RuleFile;

import java.util.List;

/** The `rulefiles` table; RuleFileDao_Impl carries it out. */
@Dao
public interface RuleFileDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(RuleFile... ruleFiles);

  @Delete
  void delete(RuleFile... ruleFiles);

  @Update
  void update(RuleFile... ruleFiles);

  @Query("delete from rulefiles where fileKey = :fileKey")
  void delByRuleFileKey(String fileKey);

  @Query("SELECT COUNT(*) FROM rulefiles")
  int getAllRulefilesCount();

  @Query("SELECT * FROM rulefiles")
  List<RuleFile> getAll();

  @Query("SELECT * FROM rulefiles WHERE fileKey = :fileKey")
  RuleFile getRuleFile(String fileKey);
}
