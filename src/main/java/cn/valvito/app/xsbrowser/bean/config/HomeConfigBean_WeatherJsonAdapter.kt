/*
 * Converts between JSON objects and HomeConfigBean.Weather values with Moshi, treating all eight
 * properties as required non-null strings. fromJson walks the object once, matches each key to an
 * index in the options table, and stores the value in a nullable local. The Weather is built only
 * after endObject, so every key may come in any order but all must be present. toJson writes the
 * same eight keys in a fixed order through the one shared string adapter, and keys outside the
 * table are skipped on reading.
 */
package cn.valvito.app.xsbrowser.bean.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeConfigBean_WeatherJsonAdapter(moshi: Moshi) : JsonAdapter<HomeConfigBean.Weather>() {
  /**
   * The position of each name here is the branch number in fromJson's when, e.g. "qw" gives 5;
   * reordering this list without the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("cityId", "cityName", "lastUpdate", "tq", "numtq", "qw", "grade",
      "pm25")

  /**
   * One String adapter serves all eight properties; the "cityId" argument is only the label passed
   * to Moshi for this lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cityId")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HomeConfigBean.Weather").append(')') }

  override fun fromJson(reader: JsonReader): HomeConfigBean.Weather {
    var cityId: String? = null
    var cityName: String? = null
    var lastUpdate: String? = null
    var tq: String? = null
    var numtq: String? = null
    var qw: String? = null
    var grade: String? = null
    var pm25: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull at once instead of leaving the local null, so an
        // explicit null and an absent key fail with different errors.
        0 -> cityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityId",
            "cityId", reader)
        1 -> cityName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityName",
            "cityName", reader)
        2 -> lastUpdate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastUpdate",
            "lastUpdate", reader)
        3 -> tq = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tq", "tq", reader)
        4 -> numtq = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numtq", "numtq",
            reader)
        5 -> qw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qw", "qw", reader)
        6 -> grade = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grade", "grade",
            reader)
        7 -> pm25 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pm25", "pm25",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes only the key, and without skipValue the next
          // selectName would meet the unknown value instead of a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The locals are checked only here, so a key repeated in the input keeps its last value, and
    // any of the eight left out throws missingProperty naming that key.
    return HomeConfigBean.Weather(
        cityId = cityId ?: throw Util.missingProperty("cityId", "cityId", reader),
        cityName = cityName ?: throw Util.missingProperty("cityName", "cityName", reader),
        lastUpdate = lastUpdate ?: throw Util.missingProperty("lastUpdate", "lastUpdate", reader),
        tq = tq ?: throw Util.missingProperty("tq", "tq", reader),
        numtq = numtq ?: throw Util.missingProperty("numtq", "numtq", reader),
        qw = qw ?: throw Util.missingProperty("qw", "qw", reader),
        grade = grade ?: throw Util.missingProperty("grade", "grade", reader),
        pm25 = pm25 ?: throw Util.missingProperty("pm25", "pm25", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: HomeConfigBean.Weather?) {
    if (value == null) {
      // Only non-null values are accepted; callers that must write null wrap this adapter with
      // nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys always come out in this order whatever order they were read in, e.g.
    // {"cityId":…,"cityName":…, … ,"pm25":…}.
    writer.beginObject()
    writer.name("cityId")
    stringAdapter.toJson(writer, value.cityId)
    writer.name("cityName")
    stringAdapter.toJson(writer, value.cityName)
    writer.name("lastUpdate")
    stringAdapter.toJson(writer, value.lastUpdate)
    writer.name("tq")
    stringAdapter.toJson(writer, value.tq)
    writer.name("numtq")
    stringAdapter.toJson(writer, value.numtq)
    writer.name("qw")
    stringAdapter.toJson(writer, value.qw)
    writer.name("grade")
    stringAdapter.toJson(writer, value.grade)
    writer.name("pm25")
    stringAdapter.toJson(writer, value.pm25)
    writer.endObject()
  }
}
