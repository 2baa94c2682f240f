/*
 * Collects report key strings as interface constants, plus two nested interfaces that group
 * bidding keys and play-state keys. Most values are lowercase snake_case, but several are not, and
 * several pairs of fields share one value. A key's spelling must therefore be copied exactly
 * rather than inferred from its field name. Some field names, such as showTime, gaid and code,
 * also appear in MacroPlaceholders with different values, so statically importing both types makes
 * those simple names ambiguous at compile time.
 */
package com.hihonor.adsdk.base.constants;

/**
 * 上报key统一管理
 */
public interface TrackKeys {
    /**
     * frbbtKey ("frbbt") and frhbtKey ("frhbt"), further down, differ by a single letter. Swapping
     * them would still compile and would simply produce the other string.
     */
    String frbbtKey = "frbbt";
    /**
     * The numbered keys t1 to t16 use two naming styles. Values t1 through t6 sit in plain fields
     * t1 to t6 further down, while t7 through t16 sit in trackT7 to trackT16; every value has the
     * form tN.
     */
    String trackT7 = "t7";
    String eventTime = "event_time";
    String upPressure = "up_pressure";
    String clickRate = "click_rate";
    String ptrace = "ptrace";
    String trackT8 = "t8";
    String count = "count";
    String downPressure = "down_pressure";
    String processState = "process_state";
    String isRecommend = "is_recommend";
    String trackT9 = "t9";
    String stage = "stage";
    String downTouchX = "down_touch_x";
    String backgroundDuration = "background_duration";
    String sdkType = "sdk_type";
    String trackT10 = "t10";
    String renderType = "render_type";
    String downTouchY = "down_touch_y";
    String needUnlockCheck = "need_unlock_check";
    String cpPackageName = "cp_package_name";
    String trackT11 = "t11";
    String setTime = "set_time";
    String viewClass = "view_class";
    String unlockFree = "unlock_free";
    String phoneMemorySize = "phone_memory_size";
    String trackT12 = "t12";
    String showTime = "show_time";
    String supportsPressure = "supports_pressure";
    String exTime = "ex_time";
    String trackT13 = "t13";
    String closedAction = "closed_action";
    String toolType = "tool_type";
    String type1 = "type_1";
    String trackT14 = "t14";
    String templateId = "template_id";
    String compressedStack = "compressed_stack";
    String type2 = "type_2";
    /**
     * Composite keys keep their exact form, including the mixed-case "t10_callEnd" and
     * "callEnd_onResult" below. String keys compare case-sensitively, so normalising their case
     * yields a different key.
     */
    String trackT13T6 = "t13_t6";
    String dnComponentStyle = "dn_component_style";
    String resourceCacheFinish = "resource_cache_finish";
    String eventId = "event_id";
    String trackT10CallEnd = "t10_callEnd";
    String dpMethod = "dp_method";
    String isVideoCover = "is_video_cover";
    String t = "t";
    String callEndOnResult = "callEnd_onResult";
    String rewardSource = "reward_source";
    String imageLoadType = "image_load_type";
    String p = "p";
    String trackT15 = "t15";
    String uninstalleFilter = "uninstalle_filter";
    String isAdExpired = "is_ad_expired";
    String s = "s";
    String trackT16 = "t16";
    String installType = "install_type";
    String adExpirationTime = "ad_expiration_time";
    String id = "id";
    String locationPermission = "location_permission";
    String adOutMaxSensor = "ad_out_max_sensor";
    String shakeMode = "shake_mode";
    String timeChain = "time_chain";
    String installListPermission = "install_list_permission";
    String sdkChannel = "sdk_channel";
    String shakeAngle = "shake_angle";
    String costTime = "cost_time";
    String hwOaidLimit = "hw_oaid_limit";
    String mainPage = "main_page";
    String shakeAcc = "shake_acc";
    String loadUrl = "load_url";
    String hnOaidLimit = "hn_oaid_limit";
    String jumpTimes = "jump_times";
    String shakeDuration = "shake_duration";
    String developersExtraJson = "developers_extra_json";
    String loadAction = "load_action";
    String clickTimes = "click_times";
    String axisAngleX = "axis_angle_x";
    String playerSource = "player_source";
    String rewardEvent = "reward_event";
    String detailType = "detail_type";
    String axisAngleY = "axis_angle_y";
    String errorType = "error_type";
    String playAction = "play_action";
    String trackEvent = "track_event";
    String axisAngleZ = "axis_angle_z";
    String prepareTime = "prepare_time";
    String bufferTimes = "buffer_times";
    String trackRecordId = "track_record_id";
    String allianceChannelInfo = "alliance_channel_info";
    String totalStartTime = "total_start_time";
    /**
     * currentSecond, currentPercent and resumeTime here have snake_case values. PlayStateKeys
     * below reuses these field names with camelCase values, so the qualifier chosen decides which
     * string is produced.
     */
    String currentSecond = "current_second";
    String startType = "start_type";
    String isAggSdk = "is_agg_sdk";
    String startToReleaseTime = "start_to_release_time";
    String currentPercent = "current_percent";
    String urlType = "url_type";
    String imageLoadSource = "image_load_source";
    String bufferPosition = "buffer_position";
    String scenes = "scenes";
    String trackUrl = "track_url";
    String cpPackageNameInit = "cp_package_name_init";
    String bufferPercent = "buffer_percent";
    String resumeTime = "resume_time";
    String trackEventType = "track_event_type";
    String cpPackageNameReq = "cp_package_name_req";
    String preloadTcpStatus = "preload_tcp_status";
    String adPlayerType = "ad_player_type";
    String mediaBidMode = "media_bid_mode";
    String aggAdInitResult = "agg_ad_init_result";
    String sdkVersionCode = "sdk_version_code";
    String brandType = "brand_type";
    String wechatVersion = "wechat_version";
    String autoOpen = "auto_open";
    String isCache = "is_cache";
    String sdkVersionName = "sdk_version_name";
    String sameShow = "same_show";
    String wechatSdkVersion = "wechat_sdk_version";
    String sdkVisitSrc = "sdk_visit_src";
    String channelReport = "channel_report";
    String packageName = "package_name";
    String sortType = "sort_type";
    String playProgress = "play_progress";
    String visitSource = "visit_source";
    String showArea = "show_area";
    String packageVersionCode = "package_version_code";
    String sortResult = "sort_result";
    String adSpecial = "ad_special";
    String traceGene = "trace_gene";
    String showEffectArea = "show_effect_area";
    String packageVersionName = "package_version_name";
    String adCount = "ad_count";
    String rewardAdType = "reward_ad_type";
    String boxStyle = "box_style";
    String showEffectTime = "show_effect_time";
    String exceptionMessage = "exception_message";
    String code = "code";
    String rewardAction = "reward_action";
    String boxBackgroundColor = "box_background_color";
    String appkeyIsNull = "appkey_is_null";
    String exceptionClassName = "exception_class_name";
    String thirdAppId = "third_app_id";
    String landingPageType = "landing_page_type";
    String boxOrientation = "box_orientation";
    String isFakeClick = "is_fake_click";
    String model = "model";
    String quickAddResultCode = "quick_add_result_code";
    String newLandingPageType = "new_landing_page_type";
    String callType = "call_type";
    String behaviorDataSize = "behavior_data_size";
    /**
     * Unlike its neighbours, oneValue is not a word but the digit string "1", equal to what
     * String.valueOf(1) returns.
     */
    String oneValue = "1";
    String mediaAdType = "media_ad_type";
    String adType = "ad_type";
    String loadType = "load_type";
    String adunitId = "adunit_id";
    String switchShake = "switch_shake";
    String requestId = "request_id";
    String clickType = "click_type";
    String clickSubType = "click_sub_type";
    String mediaRequestId = "media_request_id";
    String button = "button";
    String adId = "ad_id";
    String itemPos = "item_pos";
    String appPackage = "app_package";
    String appVersion = "app_version";
    String channelInfo = "channel_info";
    String thirdPlatformId = "third_platform_id";
    String thirdAdunitId = "third_adunit_id";
    String thirdRequestId = "third_request_id";
    String timeOutMessage = "time_out_message";
    String errorCode = "error_code";
    String errorMsg = "error_msg";
    String mediaId = "media_id";
    String gaid = "gaid";
    String oaid = "oaid";
    String countryCode = "country_code";
    String manufacturer = "manufacturer";
    String cpPkgName = "cp_pkg_name";
    String promotionPurpose = "promotion_purpose";
    /**
     * scenesAlt repeats the value of scenes. Likewise, costTimeAlt, channelInfoAlt and loadTypeAlt
     * repeat "cost_time", "channel_info" and "load_type". In a HashMap keyed by these strings,
     * both names of a pair address one entry, so a put under either name replaces the other.
     */
    String scenesAlt = "scenes";
    String costTimeAlt = "cost_time";
    String screenWidth = "screen_width";
    String channelInfoAlt = "channel_info";
    String pkgType = "pkg_type";
    String reserveState = "reserve_state";
    String maxUserDataSize = "max_user_data_size";
    String screenHeight = "screen_height";
    String extraJson = "extra_json";
    String isMarketDownload = "is_market_download";
    String renderMode = "render_mode";
    String adSubType = "ad_sub_type";
    String osVersion = "os_version";
    /**
     * The eight AD_OUT_TIME_* keys and AD_FILTERING_LIST are uppercase with underscores, unlike
     * the lowercase keys around them, and their case must be kept exactly.
     */
    String adOutTimeCloud = "AD_OUT_TIME_CLOUD";
    String address = "address";
    String actionType = "action_type";
    String miniProgramExtData = "mini_program_ext_data";
    String networkType = "network_type";
    String adOutTimeMedia = "AD_OUT_TIME_MEDIA";
    String geo = "geo";
    String operType = "oper_type";
    String appId = "app_id";
    String language = "language";
    String adOutTimeDecision = "AD_OUT_TIME_DECISION";
    String provider = "provider";
    String deleteType = "delete_type";
    String quickAppType = "quick_app_type";
    String magicuiVersion = "magicui_version";
    String adOutTimeConsumeCloud = "AD_OUT_TIME_CONSUME_CLOUD";
    /**
     * dataType has the camelCase value "dataType" rather than data_type, while dataCount further
     * down uses "data_count".
     */
    String dataType = "dataType";
    String errBody = "err_body";
    String rpkPackage = "rpk_package";
    String romVersion = "rom_version";
    String adOutTimeConsumeClient = "AD_OUT_TIME_CONSUME_CLIENT";
    String index = "index";
    String loadTypeAlt = "load_type";
    /**
     * timeWindowSec, and threshold below, are deprecated: referencing them triggers a compiler
     * warning, while their values remain defined and usable.
     */
    @Deprecated
    String timeWindowSec = "time_window_sec";
    String type = "type";
    String adOutTimeReqTime = "AD_OUT_TIME_REQ_TIME";
    String buttonDownloadMode = "button_download_mode";
    String foldStatus = "fold_status";
    @Deprecated
    String threshold = "threshold";
    /**
     * trackurl ("trackurl") and trackUrl ("track_url") differ both in field-name case and in
     * value, so they are two distinct keys.
     */
    String trackurl = "trackurl";
    String adOutTimeResTime = "AD_OUT_TIME_RES_TIME";
    String graphicDownloadMode = "graphic_download_mode";
    String foldAssets = "fold_assets";
    /**
     * timeWindow1 and timeWindow2 keep a capital W ("time_Window_1"), as do downloadTimes and
     * requestTimes ("download_Times", "request_Times"). timeWindowAlt is all lowercase
     * "time_window", and none of these equals "time_window_sec".
     */
    String timeWindow1 = "time_Window_1";
    String msg = "msg";
    String adOutTimeOutCurrentTime = "AD_OUT_TIME_OUT_CURRENT_TIME";
    String interactionDownloadMode = "interaction_download_mode";
    String couponType = "coupon_type";
    String downloadTimes = "download_Times";
    String installList = "install_list";
    String adFilteringList = "AD_FILTERING_LIST";
    String interactionPageType = "interaction_page_type";
    String taskName = "task_name";
    String ruleId = "rule_id";
    String city = "city";
    String t1 = "t1";
    String titleDescDownloadMode = "title_desc_download_mode";
    String taskWaitTime = "task_wait_time";
    String timeWindow2 = "time_Window_2";
    String reuseConnection = "reuse_connection";
    String t2 = "t2";
    String iconDownloadMode = "icon_download_mode";
    String taskExecuteTime = "task_execute_time";
    String logicalOperators = "logical_operators";
    String firstAdRequest = "first_ad_request";
    String t3 = "t3";
    String clickArea = "click_area";
    String taskWaitLimit = "task_wait_limit";
    String action = "action";
    String bc = "bc";
    String t4 = "t4";
    String result = "result";
    String taskExecuteLimit = "task_execute_limit";
    String requestTimes = "request_Times";
    String ctout = "ctout";
    String t5 = "t5";
    String sort = "sort";
    String threadName = "thread_name";
    String timeWindowAlt = "time_window";
    String frhbtKey = "frhbt";
    String t6 = "t6";
    String dataCount = "data_count";
    String cheatType = "cheat_type";
    String interceptClickTimes = "intercept_click_times";

