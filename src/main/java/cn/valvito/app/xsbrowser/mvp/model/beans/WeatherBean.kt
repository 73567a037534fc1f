/*
 * The weather call's answer. data is nullable, so an absent or null data reads as no weather.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

data class WeatherBean(val data: Weather?) {

    /**
     * qw: temperature, tq: weather text, numtq: icon file name under the backend's address.
     */
    data class Weather(
        val qw: String,
        val aqi: String,
        val grade: String,
        val cityName: String,
        val tq: String,
        val numtq: String
    )
}
