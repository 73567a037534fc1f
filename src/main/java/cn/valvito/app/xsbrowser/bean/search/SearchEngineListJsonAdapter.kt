package cn.valvito.app.xsbrowser.bean.search

import cn.valvito.app.xsbrowser.bean.search.SearchEngineBean.Engine
import h.l.a.f_2
import h.l.a.h_2
import h.l.a.k_2
import h.l.a.q_2
import h.l.a.t
import h.l.a.v
import h.l.a.w.c

class SearchEngineListJsonAdapter(moshi: t) : f_2<SearchEngineList>() {
    /**
     * The only known key is "data". Any other key falls into the -1 branch and is skipped.
     */
    private val options: k_2.a = k_2.a.a(*arrayOf("data"))

    private val listOfEngineAdapter: f_2<List<Engine>> =
            moshi.a(v.a(List::class.java, Engine::class.java), emptySet(), "data")

    override fun toString(): String {
        // Capacity 38 is 21 for the prefix, 16 for the type name, and 1 for the parenthesis.
        val stringBuilder: StringBuilder = StringBuilder(38)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("SearchEngineList")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: k_2): SearchEngineList {
        reader.c()
        var data: List<Engine>? = null
        while (reader.r()) {
            val selectName: Int = reader.a(options)
            if (selectName == -1) {
                // Unknown property: skip its name and value
                reader.C()
                reader.D()
            } else if (selectName == 0) {
                // A null "data" value throws here. An empty JSON array is accepted as an empty
                // list.
                data = listOfEngineAdapter.fromJson(reader)
                if (data == null) {
                    val error: h_2 = c.b("data", "data", reader)
                    throw error
                }
            }
        }
        reader.f()
        // A missing "data" key fails after the object closes, so an empty object throws.
        if (data != null) {
            return SearchEngineList(data)
        } else {
            val error: h_2 = c.a("data", "data", reader)
            throw error
        }
    }

    override fun toJson(writer: q_2, searchEngineList: SearchEngineList?) {
        if (searchEngineList == null) {
            val exception: NullPointerException =
                    NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            throw exception
        }
        writer.c()
        writer.a("data")
        listOfEngineAdapter.toJson(writer, searchEngineList.data)
        writer.g()
    }
}
