/*
 * Runs the image-tap flow. WrapperWebViewClient evaluates CLICK_SCRIPT on every finished page, and
 * the script gathers every img src and gives each image an onclick that calls openImage with the
 * whole list as JSON plus the tapped src. openImage turns the JSON into a string array and starts
 * PhotoBrowserActivity with both extras. Images added after the script has run get no handler.
 */
package cn.valvito.app.browserkit

import android.content.Context
import android.content.Intent
import org.json.JSONArray

/**
 * The page's side of the photo browser, exposed to JS as "ImgInterface": a tap on one of the page's
 * images hands over all its image addresses and the tapped one.
 */
class ImgInterface(private val context: Context, private val webView: AppWebView) {

    companion object {
        /** Run when a page has loaded: makes each image open the photo browser when tapped. */
        const val CLICK_SCRIPT = "(function(){var imgs=document.getElementsByTagName('img');var urls=[];" +
                "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);imgs[i].onclick=function(){" +
                "window.ImgInterface.openImage(JSON.stringify(urls),this.src);};}})()"
    }

    /** [imageUrls] is the page's image addresses as a JSON array; the browser opens at [curImageUrl]. */
    @android.webkit.JavascriptInterface
    fun openImage(imageUrls: String, curImageUrl: String) {
        // Malformed JSON throws here, before any screen is started.
        val urls = JSONArray(imageUrls)
        val intent = Intent(context, PhotoBrowserActivity::class.java)
            .putExtra("imageUrls", Array(urls.length()) { urls.getString(it) })
            .putExtra("curImageUrl", curImageUrl)
        // Pages call in on the JS bridge's thread; the screen is started from the view's thread.
        webView.post { context.startActivity(intent) }
    }
}
