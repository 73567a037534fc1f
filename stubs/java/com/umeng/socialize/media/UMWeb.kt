// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb (Umeng is not served): a web page to
// share, by its address, title and description.
package com.umeng.socialize.media

class UMWeb(val url: String) {
    var title: String? = null
    var description: String? = null

    /** Android's text share carries no thumbnail, so the picture is not kept. */
    fun setThumb(thumb: UMImage) {
    }
}
