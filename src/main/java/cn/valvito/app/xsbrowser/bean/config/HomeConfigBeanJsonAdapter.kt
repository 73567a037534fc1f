/*
 * Converts a HomeConfigBean to and from JSON by passing each of its eight fields to a field
 * adapter built from moshi when the object is constructed. fromJson stores each key's value in a
 * nullable local as the keys arrive in any order. It builds the bean only after the loop, once
 * every field is known to be present. toJson writes all eight keys in one fixed order. One Int
 * adapter serves code, errorCode and sitesCol.
 */
package cn.valvito.app.xsbrowser.bean.config

import h.l.a.f_2
import h.l.a.k_2
import h.l.a.q_2
import h.l.a.t
import h.l.a.v
import h.l.a.w.c

class HomeConfigBeanJsonAdapter(moshi: t) : f_2<HomeConfigBean>() {
  /**
   * The indices in fromJson's when follow the positions of these names: weather is 0 and sitesCol
   * is 7. Adding or reordering a name means renumbering those branches.
   */
  private val options: k_2.a = k_2.a.a("weather", "websites", "appSchemas", "feeds", "code",
      "errorCode", "msg", "sitesCol")

  private val weatherAdapter: f_2<HomeConfigBean.Weather> =
      moshi.a(HomeConfigBean.Weather::class.java, emptySet(), "weather")

  private val listOfWebSiteAdapter: f_2<List<HomeConfigBean.WebSite>> =
      moshi.a(v.a(List::class.java, HomeConfigBean.WebSite::class.java), emptySet(), "websites")

  private val listOfAppSchemeAdapter: f_2<List<HomeConfigBean.AppScheme>> =
      moshi.a(v.a(List::class.java, HomeConfigBean.AppScheme::class.java), emptySet(),
          "appSchemas")

  private val feedConfigAdapter: f_2<HomeConfigBean.FeedConfig> =
      moshi.a(HomeConfigBean.FeedConfig::class.java, emptySet(), "feeds")

  /**
   * This adapter is shared by the three Int fields: code, errorCode and sitesCol.
   */
  private val intAdapter: f_2<Int> = moshi.a(Int::class.java, emptySet(), "code")

  private val stringAdapter: f_2<String> = moshi.a(String::class.java, emptySet(), "msg")

  override fun fromJson(reader: k_2): HomeConfigBean {
    // Each local stays null until its key is read, so a null after the loop means the key never
    // appeared.
    var weather: HomeConfigBean.Weather? = null
    var websites: List<HomeConfigBean.WebSite>? = null
    var appSchemas: List<HomeConfigBean.AppScheme>? = null
    var feeds: HomeConfigBean.FeedConfig? = null
    var code: Int? = null
    var errorCode: Int? = null
    var msg: String? = null
    var sitesCol: Int? = null
    reader.c()
    while (reader.r()) {
      // If a key repeats, the later value overwrites the earlier one. The when has no else, so an
      // index outside -1 through 7 takes no action.
      when (reader.a(options)) {
        -1 -> {
          reader.C()
          reader.D()
        }

        // A key that is present but has a null value throws here through c.b, before any later
        // keys are read.
        0 -> weather = weatherAdapter.fromJson(reader)
            ?: throw c.b("weather", "weather", reader)
        1 -> websites = listOfWebSiteAdapter.fromJson(reader)
            ?: throw c.b("websites", "websites", reader)
        2 -> appSchemas = listOfAppSchemeAdapter.fromJson(reader)
            ?: throw c.b("appSchemas", "appSchemas", reader)
        3 -> feeds = feedConfigAdapter.fromJson(reader)
            ?: throw c.b("feeds", "feeds", reader)
        4 -> code = intAdapter.fromJson(reader)
            ?: throw c.b("code", "code", reader)
        5 -> errorCode = intAdapter.fromJson(reader)
            ?: throw c.b("errorCode", "errorCode", reader)
        6 -> msg = stringAdapter.fromJson(reader)
            ?: throw c.b("msg", "msg", reader)
        7 -> sitesCol = intAdapter.fromJson(reader)
            ?: throw c.b("sitesCol", "sitesCol", reader)
      }
    }
    reader.f()
    // A missing key throws through c.a. The checks run in constructor argument order, so the first
    // missing field in that order is the one reported. For example, a JSON object holding only
    // code and msg fails on weather.
    return HomeConfigBean(
        weather = weather ?: throw c.a("weather", "weather", reader),
        websites = websites ?: throw c.a("websites", "websites", reader),
        appSchemas = appSchemas ?: throw c.a("appSchemas", "appSchemas", reader),
        feeds = feeds ?: throw c.a("feeds", "feeds", reader),
        code = code ?: throw c.a("code", "code", reader),
        errorCode = errorCode ?: throw c.a("errorCode", "errorCode", reader),
        msg = msg ?: throw c.a("msg", "msg", reader),
        sitesCol = sitesCol ?: throw c.a("sitesCol", "sitesCol", reader)
    )
  }

  override fun toJson(writer: q_2, value: HomeConfigBean?) {
    // A null bean is rejected outright instead of being written as a JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    // Each key goes to writer.a just before its adapter writes the value. The keys come out in
    // this order whatever their order was when read.
    writer.a("weather")
    weatherAdapter.toJson(writer, value.weather)
    writer.a("websites")
    listOfWebSiteAdapter.toJson(writer, value.websites)
    writer.a("appSchemas")
    listOfAppSchemeAdapter.toJson(writer, value.appSchemas)
    writer.a("feeds")
    feedConfigAdapter.toJson(writer, value.feeds)
    writer.a("code")
    intAdapter.toJson(writer, value.code)
    writer.a("errorCode")
    intAdapter.toJson(writer, value.errorCode)
    writer.a("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.a("sitesCol")
    intAdapter.toJson(writer, value.sitesCol)
    writer.g()
  }

  override fun toString(): String {
    // The capacity of 36 is the exact result length: 21 for the prefix, 14 for HomeConfigBean and
    // 1 for the closing parenthesis.
    return buildString(36) {
      append("GeneratedJsonAdapter(").append("HomeConfigBean").append(')')
    }
  }
}
