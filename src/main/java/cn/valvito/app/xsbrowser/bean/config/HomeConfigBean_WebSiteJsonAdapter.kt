/*
 * Converts between JSON objects and HomeConfigBean.WebSite values with Moshi, with webSiteId a
 * required Int, webSiteName and webSiteUrl required strings, and webSiteLogo optional. fromJson
 * reads keys in any order into nullable locals, skips unknown ones, and checks the three required
 * ones only after endObject. toJson writes all four keys in a fixed order. Three delegate adapters
 * are looked up once in the constructor and reused on every call.
 */
package cn.valvito.app.xsbrowser.bean.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeConfigBean_WebSiteJsonAdapter(moshi: Moshi) : JsonAdapter<HomeConfigBean.WebSite>() {
  /**
   * Each name's index is its branch number in fromJson, 0 for webSiteId through 3 for webSiteLogo.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("webSiteId", "webSiteName",
      "webSiteUrl", "webSiteLogo")

  /**
   * The adapter uses the primitive int type, yet fromJson stores into an Int? local so an absent
   * key can be told apart from any number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "webSiteId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "webSiteName")

  /**
   * Unlike stringAdapter this one accepts a JSON null and returns null for it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "webSiteLogo")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HomeConfigBean.WebSite").append(')') }

  override fun fromJson(reader: JsonReader): HomeConfigBean.WebSite {
    var webSiteId: Int? = null
    var webSiteName: String? = null
    var webSiteUrl: String? = null
    var webSiteLogo: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> webSiteId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webSiteId",
            "webSiteId", reader)
        1 -> webSiteName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webSiteName",
            "webSiteName", reader)
        2 -> webSiteUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webSiteUrl",
            "webSiteUrl", reader)
        // No null check here, so both {"webSiteLogo":null} and an absent key give a WebSite whose
        // webSiteLogo is null.
        3 -> webSiteLogo = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"webSiteId":3,"webSiteName":"a"} fails here with missingProperty for
    // webSiteUrl, because that local stayed null.
    return HomeConfigBean.WebSite(
        webSiteId = webSiteId ?: throw Util.missingProperty("webSiteId", "webSiteId", reader),
        webSiteName = webSiteName ?: throw Util.missingProperty("webSiteName", "webSiteName",
            reader),
        webSiteUrl = webSiteUrl ?: throw Util.missingProperty("webSiteUrl", "webSiteUrl", reader),
        webSiteLogo = webSiteLogo
    )
  }

  override fun toJson(writer: JsonWriter, value: HomeConfigBean.WebSite?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("webSiteId")
    intAdapter.toJson(writer, value.webSiteId)
    writer.name("webSiteName")
    stringAdapter.toJson(writer, value.webSiteName)
    writer.name("webSiteUrl")
    stringAdapter.toJson(writer, value.webSiteUrl)
    writer.name("webSiteLogo")
    // A null logo is handed to the writer as null; whether the key then appears depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.webSiteLogo)
    writer.endObject()
  }
}
