/*
 * The settings call's answer: type and code pairs, requested by sort and type.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * Server settings; bean/setting's SettingListJsonAdapter and SettingBean_SettingJsonAdapter read it.
 */
data class SettingBean(val data: List<Setting>) {

    data class Setting(val type: String, val code: String)
}
