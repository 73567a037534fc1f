/*
 * The engines call's answer. Each Engine has seven required strings, so a missing or null one
 * fails the whole parse.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * The search engines offered in the settings; bean/search's SearchEngineListJsonAdapter and
 * EngineBean_EngineJsonAdapter read it.
 */
data class EngineBean(val data: List<Engine>) {

    data class Engine(
        val engineName: String,
        val engineUrl: String,
        val engineIcon: String,
        val suggestUrl: String,
        val tv: String,
        val movie: String,
        val book: String
    )
}
