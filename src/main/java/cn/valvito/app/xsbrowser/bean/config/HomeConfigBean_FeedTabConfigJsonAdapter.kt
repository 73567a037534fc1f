/*
 * Converts HomeConfigBean.FeedTabConfig to and from a JSON object with five required keys: index,
 * videoChannel, cityChannel, tabId and tabName. There is one adapter per value type, so the two
 * boolean fields share booleanAdapter and the two string fields share stringAdapter. fromJson
 * accumulates values in nullable locals and constructs the bean once the loop ends. toJson writes
 * all five keys in the same order as options.
 */
package cn.valvito.app.xsbrowser.bean.config

import h.l.a.f_2
import h.l.a.k_2
import h.l.a.q_2
import h.l.a.t
import h.l.a.w.c

public class HomeConfigBean_FeedTabConfigJsonAdapter(moshi: t) : f_2<HomeConfigBean.FeedTabConfig>() {
  @JvmField
  val options: k_2.a = k_2.a.a("index", "videoChannel", "cityChannel", "tabId",
      "tabName")

  @JvmField
  val intAdapter: f_2<Int> = moshi.a(Int::class.javaPrimitiveType, emptySet(), "index")

  @JvmField
  val booleanAdapter: f_2<Boolean> = moshi.a(Boolean::class.javaPrimitiveType, emptySet(),
      "videoChannel")

  @JvmField
  val stringAdapter: f_2<String> = moshi.a(String::class.java, emptySet(), "tabId")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("HomeConfigBean.FeedTabConfig") .append(')') }

  public override fun fromJson(reader: k_2): HomeConfigBean.FeedTabConfig {
    var index: Int? = null
    var videoChannel: Boolean? = null
    var cityChannel: Boolean? = null
    var tabId: String? = null
    var tabName: String? = null
    reader.c()
    while (reader.r()) {
      when (reader.a(options)) {
        0 -> index = intAdapter.fromJson(reader) ?: throw c.b("index", "index", reader)

        1 -> videoChannel = booleanAdapter.fromJson(reader) ?: throw c.b("videoChannel",
            "videoChannel", reader)

        2 -> cityChannel = booleanAdapter.fromJson(reader) ?: throw c.b("cityChannel", "cityChannel",
            reader)

        3 -> tabId = stringAdapter.fromJson(reader) ?: throw c.b("tabId", "tabId", reader)

        4 -> tabName = stringAdapter.fromJson(reader) ?: throw c.b("tabName", "tabName", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.C()
          reader.D()
        }
      }
    }
    reader.f()
    return HomeConfigBean.FeedTabConfig(
        index = index ?: throw c.a("index", "index", reader),
        videoChannel = videoChannel ?: throw c.a("videoChannel", "videoChannel",
            reader),
        cityChannel = cityChannel ?: throw c.a("cityChannel", "cityChannel", reader),
        tabId = tabId ?: throw c.a("tabId", "tabId", reader),
        tabName = tabName ?: throw c.a("tabName", "tabName", reader)
    )
  }

  public override fun toJson(writer: q_2, value: HomeConfigBean.FeedTabConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.a("index")
    intAdapter.toJson(writer, value.index)
    writer.a("videoChannel")
    booleanAdapter.toJson(writer, value.videoChannel)
    writer.a("cityChannel")
    booleanAdapter.toJson(writer, value.cityChannel)
    writer.a("tabId")
    stringAdapter.toJson(writer, value.tabId)
    writer.a("tabName")
    stringAdapter.toJson(writer, value.tabName)
    writer.g()
  }
}
