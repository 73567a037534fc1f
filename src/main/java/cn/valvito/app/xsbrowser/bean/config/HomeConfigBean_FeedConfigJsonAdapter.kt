/*
 * Converts HomeConfigBean.FeedConfig to and from a JSON object with the keys type, config and
 * tabs, using one field adapter per value taken from the moshi parameter at construction. fromJson
 * collects values in nullable locals in whatever order the keys arrive and builds the bean only
 * after the loop, so all three keys are required. toJson writes them back in a fixed order.
 */
package cn.valvito.app.xsbrowser.bean.config

import h.l.a.f_2
import h.l.a.k_2
import h.l.a.q_2
import h.l.a.t
import h.l.a.v
import h.l.a.w.c

public class HomeConfigBean_FeedConfigJsonAdapter(moshi: t) : f_2<HomeConfigBean.FeedConfig>() {
  @JvmField
  val options: k_2.a = k_2.a.a("type", "config", "tabs")

  @JvmField
  val stringAdapter: f_2<String> = moshi.a(String::class.java, emptySet(), "type")

  @JvmField
  val mapOfStringAnyAdapter: f_2<Map<String, Any>> =
      moshi.a(v.a(Map::class.java, String::class.java, Any::class.java), emptySet(), "config")

  @JvmField
  val listOfFeedTabConfigAdapter: f_2<List<HomeConfigBean.FeedTabConfig>> =
      moshi.a(v.a(List::class.java, HomeConfigBean.FeedTabConfig::class.java), emptySet(), "tabs")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("HomeConfigBean.FeedConfig").append(')') }

  public override fun fromJson(reader: k_2): HomeConfigBean.FeedConfig {
    var type: String? = null
    var config: Map<String, Any>? = null
    var tabs: List<HomeConfigBean.FeedTabConfig>? = null
    reader.c()
    while (reader.r()) {
      when (reader.a(options)) {
        // A key seen twice keeps its last value, since each branch just reassigns. An explicit
        // JSON null throws what c.b returns instead of being stored.
        0 -> type = stringAdapter.fromJson(reader) ?: throw c.b("type", "type", reader)

        1 -> config = mapOfStringAnyAdapter.fromJson(reader) ?: throw c.b("config", "config",
            reader)

        2 -> tabs = listOfFeedTabConfigAdapter.fromJson(reader) ?: throw c.b("tabs", "tabs",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.C()
          reader.D()
        }
      }
    }
    reader.f()
    return HomeConfigBean.FeedConfig(
        type = type ?: throw c.a("type", "type", reader),
        config = config ?: throw c.a("config", "config", reader),
        tabs = tabs ?: throw c.a("tabs", "tabs", reader)
    )
  }

  public override fun toJson(writer: q_2, value: HomeConfigBean.FeedConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.a("type")
    stringAdapter.toJson(writer, value.type)
    writer.a("config")
    mapOfStringAnyAdapter.toJson(writer, value.config)
    writer.a("tabs")
    listOfFeedTabConfigAdapter.toJson(writer, value.tabs)
    writer.g()
  }
}
