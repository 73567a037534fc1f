/*
 * Stands between the caller and Android's chooser. It opens an ACTION_GET_CONTENT pick built from
 * the extras FileSelector set. It then returns the picked URIs under SELECTED_FILES with the
 * picker's own result code, and finishes.
 */
package cn.valvito.app.selector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

/** Hands the pick to Android's picker and answers with the picked files in SELECTED_FILES. */
class FileSelectorActivity : Activity() {

    companion object {
        const val TYPE = "type"
        const val MIME_TYPES = "mimeTypes"
        const val TITLE = "title"
        const val MULTIPLE = "multiple"
        private const val PICK = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the pick is already open, so it isn't started twice.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(intent.getStringExtra(TYPE))
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra(MULTIPLE, false))
        // An empty list is not sent, which leaves the type alone as the filter.
        intent.getStringArrayExtra(MIME_TYPES)?.takeIf { it.isNotEmpty() }?.let { pick.putExtra(Intent.EXTRA_MIME_TYPES, it) }
        startActivityForResult(Intent.createChooser(pick, intent.getStringExtra(TITLE)), PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val files = ArrayList<Parcelable>()
        val clip = data?.clipData
        // Several picks arrive in clipData, and a single one arrives only in data.
        if (clip != null) {
            (0 until clip.itemCount).mapTo(files) { clip.getItemAt(it).uri }
        } else {
            data?.data?.let { files.add(it) }
        }
        // Set even when the pick is cancelled, with an empty list when nothing came back.
        setResult(resultCode, Intent().putParcelableArrayListExtra("SELECTED_FILES", files))
        finish()
    }
}
