/*
 * A confirmation dialog built from a caller-given title and content view, shown with the given
 * theme. Confirm runs clear, which picks the data stores to wipe by type, and then closes the
 * dialog; cancel only closes it.
 */
package cn.valvito.app.xsbrowser.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import app.util.generateMission
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.History
import cn.valvito.app.xsbrowser.utils.CacheUtils
import org.litepal.LitePal
import zlc.season.rxdownload4.manager.delete
import zlc.season.rxdownload4.recorder.RxDownloadRecorder

/**
 * Confirm box showing [title] above [content]. Confirming clears by [type]: 1 cache, 2 cookies,
 * 3 history, 4 download records, 5 all of these, 0 nothing here (the ad-block count is reset by
 * the caller); both buttons close it.
 */
class AdBlockDialog(
    context: Context,
    title: String,
    content: View,
    @StyleRes theme: Int,
    private val type: Int
) : Dialog(context, theme) {

    init {
        setContentView(R.layout.dialog_ad_block)
        findViewById<TextView>(R.id.dialog_title).text = title
        findViewById<FrameLayout>(R.id.dialog_content).addView(content)
        findViewById<View>(R.id.dialog_cancel).setOnClickListener { dismiss() }
        // clear runs on the UI thread before dismiss, so the dialog stays up until every deletion
        // has returned.
        findViewById<View>(R.id.dialog_confirm).setOnClickListener {
            clear()
            dismiss()
        }
    }

    /**
     * Each test stands alone rather than in an else chain, which is what lets type 5 pass all
     * four.
     */
    private fun clear() {
        if (type == 1 || type == 5) CacheUtils.clearAllCache(context)
        // The null callback means the result of the cookie removal is not reported.
        if (type == 2 || type == 5) CookieManager.getInstance().removeAllCookies(null)
        // Deletes every stored History row.
        if (type == 3 || type == 5) LitePal.deleteAll(History::class.java)
        if (type == 4 || type == 5) {
            // The range 0 to Int.MAX_VALUE asks for every record. blockingGet waits for the answer
            // and gives the empty list if none is emitted, so the loop then does nothing.
            RxDownloadRecorder.getTaskList(0, Int.MAX_VALUE).blockingGet(emptyList())
                .forEach { generateMission(it.task, 1).delete() }
        }
    }
}
