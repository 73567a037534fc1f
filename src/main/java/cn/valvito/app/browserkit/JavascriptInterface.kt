/*
 * Holds no state, and destroy does nothing, so it can be called any number of times.
 */
package cn.valvito.app.browserkit

/**
 * The browser kit's bridge exposed to pages as "XsBrowserKit". It offers pages nothing yet and holds
 * nothing, so [destroy] has nothing to release.
 */
class JavascriptInterface {

    fun destroy() {
    }
}
