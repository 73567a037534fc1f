package cn.valvito.app.xsbrowser.bean.setting

/**
 * An installer or archive found on the storage; apkdata is its path.
 */
class FileApkBean(val apkdata: String)
