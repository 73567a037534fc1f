/*
 * Reads and writes SettingBean.Setting as a JSON object with the string keys type and code.
 * RetrofitManager's Moshi factory returns it for Setting, wrapped in nullSafe. fromJson gathers
 * both keys into nullable locals and builds the Setting only after the object closes. toJson
 * writes type, then code.
 */
package cn.valvito.app.xsbrowser.bean.setting

import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingBean_SettingJsonAdapter(moshi: Moshi) : JsonAdapter<SettingBean.Setting>() {
    /**
     * selectName returns the index into this list, so 0 is "type" and 1 is "code". Reordering
     * these names means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("type", "code")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")

    override fun toString(): String {
        // Yields GeneratedJsonAdapter(SettingBean.Setting), the same form
        // EngineBean_EngineJsonAdapter builds with a StringBuilder.
        return "GeneratedJsonAdapter(" + "SettingBean.Setting" + ")"
    }

    /**
     * For {"type":"a","extra":1,"code":"b"} the extra key is skipped and Setting(type=a, code=b)
     * is returned; {"type":"a"} fails as missing code.
     */
    override fun fromJson(reader: JsonReader): SettingBean.Setting {
        var type: String? = null
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null fails here as unexpectedNull, while an absent key fails later as
                // missingProperty. If a key repeats, its last value wins.
                0 -> type = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> code = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader moves on to whatever follows this object.
        reader.endObject()
        // Both fields are required. Unknown names were already skipped, so only these two can
        // cause a missing-property error.
        return SettingBean.Setting(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader)
        )
    }

    /**
     * A null value throws rather than writing JSON null; through the nullSafe wrapper a null is
     * written before this runs.
     */
    override fun toJson(writer: JsonWriter, value: SettingBean.Setting?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.name("code")
        this.stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
