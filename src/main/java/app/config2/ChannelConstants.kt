/*
 * Defines fixed channel data: an ordered list of Chinese labels paired with ChannelType values as
 * SpinnerItem entries, and a map from labels to integer codes.
 */
package app.config2

import app.ads.ChannelType
import app.ads.SpinnerItem

object ChannelConstants {
    /**
     * Keeps the 24 entries in declaration order; arrayListOf builds a mutable ArrayList, but the
     * List type gives callers read access only.
     */
    val channels: List<SpinnerItem> = arrayListOf(
        SpinnerItem("推荐", ChannelType.CHANNEL_RECOMMEND),
        SpinnerItem("热讯", ChannelType.CHANNEL_HOTNEWS),
        SpinnerItem("本地", ChannelType.CHANNEL_LOCAL),
        SpinnerItem("视频", ChannelType.CHANNEL_VIDEO),
        SpinnerItem("看点", ChannelType.CHANNEL_KANDIAN),
        SpinnerItem("热点", ChannelType.CHANNEL_HOTSPOT),
        SpinnerItem("娱乐", ChannelType.CHANNEL_ENTERTAINMENT),
        SpinnerItem("体育", ChannelType.CHANNEL_SPORT),
        SpinnerItem("图集", ChannelType.CHANNEL_PICTURE),
        SpinnerItem("健康", ChannelType.CHANNEL_HEALTH),
        SpinnerItem("军事", ChannelType.CHANNEL_MILITARY),
        SpinnerItem("母婴", ChannelType.CHANNEL_MOTHER),
        SpinnerItem("生活", ChannelType.CHANNEL_LIFE),
        SpinnerItem("游戏", ChannelType.CHANNEL_GAME),
        SpinnerItem("科技", ChannelType.CHANNEL_KEJI),
        SpinnerItem("搞笑", ChannelType.CHANNEL_FUNNY),
        SpinnerItem("时尚", ChannelType.CHANNEL_FASHION),
        SpinnerItem("女人", ChannelType.CHANNEL_WOMAN),
        SpinnerItem("动漫", ChannelType.CHANNEL_DONGMAN),
        SpinnerItem("文化", ChannelType.CHANNEL_WENHUA),
        SpinnerItem("手机", ChannelType.CHANNEL_MOBILE),
        SpinnerItem("财经", ChannelType.CHANNEL_FINANCE),
        SpinnerItem("汽车", ChannelType.CHANNEL_AUTOMOTIVE),
        SpinnerItem("房产", ChannelType.CHANNEL_HOUSE)
    )

    /**
     * Backed by a HashMap, so iteration does not follow the listed order, and a lookup of any
     * unlisted label returns null; the labels 搞笑 and 生活 also appear in channels.
     */
    val channelCodes: Map<String, Int> = hashMapOf(
        "萌萌哒" to 1065,
        "小品" to 1062,
        "音乐" to 1058,
        "搞笑" to 1059,
        "影视" to 1060,
        "游戏" to 1067,
        "生活" to 1066,
        "观天下" to 1064,
        "娱乐" to 1061,
        "社会" to 1063
    )

    const val IMAGE_REQUEST_CODE = 100
}
