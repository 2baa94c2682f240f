/*
 * Tunable ad settings held as public mutable fields with defaults, so readers see these values
 * until something overwrites them. ScrollAdManager multiplies the AdCached scales by its viewport
 * height; for example, 0.05 × 1000 px gives a 50 px margin. Setting both margins of one kind to 0
 * disables that band.
 */
package com.zalmetia.model.ad.api;

public class AdBiddingApi {
    // 广告SDK初始化超时时间
    public long AdSdkInitTimeout = 2000;

    // 广告轮播时间，单位毫秒
    public long BannerShowCarouselInterval = 60000;
    public long BannerClickCarouselInterval = 30000;
    public long ExpressShowCarouselInterval = 120000;
    public long ExpressClickCarouselInterval = 30000;
    public long NativeShowCarouselInterval = 120000;
    public long NativeClickCarouselInterval = 30000;
    public long AdClickCarouselDelayTime = 10000;
    public long AdErrorCarouselInterval = 20000;

    public long AdCarouselDelayTime = 5000;

    public int CanPreloadImage = 1;
    // 不支持图片后台缓存
    public int CanCahceImage = 0;

    // 广告关闭按钮大小
    public float AdCloseSize = 9f;
    public float AdCloseLargeSize = 14f;

    // 开屏广告关闭按钮大小
    public float SplashAdCloseSize = 12f;
    public float SplashAdCloseLargeSize = 14f;

    // 广告logo大小
    public float AdLogoSize = 10f;
    public float AdLogoLargeSize = 13f;

    // 开屏广告logo大小
    public float SplashAdLogoLargeSize = 13f;

    // 广告附加信息大小
    public float AdAppInfoSize = 9f;
    public float AdAppInfoLargeSize = 9f;

    // 信息流广告有效高度
    public int ExpressValidHieght = 0;
    public int ExpressSmallValidHieght = 0;
    public int NativeValidHieght = 0;

    // 滚动时可见区域向下扩展的距离，占滚动视图高度的比例
    public float AdCachedScrollUpScale = 0f;
    // 滚动时可见区域向上扩展的距离，占滚动视图高度的比例
    public float AdCachedScrollDownScale = 0f;
    // 广告位于底部时，代替AdCachedScrollUpScale使用的比例
    public float AdCachedBottomScale = 0.05f;
    // 惯性滑动时可见区域向下扩展的距离，占滚动视图高度的比例
    public float AdCachedFlingUpScale = 0f;
    // 惯性滑动时可见区域向上扩展的距离，占滚动视图高度的比例
    public float AdCachedFlingDownScale = 0f;
}
