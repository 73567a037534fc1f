package cn.valvito.app.novelreader.data.entities

import androidx.room.Entity

/**
 * A site's parsing rule, one JSON line of a rule file: the hosts it serves and the selectors for a
 * book page, its chapter menu and a chapter page.
 */
@Entity(tableName = "rules", primaryKeys = ["ruleFileKey", "novelRuleCode"])
class Rule(
    var ruleFileKey: String,
    val novelRuleCode: String,
    val novelHosts: String,
    val isToCoding: String?,
    val bookName: String?,
    val bookAuthor: String?,
    val bookKind: String?,
    val bookIntro: String?,
    val bookCoverUrl: String?,
    val chapterName: String?,
    val chapterUp: String?,
    val chapterNext: String?,
    val chapterMenu: String?,
    val chapterContent: String?,
    val chapterMenuNext: String?,
    val chapterList: String?,
    val reverse: Boolean
)
