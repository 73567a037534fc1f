/*
 * Converts EngineBean to and from a JSON object with seven required string members, all read and
 * written through one Moshi String adapter. Reading matches each member name against a fixed
 * option list and skips unknown names. The bean is built only after the object closes. Writing
 * emits all seven members in a fixed order. A null member or a missing member makes the read fail.
 */
package cn.valvito.app.xsbrowser.bean.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EngineBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EngineBean>() {
    /**
     * The position of each name here is the index that selectName returns, so it must stay in step
     * with branches 0 to 6 in fromJson; reordering either side would store values in the wrong
     * field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("engineName",
            "engineUrl", "engineIcon", "suggestUrl", "tv", "movie", "book")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "engineName")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EngineBean").append(')')
    }

    override fun fromJson(reader: JsonReader): EngineBean {
        reader.beginObject()
        // Each local starts null so that, after the loop, a null means that member never appeared
        // in the object.
        var engineName: String? = null
        var engineUrl: String? = null
        var engineIcon: String? = null
        var suggestUrl: String? = null
        var tv: String? = null
        var movie: String? = null
        var book: String? = null
        while (reader.hasNext()) {
            // selectName yields -1 for any name not in options. A repeated name overwrites the
            // earlier value, so {"tv":"a","tv":"b"} leaves tv as "b".
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at once rather than treated as absent.
                0 -> engineName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("engineName", "engineName", reader)
                1 -> engineUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("engineUrl", "engineUrl", reader)
                2 -> engineIcon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("engineIcon", "engineIcon", reader)
                3 -> suggestUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("suggestUrl", "suggestUrl", reader)
                4 -> tv = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tv", "tv", reader)
                5 -> movie = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movie", "movie", reader)
                6 -> book = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("book", "book", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing members are checked in field order, so an object lacking both engineUrl and book
        // reports engineUrl.
        return EngineBean(
                engineName = engineName ?: throw Util.missingProperty("engineName", "engineName", reader),
                engineUrl = engineUrl ?: throw Util.missingProperty("engineUrl", "engineUrl", reader),
                engineIcon = engineIcon ?: throw Util.missingProperty("engineIcon", "engineIcon", reader),
                suggestUrl = suggestUrl ?: throw Util.missingProperty("suggestUrl", "suggestUrl", reader),
                tv = tv ?: throw Util.missingProperty("tv", "tv", reader),
                movie = movie ?: throw Util.missingProperty("movie", "movie", reader),
                book = book ?: throw Util.missingProperty("book", "book", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EngineBean?) {
        // Writing a null bean is refused; callers that need nulls must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is fixed and ignores the member order of any JSON the bean was read from.
        writer.beginObject()
        writer.name("engineName")
        stringAdapter.toJson(writer, value.engineName)
        writer.name("engineUrl")
        stringAdapter.toJson(writer, value.engineUrl)
        writer.name("engineIcon")
        stringAdapter.toJson(writer, value.engineIcon)
        writer.name("suggestUrl")
        stringAdapter.toJson(writer, value.suggestUrl)
        writer.name("tv")
        stringAdapter.toJson(writer, value.tv)
        writer.name("movie")
        stringAdapter.toJson(writer, value.movie)
        writer.name("book")
        stringAdapter.toJson(writer, value.book)
        writer.endObject()
    }
}
