/*
 * Maps picture-text ad template ids to pairs of layout resources and picks the layout to inflate
 * for a given ad. A static initializer fills a shared map through registerLayout when the class
 * loads. resolveLayoutId reads the ad's template id, looks up its pair and lets the pair choose
 * between the normal and download layout, depending on whether AdDownloadUtil treats the ad as a
 * download ad. An id with no pair is reported as an error event and yields -1. Two predicates
 * group template ids into type-one and type-two sets for callers.
 */
package com.hihonor.adsdk.picturetextad.template;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.report.event.ErrorEvent;
import com.hihonor.adsdk.base.report.event.EventContext;
import com.hihonor.adsdk.base.report.event.util.AdInfoUtil;
import com.hihonor.adsdk.base.util.AdDownloadUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.picturetextad.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 图文广告支持的布局合集
 */
public final class PictureTextLayouts {

    /**
     * Template id keys: each registered key is paired with layouts in the static block below, and
     * some of them also feed the type-one and type-two checks.
     */
    private static final String templateKeyA = "";

    private static final String templateKeyC = "";

    private static final String templateKeyD = "";

    private static final String templateKeyE = "";

    private static final String templateKeyF = "";

    private static final String templateKeyG = "";

    private static final String templateKeyH = "";

    private static final String templateKeyI = "";

    private static final String templateKeyJ = "";

    private static final String templateKeyK = "";

    private static final String templateKeyL = "";

    private static final String templateKeyM = "";

    private static final String templateKeyN = "";

    private static final String templateKeyO = "";

    private static final String templateKeyP = "";

    private static final String templateKeyQ = "";

    private static final String templateKeyR2 = "";

    private static final String templateKeyS = "";

    private static final String templateKeyT = "";

    private static final String templateKeyU = "";

    /**
     * Filled only during class initialization and read afterwards. With the default load factor, a
     * capacity of 32 holds up to 24 entries before resizing, which covers the 19 registrations
     * below.
     */
    private static final Map<String, LayoutPair> layoutPairs = new HashMap<>(
        32);

    static {

        //Type 1
        // 图文-大图001 ---templateKeyA
        registerLayout(templateKeyA, R.layout.honor_ads_picture_text_big_001,
            R.layout.honor_ads_picture_text_big_001_download);

        // 图文-大图002 ---templateKeyC
        registerLayout(templateKeyC, R.layout.honor_ads_picture_text_big_002,
            R.layout.honor_ads_picture_text_big_002_download);

        // 图文-大图003 ---templateKeyD
        registerLayout(templateKeyD, R.layout.honor_ads_picture_text_big_003,
            R.layout.honor_ads_picture_text_big_003_download);

        // 图文-大图004 ---templateKeyE
        registerLayout(templateKeyE, R.layout.honor_ads_picture_text_big_004,
            R.layout.honor_ads_picture_text_big_004_download);

        // 图文-大图005 ---templateKeyF
        registerLayout(templateKeyF, R.layout.honor_ads_picture_text_big_005,
            R.layout.honor_ads_picture_text_big_005_download);

        // 图文-小图001 ---templateKeyG
        registerLayout(templateKeyG, R.layout.honor_ads_picture_text_small_001,
            R.layout.honor_ads_picture_text_small_001_download);

        // 图文-小图002 ---templateKeyH
        registerLayout(templateKeyH, R.layout.honor_ads_picture_text_small_002,
            R.layout.honor_ads_picture_text_small_002_download);

        // 图文-三图001 --templateKeyI
        registerLayout(templateKeyI, R.layout.honor_ads_picture_text_three_001,
            R.layout.honor_ads_picture_text_three_001_download);

        // 图文-三图002 --templateKeyJ
        registerLayout(templateKeyJ, R.layout.honor_ads_picture_text_three_002,
            R.layout.honor_ads_picture_text_three_002_download);

        // 图文-三图003 --templateKeyK
        registerLayout(templateKeyK, R.layout.honor_ads_picture_text_three_003,
            R.layout.honor_ads_picture_text_three_003_download);

        //Type 2
        // 图文-大图001 ---templateKeyL
        registerLayout(templateKeyL, R.layout.honor_ads_picture_text_big_001,
            R.layout.honor_ads_picture_text_big_001_download);

        // 图文-大图002 ---templateKeyM
        registerLayout(templateKeyM, R.layout.honor_ads_picture_text_big_002,
            R.layout.honor_ads_picture_text_big_002_download);

        // 图文-大图003 ---templateKeyN
        registerLayout(templateKeyN, R.layout.honor_ads_picture_text_big_003,
            R.layout.honor_ads_picture_text_big_003_download);

        // 图文-大图004 ---templateKeyO
        registerLayout(templateKeyO, R.layout.honor_ads_picture_text_big_004,
            R.layout.honor_ads_picture_text_big_004_download);

        // 图文-大图005 ---templateKeyP
        registerLayout(templateKeyP, R.layout.honor_ads_picture_text_big_005,
            R.layout.honor_ads_picture_text_big_005_download);

        // 图文-视频 竖层001---templateKeyQ
        registerLayout(templateKeyQ,
            R.layout.honor_ads_picture_text_video_vertical_001,
            R.layout.honor_ads_picture_text_video_vertical_001_download);

        // 视频-视频 竖层002---templateKeyR2
        registerLayout(templateKeyR2,
            R.layout.honor_ads_picture_text_video_vertical_002,
            R.layout.honor_ads_picture_text_video_vertical_002_download);

        // 视频-视频 竖层003---templateKeyS
        registerLayout(templateKeyS,
            R.layout.honor_ads_picture_text_video_vertical_003,
            R.layout.honor_ads_picture_text_video_vertical_003_download);

        //应用-大图 竖层001---templateKeyT
        registerLayout(templateKeyT, R.layout.honor_ads_picture_text_app_001,
            R.layout.honor_ads_picture_text_app_001_download);

    }

