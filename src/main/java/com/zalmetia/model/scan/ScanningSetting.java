package com.zalmetia.model.scan;

import com.zalmetia.view.map.MapPlatform;

/**
 * 全局设置
 */
public class ScanningSetting{
    /**
     * 是否屏蔽店铺：【0：否，1：是】
     */
    public int IsShieldStore = 1;
    /**
     * 屏蔽的最低版本
     */
    public int ShieldMinVersion = 355;
    /**
     * 是否自动提交：【0：否，1：是】
     */
    public int IsAutoSubmitProduct = 0;
    /**
     * 是否上传动态：【0：否，1：是】
     */
    public int IsUploadDynamic = 1;
    /**
     * 更新应用间隔（毫秒）
     */
    public long UpdateAppInterval = 86_400_000;
    /**
     * 评估类型：【0：指数，1：翻倍，2：固定】
     */
    public int EvaluationType = 0;
    /**
     * 评估间隔（毫秒）
     */
    public long EvaluationInterval = 1_296_000_000;
    /**
     * 摄像头的宽度
     */
    public int ScanningCameraWidth = 1080;
    /**
     * 摄像头的高度
     */
    public int ScanningCameraHeight = 1920;
    /**
     * 上传图片的最大值
     */
    public int UploadPictureMaxSize = 1000;
    /**
     * 商品图片的最大值
     */
    public int ProductPictureMaxSize = 576;
    /**
     * 用户头像的最大值
     */
    public int UserLogoMaxSize = 288;
    /**
     * 评论内容的最大的字符数
     */
    public int CommentMaxCharCount = 500;
    /**
     * VIP免广告间隔（毫秒）
     */
    public long VipFreeInterval = 0;
    /**
     * 免广告间隔（毫秒）
     */
    public long AdFreeInterval = 0;
    /**
     * VIP延迟（毫秒）
     */
    public int VipDelay = 2000;
    /**
     * 是否减少广告超时：【0：否，1：是】
     */
    public int IsAdDecreaseTimeout = 1;
    /**
     * 是否上传广告加载统计：【0：否，1：是】
     */
    public int IsUploadAdLoadInfo = 0;
    /**
     * 是否上传广告显示统计：【0：否，1：是】
     */
    public int IsUploadAdShowInfo = 0;
    /**
     * 是否上传广告曝光统计：【0：否，1：是】
     */
    public int IsUploadAdExposeInfo = 0;
    /**
     * 是否显示横幅广告：【0：否，1：是】
     */
    public int IsShowBanner = 0;
    /**
     * 地图平台名
     */
    public String MapPlatformName = MapPlatform.Tencent.name();
    /**
     * 商品搜索的URL
     */
    public String ProductSearchUrl = "http://m.product-search.example/ProductSearch?keyword=";
    /**
     * 运单号的最大长度
     */
    public int EmsMaxLength = 35;
    /**
     * 运单号的格式校验
     */
    public String EmsRegex = "^(?=(\\d|[A-Za-z][A-Za-z\\d/\\\\-]*\\d))[A-Za-z\\d/\\\\-]{6,35}$";
    /**
     * 运单号的格式校验
     */
    public String EmsValidRegex = "^([1-9]\\d{11,14}|(YT|JT|SF|TT|KY)\\d{13}|(YTD|DPK|DPL|ZJS|SUR|JYM|KYE|TBA)\\d{12}|CNG\\d{14}|[A-Z]{2}\\d{11}|[A-Z]{2}\\d{9}[A-Z]{2}|JY\\d{12}|XF\\d{10}|JD[\\dA-Z]{3}\\d{10}(-\\d-\\d-)?|SN[\\dA-Z]{2}\\d{11}|1ZA\\d{4}[A-Z]\\d{10})$";
    /**
     * 扫描设置的版本
     */
    public int ScanningSettingVersion = 899;
    /**
     * 商品请求接口的版本
     */
    public int ProductDataApiVersion = 117;
    /**
     * 运单请求接口的版本
     */
    public int ExpressDataApiVersion = 171;
    /**
     * 物流公司接口的版本
     */
    public int ExpressCompanyApiVersion = 14;
    /**
     * 药品数据接口的版本
     */
    public int DrugDataApiVersion = 2;
    /**
     * 汽车数据接口的版本
     */
    public int CarDataApiVersion = 34;
    /**
     * 定位接口的版本
     */
    public int LocationApiVersion = 44;
    /**
     * 逆地理接口的版本
     */
    public int RegeocodeApiVersion = 18;
    /**
     * 发票设置的版本
     */
    public int InvoiceSettingVersion = 7;
    /**
     * 发票解析接口的版本
     */
    public int InvoiceParserApiVersion = 1;
    /**
     * 追溯设置的版本
     */
    public int TraceConfigVersion = 10;
    /**
     * 追溯解析接口的版本
     */
    public int TraceParserApiVersion = 1;
    /**
     * 广告信息的版本
     */
    public int AdInfoVersion = 735;
    /**
     * 天气城市的版本
     */
    public int WeatherCityVersion = 1;
}
