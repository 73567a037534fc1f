package cn.valvito.app.xsbrowser.bean.jsrule

import org.litepal.crud.LitePalSupport

/**
 * A site script, stored through LitePal: name and checkNum are the server's entityKey and
 * checksumCode, domains the pages it is for (its file's first line), jsText the script.
 */
class JsRuleBean(
    var name: String?,
    var url: String,
    var domains: String,
    var jsText: String,
    var checkNum: String?,
    var id: Long?
) : LitePalSupport()
