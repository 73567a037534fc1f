package app.ads

// 百度信息流的分类
enum class ChannelType constructor(val channelId: Int) {
    /**
     * Each channelId is a fixed Baidu feed category number, and declaration order does not follow
     * the ids, so look ids up by constant, never by ordinal.
     */
    CHANNEL_RECOMMEND(1022),      // 推荐频道
    CHANNEL_VIDEO(1057),          // 视频频道
    CHANNEL_ENTERTAINMENT(1001),  // 娱乐频道
    CHANNEL_HOTNEWS(1081),        // 今日热点频道
    CHANNEL_HEALTH(1043),         // 健康频道
    CHANNEL_MILITARY(1012),       // 军事频道
    CHANNEL_MOTHER(1042),         // 母婴频道
    CHANNEL_LIFE(1035),
    CHANNEL_GAME(1040),           // 游戏频道
    CHANNEL_AUTOMOTIVE(1007),     // 汽车频道
    CHANNEL_FINANCE(1006),        // 财经频道
    CHANNEL_KEJI(1013),           // 科技频道
    CHANNEL_HOTSPOT(1021),        // 时事频道
    CHANNEL_PICTURE(1068),        // 美图频道
    CHANNEL_FUNNY(1025),          // 搞笑频道
    CHANNEL_SPORT(1002),          // 体育频道
    CHANNEL_MOBILE(1005),         // 手机频道
    CHANNEL_FASHION(1009),        // 时尚频道
    CHANNEL_WOMAN(1034),          // 女性频道
    CHANNEL_LOCAL(1080),          // 本地新闻频道
    CHANNEL_KANDIAN(1047),        // 看点频道
    CHANNEL_DONGMAN(1055),        // 动漫频道
    CHANNEL_WENHUA(1036),         // 文化频道
    CHANNEL_HOUSE(1008),          // 房产频道
}