    /**
     * Uses HashMap.put, so registering a key that is already present replaces its earlier pair and
     * the last registration for that key wins.
     */
    private static void registerLayout(String templateKey, int layoutId, int downloadLayoutId) {
        layoutPairs.put(templateKey, new LayoutPair(layoutId, downloadLayoutId));
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private PictureTextLayouts() {
    }

    /**
     * Holds the two layout resource ids for one template and chooses between them per ad.
     */
    private static class LayoutPair {

        /**
         * Layout inflated for ads that are not download ads.
         */
        private final int layoutId;

        /**
         * Layout inflated when the ad is a download ad.
         */
        private final int downloadLayoutId;

        public LayoutPair(int layoutId, int downloadLayoutId) {
            this.layoutId = layoutId;
            this.downloadLayoutId = downloadLayoutId;
        }

        /**
         * Returns downloadLayoutId when AdDownloadUtil.isDownloadAd reports a download ad,
         * otherwise layoutId. For example, a download ad on the big-001 pair gets
         * honor_ads_picture_text_big_001_download.
         */
        int pickLayoutId(BaseAd ad) {
            return AdDownloadUtil.isDownloadAd(ad)
                ? downloadLayoutId
                : layoutId;
        }
    }

    /**
     * Sends an ErrorEvent with code 30144 under the ad's unit id, with the event context built
     * from the ad. The template id is turned into text with + "", so a null id is sent as the
     * string null.
     */
    private static void reportTemplateMissing(BaseAd ad) {
        EventContext eventContext = AdInfoUtil.createEventContext(ad);
        new ErrorEvent(ad.getAdUnitId(),
            eventContext,
            30144,
            ad.getTemplateId() + "").report();
    }

    /**
     * True only when templateId equals templateKeyA or templateKeyC. Objects.equals lets a null
     * templateId be compared without throwing.
     */
    public static boolean isTypeOneTemplate(String templateId) {
        return Objects.equals(templateId, templateKeyA) || Objects.equals(
            templateId,
            templateKeyC);
    }

    /**
     * True for templateKeyL, templateKeyM, templateKeyN or templateKeyT. Other registered keys,
     * such as templateKeyO or templateKeyQ, fall outside this group.
     */
    public static boolean isTypeTwoTemplate(String templateId) {
        return Objects.equals(templateId, templateKeyL) || Objects.equals(
            templateId,
            templateKeyM) || Objects.equals(templateId,
            templateKeyN) || Objects.equals(templateId, templateKeyT);
    }

    /**
     * Returns null when no pair is registered. HashMap accepts a null key, so a null template id
     * is simply looked up rather than rejected.
     */
    private static LayoutPair findLayoutPair(String templateId) {
        return layoutPairs.get(templateId);
    }

    /**
     * Returns -1 in two cases: when ad is null, and when its template id has no registered pair.
     * Only the second case also sends the missing-template report, so -1 means no layout was
     * found.
     */
    public static int resolveLayoutId(BaseAd ad) {
        if (ad == null) {
            return -1;
        }
        // The id is logged before the lookup, so an unmatched id still shows up in the log next to
        // its error report.
        String templateId = ad.getTemplateId();
        Logger.info(templateKeyA, templateId + "");
        LayoutPair pair = findLayoutPair(templateId);
        if (pair == null) {
            reportTemplateMissing(ad);
            return -1;
        }
        return pair.pickLayoutId(ad);
    }

}