    /**
     * 竞价广告特有的信息
     */
    interface BiddingKeys {
        String biddingType = "bidding_type";

        /**
         * 当前广告的竞价金额
         */
        String winPrice = "win_price";

        String reason = "reason";

        /**
         * 最高非获胜竞价金额
         */
        String highestLossPrice = "highest_loss_price";

        /**
         * src holds the plain "src", while MacroPlaceholders.src is "__SRC__"; the two are not
         * interchangeable.
         */
        String src = "src";

        String winPkg = "win_pkg";
    }

    /**
     * Six of the eight field names here (currentPercent, currentSecond, resumeTime, dpMethod,
     * installType, clickSubType) also exist in the outer interface with snake_case values. For
     * example, TrackKeys.currentPercent is "current_percent" but
     * TrackKeys.PlayStateKeys.currentPercent is "currentPercent". Inside this nested interface,
     * its own fields shadow the outer ones.
     */
    interface PlayStateKeys {
        String currentPercent = "currentPercent";

        String currentSecond = "currentSecond";

        String dpType = "dpType";

        String scene = "scene";

        String resumeTime = "resumeTime";

        String dpMethod = "dpMethod";

        /**
         * installType has three spellings across these constants: "installType" here,
         * "install_type" in the outer interface and "__INSTALL_TYPE__" in MacroPlaceholders.
         */
        String installType = "installType";

        /**
         * clickSubType here is "clickSubType", whereas TrackKeys.clickSubType is "click_sub_type".
         */
        String clickSubType = "clickSubType";
    }
}
