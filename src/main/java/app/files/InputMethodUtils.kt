/*
 * Clears view references that InputMethodManager holds in private fields, so that those views, and
 * the context they hold, are not kept alive after the caller is gone. Each named field is read by
 * reflection and set to null only when its view belongs to the given context.
 */
package app.files

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field

object InputMethodUtils {

    /**
     * 修复输入法界面输入框内存泄漏
     *
     * @param context 上下文
     */
    fun clearInputMethodLeak(context: Context?) {
        if (context == null) {
            return
        }

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //需要清理的View
        val viewNames = arrayOf("mCurRootView", "mServedView", "mNextServedView")

        for (viewName in viewNames) {
            try {
                // A missing or unreadable field throws and is only logged, and the loop moves on
                // to the next name.
                val field: Field = imm.javaClass.getDeclaredField(viewName)

                if (!field.isAccessible) {
                    field.isAccessible = true
                }
                val view = field.get(imm) ?: continue
                if (view !is View) {
                    continue
                }

                // The loop stops at the first view from another context, leaving any later fields
                // unchecked.
                if (view.context !== context) {
                    break
                }

                try {
                    //view.context 表示上下文，如果当前上下文为调用方，则提示内存泄漏。清除相关引用
                    field.set(imm, null)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }
}
