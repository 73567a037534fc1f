package cn.valvito.app.novelreader.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A book in the reading record: its details as its site's rule reads them, where its chapter menu
 * is, and the reading position.
 */
@Entity(tableName = "books")
class Book(
    @PrimaryKey val bookUrl: String,
    var ruleCode: String? = null,
    var name: String = "",
    var author: String? = null,
    var kind: String? = null,
    var intro: String? = null,
    var coverUrl: String? = null,
    var tocUrl: String? = null,
    var durChapterIndex: Int = 0,
    var durChapterTitle: String? = null,
    var totalChapterNum: Int = 0
) : Serializable
