package cn.valvito.app.xsbrowser.bean.search

import cn.valvito.app.xsbrowser.bean.search.SearchEngineBean.Engine
import h.l.a.f_2
import h.l.a.h_2
import h.l.a.k_2
import h.l.a.q_2
import h.l.a.t
import h.l.a.w.c

/**
 * The position of each name in options is the branch number in fromJson's when, so reordering this
 * list means renumbering those branches.
 */
class SearchEngineBean_EngineJsonAdapter(moshi: t) : f_2<Engine>() {
    private val options: k_2.a = k_2.a.a(*arrayOf("engineName", "engineUrl", "engineIcon", "suggestUrl", "tv",
            "movie", "book"))

    /**
     * One String adapter decodes and encodes all seven fields.
     */
    private val stringAdapter: f_2<String> = moshi.a(String::class.java, emptySet(), "engineName")

    override fun toString(): String {
        // Capacity 45 is the exact result length: 21 characters for the prefix, 23 for the type
        // name, and 1 for the closing parenthesis.
        val stringBuilder: StringBuilder = StringBuilder(45)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("SearchEngineBean.Engine")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: k_2): Engine {
        reader.c()
        var engineName: String? = null
        var engineUrl: String? = null
        var engineIcon: String? = null
        var suggestUrl: String? = null
        var tv: String? = null
        var movie: String? = null
        var book: String? = null
        // If a key repeats, its later value overwrites the earlier one. A key whose value is null
        // throws at once instead of counting as absent.
        while (reader.r()) {
            when (reader.a(options)) {
                -1 -> {
                    // Unknown property: skip its name and value
                    reader.C()
                    reader.D()
                }
                0 -> {
                    engineName = stringAdapter.fromJson(reader)
                    if (engineName == null) {
                        val error: h_2 = c.b("engineName", "engineName", reader)
                        throw error
                    }
                }
                1 -> {
                    engineUrl = stringAdapter.fromJson(reader)
                    if (engineUrl == null) {
                        val error: h_2 = c.b("engineUrl", "engineUrl", reader)
                        throw error
                    }
                }
                2 -> {
                    engineIcon = stringAdapter.fromJson(reader)
                    if (engineIcon == null) {
                        val error: h_2 = c.b("engineIcon", "engineIcon", reader)
                        throw error
                    }
                }
                3 -> {
                    suggestUrl = stringAdapter.fromJson(reader)
                    if (suggestUrl == null) {
                        val error: h_2 = c.b("suggestUrl", "suggestUrl", reader)
                        throw error
                    }
                }
                4 -> {
                    tv = stringAdapter.fromJson(reader)
                    if (tv == null) {
                        val error: h_2 = c.b("tv", "tv", reader)
                        throw error
                    }
                }
                5 -> {
                    movie = stringAdapter.fromJson(reader)
                    if (movie == null) {
                        val error: h_2 = c.b("movie", "movie", reader)
                        throw error
                    }
                }
                6 -> {
                    book = stringAdapter.fromJson(reader)
                    if (book == null) {
                        val error: h_2 = c.b("book", "book", reader)
                        throw error
                    }
                }
            }
        }
        reader.f()
        // Missing keys are checked in declaration order, so only the first absent one is reported.
        // An empty object therefore fails on engineName.
        if (engineName == null) {
            val error: h_2 = c.a("engineName", "engineName", reader)
            throw error
        } else if (engineUrl == null) {
            val error: h_2 = c.a("engineUrl", "engineUrl", reader)
            throw error
        } else if (engineIcon == null) {
            val error: h_2 = c.a("engineIcon", "engineIcon", reader)
            throw error
        } else if (suggestUrl == null) {
            val error: h_2 = c.a("suggestUrl", "suggestUrl", reader)
            throw error
        } else if (tv == null) {
            val error: h_2 = c.a("tv", "tv", reader)
            throw error
        } else if (movie == null) {
            val error: h_2 = c.a("movie", "movie", reader)
            throw error
        } else if (book == null) {
            val error: h_2 = c.a("book", "book", reader)
            throw error
        } else {
            // Reached only when all seven fields were present and non-null.
            return Engine(engineName, engineUrl, engineIcon, suggestUrl, tv, movie, book)
        }
    }

    override fun toJson(writer: q_2, engine: Engine?) {
        // A null Engine is rejected rather than written, so callers that need nulls must wrap this
        // adapter.
        if (engine == null) {
            val exception: NullPointerException =
                    NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            throw exception
        }
        // Every field is always written in this fixed order. A parsed object with extra keys
        // round-trips without them.
        writer.c()
        writer.a("engineName")
        stringAdapter.toJson(writer, engine.engineName)
        writer.a("engineUrl")
        stringAdapter.toJson(writer, engine.engineUrl)
        writer.a("engineIcon")
        stringAdapter.toJson(writer, engine.engineIcon)
        writer.a("suggestUrl")
        stringAdapter.toJson(writer, engine.suggestUrl)
        writer.a("tv")
        stringAdapter.toJson(writer, engine.tv)
        writer.a("movie")
        stringAdapter.toJson(writer, engine.movie)
        writer.a("book")
        stringAdapter.toJson(writer, engine.book)
        writer.g()
    }
}
