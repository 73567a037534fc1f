// Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served): the base of a
// model class whose fields are stored in its table through org.litepal.LitePal.
package org.litepal.crud

import android.content.ContentValues
import org.litepal.LitePal

open class LitePalSupport {
    /** The row id once saved or loaded; 0 before. */
    @Transient
    internal var baseObjId: Long = 0

    /** Inserts a new row and sets the model's `id`, or updates the row it came from. */
    open fun save(): Boolean {
        // LitePal's save also stores associated models; here only the model's own column fields
        // are written.
        val values = ContentValues()
        for (field in LitePal.columns(javaClass)) LitePal.put(values, field.name, field.get(this))
        val db = LitePal.database(javaClass)
        val table = javaClass.simpleName
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", arrayOf(baseObjId.toString())) > 0
        }
        val id = db.insert(table, null, values)
        if (id == -1L) return false
        baseObjId = id
        LitePal.idField(javaClass)?.let { LitePal.setId(it, this, id) }
        return true
    }
}
