/*
 * Decides which link titles to drop: only empty or whitespace-only ones.
 */
package cn.valvito.app.novelreader.help

object TitleFilter {

    /** A link without text names no chapter. */
    fun isBlocked(title: String): Boolean = title.isBlank()
}
