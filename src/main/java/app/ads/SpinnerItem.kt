/*
 * Pairs a spinner's display text with its ChannelType.
 */
package app.ads

data class SpinnerItem(
    var text: String,
    var channel: ChannelType,
) {

}
