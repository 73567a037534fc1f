/*
 * Builder for a file pick. The setters only record a title, a count and a type filter, and
 * startImage or startDocument packs them into extras for FileSelectorActivity, which is started
 * for a result. The values are read when start runs, so every setter must come before it. The
 * remaining option setters return the builder unchanged.
 */
package cn.valvito.app.selector

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap

/**
 * Picks images or documents through Android's picker; the caller's onActivityResult gets the picked
 * files' addresses in the extra SELECTED_FILES.
 */
class FileSelector private constructor() {
    private var title = ""
    /**
     * -1, the default, allows several files. See start for how a count becomes the multiple flag.
     */
    private var maxCount = -1
    /**
     * Empty means no MIME filter is sent to the picker.
     */
    private var mimeTypes = arrayOf<String>()

    companion object {
        @JvmStatic
        fun create() = FileSelector()
    }

    fun title(title: String) = apply { this.title = title }

    /** -1 or more than 1 lets several files be picked. */
    fun maxCount(count: Int) = apply { maxCount = count }

    /** Documents with these file extensions only; blank ones are left out, and none means any file. */
    fun filter(name: String, extensions: Array<String>) = apply {
        // Each extension loses its leading dots and is mapped by MimeTypeMap, and one it doesn't
        // know is dropped. For example, [".txt", ""] gives just "text/plain".
        mimeTypes = extensions.filter { it.isNotBlank() }
            .mapNotNull { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.trimStart('.')) }.toTypedArray()
    }

    // Options of the grid, camera tile and compression of the module's own gallery; Android's
    // picker has its own, so they change nothing here.
    fun arrange(columns: Int) = this
    fun count(show: Boolean) = this
    fun showNumber(show: Boolean) = this
    fun showCamera(show: Boolean) = this
    fun outSave(save: Boolean) = this
    fun camera(open: Boolean) = this
    fun compress(compress: Boolean) = this
    fun capture(capture: Boolean) = this

    /** Only [cn.valvito.app.selector.engine.impl.DefaultEngine], Android's picker, is there. */
    fun engine(name: String) = this

    fun startImage(activity: Activity, requestCode: Int) = start(activity, requestCode, "image/*")

    fun startDocument(activity: Activity, requestCode: Int) = start(activity, requestCode, "*/*")

    private fun start(activity: Activity, requestCode: Int, type: String) {
        // The MIME list goes along even for images. Only a count of exactly 1 turns multiple
        // picking off, so -1, 0 and 5 all leave it on.
        val intent = Intent(activity, FileSelectorActivity::class.java)
            .putExtra(FileSelectorActivity.TYPE, type)
            .putExtra(FileSelectorActivity.MIME_TYPES, mimeTypes)
            .putExtra(FileSelectorActivity.TITLE, title)
            .putExtra(FileSelectorActivity.MULTIPLE, maxCount != 1)
        activity.startActivityForResult(intent, requestCode)
    }
}
