/*
 * The hotranking call's answer: search titles with their search counts.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

data class HotrankingBean(val data: List<Hotranking>) {

    data class Hotranking(val title: String, val searchNum: Long)
}
