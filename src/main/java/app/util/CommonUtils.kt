/*
 * Helpers to sort a sequence into a list, format seconds as minutes and seconds, and build
 * uncached WebView responses; text responses are encoded as UTF-8 bytes and go through the stream
 * builder.
 */
package app.util

import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets

fun <T : Comparable<T>> Sequence<T>.toSortedList(): List<T> {
    return toMutableList().apply { sort() }
}

fun formatTime(timeSeconds: Long?): String {
    // The !! throws on a null argument. Only a single digit is zero-padded, so 125 gives "02'
    // 05''" while 725 gives "12' 05''".
    val minute = timeSeconds!! / 60
    val second = timeSeconds % 60
    return when {
        minute <= 9 -> {
            when {
                second <= 9 -> "0$minute' 0$second''"
                else -> "0$minute' $second''"
            }
        }
        else -> when {
            second <= 9 -> "$minute' 0$second''"
            else -> "$minute' $second''"
        }
    }
}

fun createTextResponse(mimeType: String, sequence: CharSequence): WebResourceResponse {
    return createStreamResponse(
        mimeType,
        ByteArrayInputStream(
            sequence.toString().toByteArray(StandardCharsets.UTF_8)
        )
    )
}

fun createStreamResponse(mimeType: String, stream: InputStream): WebResourceResponse {
    return WebResourceResponse(mimeType, "UTF-8", stream).apply {
        responseHeaders = HashMap<String, String>().also {
            it["Cache-Control"] = "no-cache"
        }
    }
}
