/*
 * One shared Gson with default settings for the whole app.
 */
package cn.valvito.app.novelreader.utils

import com.google.gson.Gson

object GsonUtils {
    val gson = Gson()
}
