package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * One file found by the storage scan.
 */
class FileItem(val filePath: String)
