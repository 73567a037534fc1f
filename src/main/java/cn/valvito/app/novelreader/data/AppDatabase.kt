/*
 * Declares the four tables and the DAO accessors, and keeps a single lazily built database file
 * named novel.db for the whole process.
 */
package cn.valvito.app.novelreader.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cn.valvito.app.novelreader.data.dao.BookChapterDao
import cn.valvito.app.novelreader.data.dao.BookDao
import cn.valvito.app.novelreader.data.dao.RuleDao
import cn.valvito.app.novelreader.data.dao.RuleFileDao
import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.novelreader.data.entities.Rule
import cn.valvito.app.novelreader.data.entities.RuleFile
import cn.valvito.app.xsbrowser.BrowserApplication

/**
 * The novel reader's database: site rules, rule files, books and their chapters. Room builds it
 * through the hand-written AppDatabase_Impl.
 */
@Database(entities = [Rule::class, RuleFile::class, Book::class, BookChapter::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun ruleDao(): RuleDao

    abstract fun ruleFileDao(): RuleFileDao

    abstract fun bookDao(): BookDao

    abstract fun bookChapterDao(): BookChapterDao

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
         * database. The database is built on first access to instance, not when the class loads.
         */
        val instance: AppDatabase by lazy {
            Room.databaseBuilder(BrowserApplication.contextDelegate, AppDatabase::class.java, "novel.db").build()
        }
    }
}
