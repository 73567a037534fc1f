/*
 * Holds the browser's setting defaults and the option tables they draw on. Each companion map
 * pairs an integer setting code with its display label, and each integer default is one of that
 * map's keys. The search templates carry {{TERMS}} or {{KEYWORD}} placeholder tokens. A nested
 * serializable class holds the download options.
 */
package cn.valvito.app.xsbrowser.bean.setting

import java.io.Serializable

class SettingBean {

    companion object {
        const val DEFAULT_EXIT_CLEAR_DATA = false

        /**缩放比例Map*/
        val TEXT_ZOOM_MAP: Map<Int, String> = object : HashMap<Int, String>() {
            init {
                put(70, "小号")
                put(100, "中号")
                put(130, "大号")
            }
        }

        /**
         * Resolves through TEXT_ZOOM_MAP: 100 maps to the middle label.
         */
        const val DEFAULT_TEXT_ZOOM = 100

        /**滑动手势*/
        val SLIDE_FLAG_MAP: Map<Int, String> = object : HashMap<Int, String>() {
            init {
                put(0, "关闭")
                put(1, "边缘滑动")
                put(2, "全屏滑动")
            }
        }
        /**
         * Key 0 in SLIDE_FLAG_MAP is the first option, so gestures start turned off.
         */
        const val DEFAULT_SLIDE_FORWARD_BACKWARD = 0

        /**跳转第三方应用*/
        val OPEN_THIRD_APP_MAP: Map<Int, String> = object : HashMap<Int, String>() {
            init {
                put(0, "询问")
                put(1, "允许")
                put(2, "禁止")
            }
        }
        /**
         * Key 0 selects the first OPEN_THIRD_APP_MAP option, the one that asks first.
         */
        const val DEFAULT_OPEN_THIRD_APP = 0

        /**UA 头*/
        val BROWSER_UA_MAP: Map<Int, String> = object : HashMap<Int, String>() {
            init {
                put(0, "安卓(默认)")
                put(1, "电脑(PC)")
                put(2, "苹果(iPhone)")
            }
        }
        /**
         * Key 0 selects the first BROWSER_UA_MAP entry, the Android default label.
         */
        const val DEFAULT_BROWSER_UA = 0

        /**默认搜索引擎*/
        const val DEFAULT_SEARCH_ENGINE = "百度搜索"

        /**默认搜索引擎地址*/
        const val DEFAULT_SEARCH_URL = "https://www.baidu.com/s?ie=utf-8&wd={{TERMS}}"

        /**默认搜索引擎建议地址*/
        const val DEFAULT_SEARCH_SUGGEST_URL =
            "https://suggestion.baidu.com/su?wd={{TERMS}}&action=opensearch&ie=UTF-8&from=android"

        /**默认搜索电视*/
        const val DEFAULT_SEARCH_TV = " {{KEYWORD}} 免费 全集 无删减 "

        /**默认搜索电影*/
        const val DEFAULT_SEARCH_MOVIE = " {{KEYWORD}} 高清 完整版 "

        /**默认搜索小说*/
        const val DEFAULT_SEARCH_BOOK = " {{KEYWORD}} 全本 最新章节 阅读"
    }

    /**
     * ********************************************* 下载配置 ***************************************************
     */
    class DownLoadConfig : Serializable {
        /**是否WiFi下载*/
        var isWifiDownload = false

        /**下载数量*/
        var downloadNumber = 1
    }
}
