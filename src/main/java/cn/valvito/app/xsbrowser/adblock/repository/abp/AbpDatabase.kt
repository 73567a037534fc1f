/*
 * Room database storing AbpEntity rows in the file abp.db at schema version 1; createDatabase
 * builds a new instance on every call, and abpDao exposes its data access object.
 */
package cn.valvito.app.xsbrowser.adblock.repository.abp

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AbpEntity::class], version = 1)
abstract class AbpDatabase : RoomDatabase() {

    companion object {
        const val FILENAME = "abp.db"

        fun createDatabase(context : Context) : AbpDatabase {
            return Room.databaseBuilder(context, AbpDatabase::class.java, FILENAME).build()
        }
    }

    abstract fun abpDao() : AbpDao
}
