/*
 * Converts a HomeConfigBean.AppScheme to and from a JSON object with two string keys, type and
 * code. Both keys must be present and non-null, and one string adapter reads and writes both of
 * them.
 */
package cn.valvito.app.xsbrowser.bean.config

import h.l.a.f_2
import h.l.a.k_2
import h.l.a.q_2
import h.l.a.t
import h.l.a.w.c

class HomeConfigBean_AppSchemeJsonAdapter(moshi: t) :
    f_2<HomeConfigBean.AppScheme>() {
  /**
   * Index 0 is type and index 1 is code in fromJson's when.
   */
  private val options: k_2.a = k_2.a.a("type", "code")

  /**
   * It is requested under the name type, but it also serves code.
   */
  private val stringAdapter: f_2<String> = moshi.a(String::class.java, emptySet(), "type")

  override fun fromJson(reader: k_2): HomeConfigBean.AppScheme {
    var type: String? = null
    var code: String? = null
    reader.c()
    while (reader.r()) {
      when (reader.a(options)) {
        -1 -> {
          reader.C()
          reader.D()
        }

        0 -> type = stringAdapter.fromJson(reader)
            ?: throw c.b("type", "type", reader)
        1 -> code = stringAdapter.fromJson(reader)
            ?: throw c.b("code", "code", reader)
      }
    }
    reader.f()
    // An absent key throws through c.a. type is checked first, so an object missing both keys
    // reports type.
    return HomeConfigBean.AppScheme(
        type = type ?: throw c.a("type", "type", reader),
        code = code ?: throw c.a("code", "code", reader)
    )
  }

  override fun toJson(writer: q_2, value: HomeConfigBean.AppScheme?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.a("type")
    stringAdapter.toJson(writer, value.type)
    writer.a("code")
    stringAdapter.toJson(writer, value.code)
    writer.g()
  }

  override fun toString(): String {
    // The capacity of 46 is 21 for the prefix, 24 for HomeConfigBean.AppScheme and 1 for the
    // closing parenthesis.
    return buildString(46) {
      append("GeneratedJsonAdapter(").append("HomeConfigBean.AppScheme").append(')')
    }
  }
}
