/*
 * Room access to the stored filter lists: one insert that overwrites by key, and a read of every
 * row.
 */
package cn.valvito.app.xsbrowser.adblock.repository.abp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AbpDao {

    /** A list already stored under the same entityKey is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: AbpEntity)

    @Query("SELECT * FROM abp")
    fun getAll(): List<AbpEntity>
}
