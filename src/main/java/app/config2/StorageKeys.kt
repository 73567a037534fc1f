/*
 * Collects fixed key strings for flags, search settings, a token, UA, text zoom, launch markers
 * and notice time, so code that reads or writes these values can share the same constants.
 */
package app.config2

object StorageKeys {
    const val NO_TRACE_FLAG_KEY = "IS_OPEN_NO_TRACE"
    const val CHANNEL_CONFIG_KEY = "CHANNEL_CONFIG"
    const val APP_SCHEMA_DATA_KEY = "APP_SCHEMA_DATA"
    const val TOKEN_KEY = "token"
    const val SEARCH_SWITCH_KEY = "set_search"
    const val SEARCH_URL_KEY = "set_searchUrl"
    const val SEARCH_HISTORY_KEY = "search_history"
    const val OPEN_SWITCH_KEY = "set_open"
    const val IS_WIFI_KEY = "is_wifi"
    const val AD_GUARD_SWITCH_KEY = "set_adGuard"
    const val UA_SWITCH_KEY = "set_ua"
    const val UA_KEY = "ua"
    const val TEXT_ZOOM_KEY = "textZoom"
    const val SEARCH_KEY_API = "searchKeyApi"
    const val SEARCH_KEY_FLAG = "searchKeyFlag"
    const val EXIT_ALERT_KEY = "exit_alert"
    /**
     * First and last launch use separate keys, so neither value overwrites the other.
     */
    const val FIRST_LAUNCH_KEY = "first_launch"
    const val LAST_LAUNCH_KEY = "last_launch"
    const val NOTICE_TIME_KEY = "NOTICE_TIME"

}
