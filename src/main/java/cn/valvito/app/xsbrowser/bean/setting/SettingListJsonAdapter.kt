/*
 * Converts a SettingList to and from a JSON object whose only recognised key is "data", holding a
 * list of Setting values. Reading and writing the list itself is handed to a Moshi adapter for
 * List<Setting>, so this class only walks the enclosing object and skips any other key. A null or
 * absent "data" is rejected with Moshi's standard errors. toJson refuses a null value outright, so
 * callers needing nulls must wrap the adapter with nullSafe().
 */
package cn.valvito.app.xsbrowser.bean.setting

import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean as SettingList
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean.Setting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SettingListJsonAdapter(moshi: Moshi) : JsonAdapter<SettingList>() {
    /**
     * selectName returns index 0 when the next key is "data" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val listOfSettingAdapter: JsonAdapter<List<Setting>> = moshi.adapter(
        Types.newParameterizedType(List::class.java,
            Setting::class.java
        ),
        emptySet(),
        "data")

    override fun toString(): String = buildString (33) {
            append("GeneratedJsonAdapter(").append("SettingList").append(')')
        }

    override fun fromJson(reader: JsonReader): SettingList {
        var data: List<Setting>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 ->
                    data = this.listOfSettingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data",
                        "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "data" appears more than once, the last value read wins; if it never appears,
        // missingProperty is thrown instead of building a bean.
        return SettingList(
            data = data ?: throw Util.missingProperty("data", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value: SettingList?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        this.listOfSettingAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
