/*
 * A public (Boolean) -> Unit function object that ignores its argument and does nothing.
 */
package cn.valvito.app.xsbrowser.ui.activity

object IgnoreBooleanLambda : ((Boolean) -> Unit) {
    override fun invoke(p1: Boolean) = Unit
}
