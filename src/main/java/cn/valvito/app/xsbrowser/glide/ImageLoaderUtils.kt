package cn.valvito.app.xsbrowser.glide

/**
 * @desc Glide封装类
 */
object ImageLoaderUtils {

}
