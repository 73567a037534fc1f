/*
 * Builds and opens the database and hands out its DAOs. Each DAO is created lazily, once, and then
 * shared. createOpenHelper builds the SQLite helper, whose onCreate makes the four tables. The
 * invalidation tracker watches the same four table names, so LiveData built on them queries again
 * after a change. The table and column names in the CREATE statements have to match the ones the
 * DAOs query and the entities declare.
 */
package cn.valvito.app.novelreader.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import cn.valvito.app.novelreader.data.dao.BookChapterDao
import cn.valvito.app.novelreader.data.dao.BookDao
import cn.valvito.app.novelreader.data.dao.RuleDao_Impl
import cn.valvito.app.novelreader.data.dao.RuleFileDao_Impl

/**
 * What Room's annotation processor would generate for AppDatabase, written by hand: the tables,
 * and the DAOs, the checked-in RuleDao_Impl and RuleFileDao_Impl among them.
 */
class AppDatabase_Impl : AppDatabase() {

    /**
     * Built on first use only, and each accessor then returns that same instance.
     */
    private val ruleDao by lazy { RuleDao_Impl(this) }
    private val ruleFileDao by lazy { RuleFileDao_Impl(this) }
    private val bookDao by lazy { BookDao(this) }
    private val bookChapterDao by lazy { BookChapterDao(this) }

    override fun ruleDao() = ruleDao

    override fun ruleFileDao() = ruleFileDao

    override fun bookDao() = bookDao

    override fun bookChapterDao() = bookChapterDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The callback is given schema version 1, and onUpgrade is empty, so raising the version
        // would leave the existing tables as they are.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `rules` (`ruleFileKey` TEXT NOT NULL, `novelRuleCode` TEXT NOT NULL, `novelHosts` TEXT NOT NULL, `isToCoding` TEXT, `bookName` TEXT, `bookAuthor` TEXT, `bookKind` TEXT, `bookIntro` TEXT, `bookCoverUrl` TEXT, `chapterName` TEXT, `chapterUp` TEXT, `chapterNext` TEXT, `chapterMenu` TEXT, `chapterContent` TEXT, `chapterMenuNext` TEXT, `chapterList` TEXT, `reverse` INTEGER NOT NULL, PRIMARY KEY(`ruleFileKey`, `novelRuleCode`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `rulefiles` (`fileKey` TEXT NOT NULL, `fileUrl` TEXT NOT NULL, `fileName` TEXT, `lastUpdateTime` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `checksumCode` TEXT, PRIMARY KEY(`fileKey`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `books` (`bookUrl` TEXT NOT NULL, `ruleCode` TEXT, `name` TEXT NOT NULL, `author` TEXT, `kind` TEXT, `intro` TEXT, `coverUrl` TEXT, `tocUrl` TEXT, `durChapterIndex` INTEGER NOT NULL, `durChapterTitle` TEXT, `totalChapterNum` INTEGER NOT NULL, PRIMARY KEY(`bookUrl`))")
                // A chapter's key is its book plus its position, so under INSERT OR REPLACE,
                // saving a chapter at a position the book already has overwrites that row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`url` TEXT NOT NULL, `title` TEXT NOT NULL, `bookUrl` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`bookUrl`, `index`))")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Starts the invalidation tracker on the opened database, which the change
                // notifications behind the DAOs' LiveData depend on.
                internalInitInvalidationTracker(db)
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "rules", "rulefiles", "books", "chapters")

    /**
     * Deletes every row of the four tables in one transaction and keeps the tables themselves.
     */
    override fun clearAllTables() = runInTransaction {
        listOf("rules", "rulefiles", "books", "chapters").forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }
    }
}
