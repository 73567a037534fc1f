/*
 * Converts between a JSON object holding a "data" array of engines and EngineBean, imported here
 * as SearchEngineList. Reading walks each key, passes "data" to a list adapter taken from Moshi
 * and skips every other key. Writing emits only that one field.
 */
package cn.valvito.app.xsbrowser.bean.search

import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean as SearchEngineList
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean.Engine
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchEngineListJsonAdapter(moshi: Moshi) : JsonAdapter<SearchEngineList>() {
    /**
     * "data" sits at index 0 here, which is the value fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Resolved once at construction and reused for every read and write.
     */
    private val listOfEngineAdapter: JsonAdapter<List<Engine>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Engine::class.java), emptySet(), "data")

    override fun toString(): String {
        val stringBuilder: StringBuilder = StringBuilder(38)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("SearchEngineList")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): SearchEngineList {
        reader.beginObject()
        var data: List<Engine>? = null
        while (reader.hasNext()) {
            // selectName yields 0 for "data" and -1 for any other key.
            val selectName: Int = reader.selectName(options)
            if (selectName == -1) {
                // Unknown property: skip its name and value
                reader.skipName()
                reader.skipValue()
            } else if (selectName == 0) {
                data = listOfEngineAdapter.fromJson(reader)
                // A JSON null for "data" throws rather than being kept, so data is non-null once
                // it is set.
                if (data == null) {
                    throw Util.unexpectedNull("data", "data", reader)
                }
            }
        }
        reader.endObject()
        // If "data" repeats, the last value wins; if it never appears, missingProperty is thrown
        // after the object closes.
        if (data != null) {
            return SearchEngineList(data)
        } else {
            throw Util.missingProperty("data", "data", reader)
        }
    }

    override fun toJson(writer: JsonWriter, searchEngineList: SearchEngineList?) {
        // A null value throws here; wrapping this adapter with nullSafe() lets nulls be written.
        if (searchEngineList == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfEngineAdapter.toJson(writer, searchEngineList.data)
        writer.endObject()
    }
}
