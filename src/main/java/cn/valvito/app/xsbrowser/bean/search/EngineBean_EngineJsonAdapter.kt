/*
 * Converts EngineBean.Engine to and from a JSON object of seven string fields. RetrofitManager's
 * Moshi factory returns it for Engine wrapped in nullSafe, so a JSON null becomes a null Engine
 * before fromJson or toJson runs. fromJson collects each key into a nullable local and builds the
 * Engine only after the object closes and all seven are set. toJson writes them back under the
 * same names.
 */
package cn.valvito.app.xsbrowser.bean.search

import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean.Engine
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The position of each name in options is the branch number in fromJson's when, so reordering this
 * list means renumbering those branches.
 */
class EngineBean_EngineJsonAdapter(moshi: Moshi) : JsonAdapter<Engine>() {
    /**
     * Options pre-encodes these names so selectName can match a key without decoding it into a
     * String.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("engineName", "engineUrl", "engineIcon", "suggestUrl", "tv",
            "movie", "book")

    /**
     * One String adapter decodes and encodes all seven fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "engineName")

    /**
     * Gives the fixed text GeneratedJsonAdapter(EngineBean.Engine); SettingBean_SettingJsonAdapter
     * builds its name in the same form with plain concatenation.
     */
    override fun toString(): String {
        // Capacity 39 is the exact result length: 21 characters for the prefix, 17 for the type
        // name, and 1 for the closing parenthesis.
        val stringBuilder: StringBuilder = StringBuilder(39)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("EngineBean.Engine")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    /**
     * The reader must be at an object, since beginObject throws for any other token; a JSON null
     * only becomes null through the nullSafe wrapper.
     */
    override fun fromJson(reader: JsonReader): Engine {
        reader.beginObject()
        // Each local stays null until its key is read, so after the loop null means absent, which
        // the checks below rely on.
        var engineName: String? = null
        var engineUrl: String? = null
        var engineIcon: String? = null
        var suggestUrl: String? = null
        var tv: String? = null
        var movie: String? = null
        var book: String? = null
        // If a key repeats, its later value overwrites the earlier one. A key whose value is null
        // throws at once instead of counting as absent.
        while (reader.hasNext()) {
            // On -1 the unknown name is left unread, which is why that branch must call skipName
            // before skipValue.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An empty string is not null, so "" counts as present and passes both this
                    // check and the missing check.
                    engineName = stringAdapter.fromJson(reader)
                    if (engineName == null) {
                        throw Util.unexpectedNull("engineName", "engineName", reader)
                    }
                }
                1 -> {
                    engineUrl = stringAdapter.fromJson(reader)
                    if (engineUrl == null) {
                        throw Util.unexpectedNull("engineUrl", "engineUrl", reader)
                    }
                }
                2 -> {
                    engineIcon = stringAdapter.fromJson(reader)
                    if (engineIcon == null) {
                        throw Util.unexpectedNull("engineIcon", "engineIcon", reader)
                    }
                }
                3 -> {
                    suggestUrl = stringAdapter.fromJson(reader)
                    if (suggestUrl == null) {
                        throw Util.unexpectedNull("suggestUrl", "suggestUrl", reader)
                    }
                }
                4 -> {
                    tv = stringAdapter.fromJson(reader)
                    if (tv == null) {
                        throw Util.unexpectedNull("tv", "tv", reader)
                    }
                }
                5 -> {
                    movie = stringAdapter.fromJson(reader)
                    if (movie == null) {
                        throw Util.unexpectedNull("movie", "movie", reader)
                    }
                }
                6 -> {
                    book = stringAdapter.fromJson(reader)
                    if (book == null) {
                        throw Util.unexpectedNull("book", "book", reader)
                    }
                }
            }
        }
        // Consumes the closing brace, leaving the reader at whatever value follows this object.
        reader.endObject()
        // Missing keys are checked in declaration order, so only the first absent one is reported.
        // An empty object therefore fails on engineName.
        if (engineName == null) {
            throw Util.missingProperty("engineName", "engineName", reader)
        } else if (engineUrl == null) {
            // With {"engineName":"a","tv":"b"} the first check passes and this one throws for
            // engineUrl, although engineIcon, suggestUrl, movie and book are absent too.
            throw Util.missingProperty("engineUrl", "engineUrl", reader)
        } else if (engineIcon == null) {
            throw Util.missingProperty("engineIcon", "engineIcon", reader)
        } else if (suggestUrl == null) {
            throw Util.missingProperty("suggestUrl", "suggestUrl", reader)
        } else if (tv == null) {
            throw Util.missingProperty("tv", "tv", reader)
        } else if (movie == null) {
            throw Util.missingProperty("movie", "movie", reader)
        } else if (book == null) {
            throw Util.missingProperty("book", "book", reader)
        } else {
            // Reached only when all seven fields were present and non-null.
            return Engine(engineName, engineUrl, engineIcon, suggestUrl, tv, movie, book)
        }
    }

    /**
     * The key names are literals here, separate from options, so renaming a JSON key means
     * changing it in both places.
     */
    override fun toJson(writer: JsonWriter, engine: Engine?) {
        // A null Engine is rejected rather than written, so callers that need nulls must wrap this
        // adapter.
        if (engine == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is always written in this fixed order. A parsed object with extra keys
        // round-trips without them.
        writer.beginObject()
        writer.name("engineName")
        // Engine's fields are non-null Strings, so each value is written as a JSON string and
        // never as null.
        stringAdapter.toJson(writer, engine.engineName)
        writer.name("engineUrl")
        stringAdapter.toJson(writer, engine.engineUrl)
        writer.name("engineIcon")
        stringAdapter.toJson(writer, engine.engineIcon)
        writer.name("suggestUrl")
        stringAdapter.toJson(writer, engine.suggestUrl)
        writer.name("tv")
        stringAdapter.toJson(writer, engine.tv)
        writer.name("movie")
        stringAdapter.toJson(writer, engine.movie)
        writer.name("book")
        stringAdapter.toJson(writer, engine.book)
        writer.endObject()
    }
}
