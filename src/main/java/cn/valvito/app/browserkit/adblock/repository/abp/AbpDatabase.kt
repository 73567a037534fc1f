/*
 * A Room database holds AbpEntity rows at schema version 1, and callers reach them through abpDao.
 */
package cn.valvito.app.browserkit.adblock.repository.abp

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AbpEntity::class], version = 1)
abstract class AbpDatabase : RoomDatabase() {

    abstract fun abpDao(): AbpDao

    companion object {
        /**
         * Each call builds a separate instance, and nothing here caches it.
         */
        fun buildDatabase(context: Context): AbpDatabase {
            return Room.databaseBuilder(context, AbpDatabase::class.java, "").build()
        }
    }
}
