/*
 * A property delegate that reads and writes one SharedPreferences key. The key's type is chosen
 * from the default's runtime type on read and from the value's type on write. Ints, longs,
 * booleans, floats and strings use the typed accessors; anything else is stored as Gson JSON text.
 * The preferences file is opened lazily, on first access, through the application context.
 */
package app.files

import android.content.Context
import cn.valvito.app.xsbrowser.BrowserApplication
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's "XsBrowser" preferences under [name]; a list is stored as JSON.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs by lazy {
        BrowserApplication.contextDelegate.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The default's type picks the getter, so the key must have been written as that same
        // type. Example: a default of 0 reads with getInt, while a default of 0L reads with
        // getLong.
        when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            is String -> getString(name, default)
            else -> getString(name, null)?.let { Gson().fromJson(it, default!!::class.java) } ?: default
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply changes the in-memory preferences at once and writes them to disk in the
        // background.
        with(prefs.edit()) {
            when (value) {
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                is String -> putString(name, value)
                else -> putString(name, Gson().toJson(value))
            }
        }.apply()
    }
}
