/*
 * Mirrors an activity result: the request code, the result code and the returned intent.
 */
package cn.valvito.app.browserkit.files

import android.content.Intent

/** Hears the files picked for a page: [data] carries them as SELECTED_FILES, or is null when cancelled. */
interface SelectFileListener {
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
}
