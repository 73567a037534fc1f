package cn.valvito.app.xsbrowser.bean.setting

/**
 * A document found on the storage.
 */
class FileItemBean(val filePath: String)
