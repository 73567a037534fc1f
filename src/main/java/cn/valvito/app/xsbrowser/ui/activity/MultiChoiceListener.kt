/*
 * Keeps a shared list of checked positions for a multi-choice dialog. Checking item 2 adds 2, and
 * unchecking it removes the value 2, not the element at index 2.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class MultiChoiceListener(val selected: Ref.ObjectRef<java.util.ArrayList<kotlin.Int>>) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        if (isChecked)
            selected.element.add(which)
        else
            selected.element.remove(which)
    }
}
