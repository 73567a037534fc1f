package cn.valvito.app.xsbrowser.adblock.repository.abp

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One filter list: where it is fetched from, and when it was last downloaded into the app's files
 * (0 until the first download).
 */
@Entity(tableName = "abp")
data class AbpEntity(
    @PrimaryKey val entityKey: String,
    val url: String,
    var lastUpdate: Long = 0
)
