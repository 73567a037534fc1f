// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (Umeng is not served): the share
// targets the callers name. Android's chooser offers every app that takes a share.
package com.umeng.socialize.bean

/**
 * Umeng's enum names more targets.
 */
enum class SHARE_MEDIA { QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, DINGTALK, WEIXIN_FAVORITE, SMS, EMAIL, MORE }
