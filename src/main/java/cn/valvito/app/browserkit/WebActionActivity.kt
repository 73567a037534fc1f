/*
 * Runs a short-lived activity that performs one permission request or file pick for a caller and
 * hands the outcome to a listener. A caller first registers a listener under a key in the
 * companion maps, then calls launch with that key. onCreate takes the listener out of its map and
 * starts either the permission request or a selector. The result callbacks pass the outcome to
 * that listener and finish the activity.
 */
package cn.valvito.app.browserkit

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.permission.kit.PermissionActivity

import cn.valvito.app.browserkit.files.SelectFileListener
import cn.valvito.app.permission.PermissionResultListener

import cn.valvito.app.selector.FileSelector
import cn.valvito.app.selector.engine.impl.DefaultEngine

import java.util.ArrayList
import java.util.HashMap

class WebActionActivity : PermissionActivity() {

    /**
     * Each field is held only by this activity instance, and onDestroy clears both.
     */
    private var permListener: PermissionResultListener? = null
    private var fileListener: SelectFileListener? = null

    companion object {
        /**
         * These maps live for the whole process. onCreate removes an entry when it claims it, so a
         * key serves one launch, and registering the same key again replaces the earlier listener.
         */
        private val permListeners: HashMap<String, PermissionResultListener> = hashMapOf()
        private val fileListeners: HashMap<String, SelectFileListener> = hashMapOf()

        const val BTN_TYPE_CLEAN = 101
        const val BTN_TYPE_IMAGE = 201
        const val BTN_TYPE_DOC = 301
        const val BTN_TYPE_STORAGE = 401
        private const val FILE_SELECTOR_CODE = 596
        private const val DOCUMENT_SELECTOR_CODE = 598

        fun registerPermListener(key: String, listener: PermissionResultListener) {
            permListeners[key] = listener
        }

        fun registerFileListener(key: String, listener: SelectFileListener) {
            fileListeners[key] = listener
        }

        /**
         * Without a key, onCreate finds no listener. A file action then finishes at once, and so
         * does a permission request on API 23 and above.
         */
        fun launch(
            key: String?,
            activity: Activity,
            action: Int,/* 0 for select file, 1 for permission request */
            fromIntention: Int,
            vararg permissions: String?
        ) {
            val intent = Intent(activity, WebActionActivity::class.java)
            // onCreate treats 1 as a permission request and any other value as a file action.
            // BTN_TYPE_IMAGE and BTN_TYPE_DOC pick a selector, and every other value, 0 included,
            // uses the system chooser.
            intent.putExtra("KEY_ACTION", action)
            intent.putExtra("KEY_FROM_INTENTION", fromIntention)
            intent.putExtra("string_arr", permissions)
            if (key != null) {
                intent.putExtra("hashCode", key)
            }
            activity.startActivity(intent)
        }
    }

    @RequiresApi(api = 23)
    fun permission(permArr: Array<String>?) {
        // A null array or a missing listener ends the activity without asking, since nobody would
        // receive the answer.
        permArr ?: run {
            permListener = null
            finish()
            return
        }
        permListener?.let {
            // The answer arrives in onRequestPermissionsResult, which matches on this same request
            // code.
            requestPermissions(permArr, 10005)
        } ?: finish()
    }

    private fun openFileChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream.
        i.type = "*/*"
        startActivityForResult(Intent.createChooser(i, ""), FILE_SELECTOR_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel from any selector is reported with a fixed code and null data, not with the
        // request code that was used.
        if (resultCode == RESULT_CANCELED) {
            fileListener?.onResult(854, RESULT_CANCELED, null)
            finish()
            return
        }
        val listRet = ArrayList<Parcelable>()
        if (requestCode == FILE_SELECTOR_CODE) {
            // The system chooser returns a single Uri in data, which is wrapped here into a
            // one-item list.
            data?.data?.let {
                listRet.add(it)
            }
        } else {
            // the other selectors return a list of files
            data?.let {
                val list = it.getParcelableArrayListExtra<Parcelable>("SELECTED_FILES")
                if (list != null) {
                    listRet.addAll(list)
                }
            }
        }

        // Both branches reach the listener in the same shape: a SELECTED_FILES list that may be
        // empty. For example, a document pick of three files gives three items, and a chooser pick
        // gives one.
        val intent = Intent()
        intent.putParcelableArrayListExtra("SELECTED_FILES", listRet)

        fileListener?.onResult(requestCode, resultCode, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra yields 0, which takes the file branch and opens the system
        // chooser.
        val action = intent?.getIntExtra("KEY_ACTION", 0) ?: 0
        if (action == 1) {
            // 请求权限
            intent?.getStringExtra("hashCode")?.let {
                permListener = permListeners[it]
                permListeners.remove(it)
            }
            val permArr: Array<String>? = intent?.getStringArrayExtra("string_arr")
            permArr ?: run {
                permListener = null
                finish()
                return
            }
            // Runtime permission requests exist only from API 23, which matches the RequiresApi on
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission(permArr)
            }
        } else {
            // 选择文件
            intent?.getStringExtra("hashCode")?.let {
                fileListener = fileListeners[it]
                fileListeners.remove(it)
            }
            if (fileListener == null) {
                finish()
                return
            } else {
                when (action) {
                    BTN_TYPE_IMAGE -> {
                        FileSelector.create().apply {
                            arrange(1)
                            title("")
                            count(true)
                            showNumber(true)
                            showCamera(true)
                            outSave(false)
                            camera(false)
                            compress(true)
                            maxCount(-1)
                            // The image result comes back to onActivityResult under 597 and goes
                            // through the list branch there.
                            startImage(this@WebActionActivity, 597)
                        }
                    }
                    BTN_TYPE_DOC -> {
                        FileSelector.create().apply {
                            arrange(1)
                            title("")
                            capture(true)
                            filter("", arrayOf("", ""))
                            camera(false)
                            engine(DefaultEngine.name)
                            maxCount(-1)
                            startDocument(this@WebActionActivity, DOCUMENT_SELECTOR_CODE)
                        }
                    }
                    else -> {
                        openFileChooser()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        permListener = null
        fileListener = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 10005) {
            permListener?.let {
                val bundle = Bundle()
                // The caller's fromIntention value is echoed back so it can tell which request
                // this result answers. When the extra is absent it is 0.
                bundle.putInt("KEY_FROM_INTENTION", intent?.getIntExtra("KEY_FROM_INTENTION", 0)?:0)
                it.onRequestPermissionsResult(arrayOf(*permissions), grantResults, bundle)
            }
            // Clearing the listener stops any later callback for this request from reaching it.
            permListener = null
            finish()
        }
    }
}
