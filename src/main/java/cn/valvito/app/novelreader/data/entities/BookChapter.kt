package cn.valvito.app.novelreader.data.entities

import androidx.room.Entity

/**
 * A chapter of a book's menu; index is its place in the menu, from 0.
 */
@Entity(tableName = "chapters", primaryKeys = ["bookUrl", "index"])
class BookChapter(
    val url: String,
    val title: String,
    var bookUrl: String = "",
    var index: Int = 0
)
