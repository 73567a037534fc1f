/*
 * Boolean callback that accepts any value and does nothing with it.
 */
package cn.valvito.app.xsbrowser.ui.activity

object IgnoringBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Ignore.
    }
}
