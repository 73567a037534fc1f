/*
 * Holds three app identifier strings and a list of three ad slot identifier strings.
 */
package app.config2

object AdSlotIds {
    const val appIdPrimary = "APP_ID_PLACEHOLDER_1"
    const val appIdSecondary = "APP_ID_PLACEHOLDER_2"
    const val appIdTertiary = "APP_ID_PLACEHOLDER_3"
    val adSlotIds = listOf("SLOT_ID_PLACEHOLDER_1", "SLOT_ID_PLACEHOLDER_2", "SLOT_ID_PLACEHOLDER_3")
}
