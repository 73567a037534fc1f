/*
 * Hooks RetrofitManager's shared client into Glide as its loader for URL pictures.
 */
package cn.valvito.app.xsbrowser.net

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * Glide fetches pictures with the app's OkHttp client, so pictures on the app's hosts come from the
 * backend that client is pointed at. Named in the manifest's meta-data.
 */
@Suppress("DEPRECATION")
class BackendGlideModule : GlideModule {

    /**
     * Empty, so Glide keeps its default options.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace drops Glide's built-in loaders for GlideUrl, so every such fetch goes through
        // this client and its redirecting interceptor.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(RetrofitManager.client))
    }
}
