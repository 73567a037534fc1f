package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * What the share menu sends: the page's address and title, and a picture address (may be empty).
 */
data class Share(var url: String, var title: String, val imageUrl: String)
