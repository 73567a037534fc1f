/*
 * Converts HothintString to and from a JSON object with three required string members: tv, movie
 * and book. Names are matched by index against the options list, and unknown names are skipped.
 * The bean is built only once the object has closed.
 */
package cn.valvito.app.xsbrowser.bean.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HothintStringJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HothintString>() {
    /**
     * Indices 0, 1 and 2 here select the tv, movie and book branches in fromJson, so the two
     * orders must match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tv", "movie", "book")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tv")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("HothintString").append(')')
    }

    override fun fromJson(reader: JsonReader): HothintString {
        reader.beginObject()
        var tv: String? = null
        var movie: String? = null
        var book: String? = null
        while (reader.hasNext()) {
            // Input {"tv":"x","extra":1,"movie":"y","book":"z"} takes branches 0, -1, 1 and 2;
            // extra is skipped and all three fields are set.
            when (reader.selectName(options)) {
                // A JSON null for any member throws here, before the object is finished.
                0 -> tv = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tv", "tv", reader)
                1 -> movie = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movie", "movie", reader)
                2 -> book = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("book", "book", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A member that never appeared, such as book in {"tv":"x","movie":"y"}, throws
        // missingProperty here instead of producing a partial bean.
        return HothintString(
                tv = tv ?: throw Util.missingProperty("tv", "tv", reader),
                movie = movie ?: throw Util.missingProperty("movie", "movie", reader),
                book = book ?: throw Util.missingProperty("book", "book", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HothintString?) {
        // A null value cannot be written; wrapping with nullSafe() is the way to allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tv")
        stringAdapter.toJson(writer, value.tv)
        writer.name("movie")
        stringAdapter.toJson(writer, value.movie)
        writer.name("book")
        stringAdapter.toJson(writer, value.book)
        writer.endObject()
    }
}
