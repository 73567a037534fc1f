/*
 * Fetches the stored URL through HttpHelper and returns that content paired with the URL in a Res.
 */
package cn.valvito.app.novelreader.help

import android.annotation.SuppressLint
import androidx.annotation.Keep
import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.help.http.HttpHelper

@SuppressLint("DefaultLocale")
@Keep
class AnalyzeUrl(var url: String, book: Book? = null) {
    
    suspend fun getResponseAwait(): Res {
        val content = HttpHelper.fetch(url, "")
        // Uses the current value of the mutable url property.
        return Res(url, content)
    }
    
}
