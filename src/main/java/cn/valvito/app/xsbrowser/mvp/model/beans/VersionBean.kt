/*
 * The version call's answer for a platform: latest version number, download address and notes.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

data class VersionBean(val data: Version) {

    /**
     * versionId is compared with the installed version code; content may hold literal "\n".
     */
    data class Version(val versionId: Long, val downloadUrl: String, val content: String)
}
