/*
 * Room-style DAO for rules, keyed by file key plus rule code. insert replaces a rule that has the
 * same key pair, and delByRuleFileKey removes all the rules of one rule file. getRule matches on
 * the rule code alone, so when several files define the same code, only one of those rows comes
 * back.
 */
package cn.valvito.app.novelreader.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.valvito.app.novelreader.data.entities.Rule;

import java.util.List;

/** The `rules` table; RuleDao_Impl carries it out. */
@Dao
public interface RuleDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(Rule... rules);

  @Delete
  void delete(Rule... rules);

  @Update
  void update(Rule... rules);

  @Query("delete from rules where ruleFileKey = :ruleFileKey")
  void delByRuleFileKey(String ruleFileKey);

  @Query("SELECT * FROM rules")
  List<Rule> getAll();

  @Query("SELECT COUNT(*) FROM rules")
  int getAllRulesCount();

  @Query("SELECT * FROM rules WHERE novelRuleCode = :code")
  Rule getRule(String code);
}
