// Stand-in for LitePal (org.litepal.LitePal and its FluentQuery), which is not served: an object
// store over Android's SQLite, a table per model class made from its fields, values bound as
// parameters.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.litepal.crud.LitePalSupport

object LitePal {
    private lateinit var context: Context
    private val helper by lazy {
        // The file name and version are fixed here; LitePal takes both from litepal.xml.
        object : SQLiteOpenHelper(context, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }
    private val tables = HashSet<Class<*>>()

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun <T> findAll(modelClass: Class<T>): MutableList<T> = FluentQuery(emptyArray()).find(modelClass)

    /** [conditions] is a where clause with `?` placeholders, then one value for each. */
    @JvmStatic
    fun where(vararg conditions: String?): FluentQuery = FluentQuery(conditions)

    @JvmStatic
    fun delete(modelClass: Class<*>, id: Long): Int =
        database(modelClass).delete(modelClass.simpleName, "id = ?", arrayOf(id.toString()))

    /** With no conditions, or an empty clause, every row goes. */
    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int = database(modelClass)
        .delete(modelClass.simpleName, conditions.firstOrNull(), conditions.drop(1).toTypedArray())

    /** The database, with the model's table made on first use: an `id` key and a column per field. */
    internal fun database(modelClass: Class<*>): SQLiteDatabase {
        val db = helper.writableDatabase
        synchronized(tables) {
            if (tables.add(modelClass)) {
                val columns = columns(modelClass).joinToString("") { ", ${it.name} ${sqlType(it.type)}" }
                // Tables are only created, never altered: a field added later gets no column,
                // while LitePal changes its tables when the version in litepal.xml rises.
                db.execSQL("CREATE TABLE IF NOT EXISTS ${modelClass.simpleName} (id INTEGER PRIMARY KEY AUTOINCREMENT$columns)")
            }
        }
        return db
    }

    /** The stored fields of a model: those of a column type, up to LitePalSupport, less `id`. */
    internal fun columns(modelClass: Class<*>): List<Field> {
        val fields = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java && c != Any::class.java) {
            c.declaredFields.filterTo(fields) {
                !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic &&
                    it.name != "id" && sqlType(it.type) != null
            }
            c = c.superclass
        }
        fields.forEach { it.isAccessible = true }
        return fields
    }

    internal fun idField(modelClass: Class<*>): Field? {
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java) {
            c.declaredFields.firstOrNull { it.name == "id" }?.let { it.isAccessible = true; return it }
            c = c.superclass
        }
        return null
    }

    /**
     * LitePal also stores Date, char and byte[] fields; here such fields get no column and are
     * skipped on save and load.
     */
    private fun sqlType(type: Class<*>): String? = when (type) {
        String::class.java -> "TEXT"
        java.lang.Integer.TYPE, java.lang.Integer::class.java, java.lang.Long.TYPE, java.lang.Long::class.java,
        java.lang.Short.TYPE, java.lang.Short::class.java, java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> "INTEGER"
        java.lang.Float.TYPE, java.lang.Float::class.java, java.lang.Double.TYPE, java.lang.Double::class.java -> "REAL"
        else -> null
    }

    internal fun put(values: ContentValues, name: String, value: Any?) {
        when (value) {
            null -> values.putNull(name)
            is String -> values.put(name, value)
            is Int -> values.put(name, value)
            is Long -> values.put(name, value)
            is Short -> values.put(name, value)
            is Boolean -> values.put(name, value)
            is Float -> values.put(name, value)
            is Double -> values.put(name, value)
        }
    }

    private fun read(cursor: Cursor, i: Int, type: Class<*>): Any? = if (cursor.isNull(i)) null else when (type) {
        String::class.java -> cursor.getString(i)
        java.lang.Integer.TYPE, java.lang.Integer::class.java -> cursor.getInt(i)
        java.lang.Long.TYPE, java.lang.Long::class.java -> cursor.getLong(i)
        java.lang.Short.TYPE, java.lang.Short::class.java -> cursor.getShort(i)
        java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> cursor.getInt(i) != 0
        java.lang.Float.TYPE, java.lang.Float::class.java -> cursor.getFloat(i)
        else -> cursor.getDouble(i)
    }

    /** A model made through its shortest constructor with blank arguments, then filled from the row. */
    internal fun <T> load(modelClass: Class<T>, cursor: Cursor): T {
        val constructor = modelClass.declaredConstructors.minByOrNull { it.parameterCount }!!
        constructor.isAccessible = true
        val args = constructor.parameterTypes.map { blank(it) }.toTypedArray()
        @Suppress("UNCHECKED_CAST")
        val model = constructor.newInstance(*args) as T
        for (field in columns(modelClass)) {
            val value = read(cursor, cursor.getColumnIndexOrThrow(field.name), field.type)
            if (value != null || !field.type.isPrimitive) field.set(model, value)
        }
        val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
        idField(modelClass)?.let { setId(it, model, id) }
        (model as? LitePalSupport)?.baseObjId = id
        return model
    }

    internal fun setId(field: Field, model: Any?, id: Long) {
        field.set(model, if (field.type == Integer.TYPE || field.type == Integer::class.java) id.toInt() else id)
    }

    private fun blank(type: Class<*>): Any? = when (type) {
        String::class.java -> ""
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Character.TYPE -> ' '
        else -> null
    }
}

/** A query by a where clause, as LitePal.where gives it. */
class FluentQuery internal constructor(private val conditions: Array<out String?>) {

    fun <T> find(modelClass: Class<T>): MutableList<T> = find(modelClass, null)

    fun <T> findFirst(modelClass: Class<T>): T? = find(modelClass, "1").firstOrNull()

    /** The matching rows in the order they were saved, at most [limit] of them. */
    private fun <T> find(modelClass: Class<T>, limit: String?): MutableList<T> {
        val result = ArrayList<T>()
        LitePal.database(modelClass).query(
            modelClass.simpleName, null, conditions.firstOrNull(), conditions.drop(1).toTypedArray(),
            null, null, "id", limit
        ).use { cursor ->
            while (cursor.moveToNext()) result.add(LitePal.load(modelClass, cursor))
        }
        return result
    }
}
