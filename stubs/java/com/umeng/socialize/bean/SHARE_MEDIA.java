// Stand-in for Umeng Share's SHARE_MEDIA: the share and sign-in platforms.
package com.umeng.socialize.bean;

/**
 * This enum has far fewer platforms than the SDK's SHARE_MEDIA.
 */
public enum SHARE_MEDIA
{
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA,
    TENCENT,
    RENREN,
    DOUBAN,
    YIXIN,
    YIXIN_CIRCLE,
    DINGTALK,
    TWITTER,
    EMAIL,
    SMS,
    MORE
}
