/*
 * Supplies built-in page-scraping settings for four tracking web pages, each built lazily once and
 * then cached in a static field. Each setting holds a URL pattern and the regexes that tell a
 * loading, empty, verification or successful page apart. It also holds regexes that pull the
 * barcode, state and company details out of the page, plus a step regex with per-step fields and
 * the date format used to parse the step times. Most patterns anchor on an HTML class token
 * written as \sclass="name followed by whitespace or a quote, so they match only when that name is
 * the first class listed in the attribute.
 */
package com.zalmetia.model.express;

import com.zalmetia.model.RegexField;
import com.zalmetia.model.UrlField;
import com.zalmetia.model.WebConfig;

public class ExpressWebConfig extends WebConfig {

    /**
     * Lazy caches without locking: two first calls on different threads may each build a config,
     * and the last assignment wins. Every caller gets the same instance, so changing its fields
     * changes the default for all later callers.
     */
    private static ExpressWebConfig expressTrack17Web1Config;
    private static ExpressWebConfig expressTaoBaoWebConfig;
    private static ExpressWebConfig expressKuaiDi100WebConfig;
    private static ExpressWebConfig expressTrack123Web1Config;

    /**
     * Cuts the page into one block per tracking step; the lazy [\s\S]+? spans line breaks but
     * stops at the first closing tag, so the blocks don't merge.
     */
    public String StepRegex;
    /**
     * SimpleDateFormat pattern that must fit the text captured by the ExpressDate field (or date
     * plus time, joined) in StepRegexFields.
     */
    public String DateTimeFormat;

    /**
     * Patterns for the carrier's name, logo and phone; the number argument is the capture group
     * holding the value.
     */
    public RegexField[] CompanyRegexFields;
    public RegexField[] StepRegexFields;

    public static ExpressWebConfig getExpressTrack17WebConfig() {
        if (expressTrack17Web1Config == null) {
            ExpressWebConfig expressWebConfig = new ExpressWebConfig();
            expressWebConfig.UrlFormat = "https://m.17track.net/zh-cn?v=2&nums=%s&fc=%s";
            // The order matches the two %s slots in UrlFormat: barcode first, then company code.
            expressWebConfig.UrlFields = new UrlField[]{
                    new UrlField("Barcode"),
                    new UrlField("CompanyCode", true)
            };

            // Matches the status description element when its text, before any tag, contains the
            // listed not-found wording.
            expressWebConfig.NullRegex = "\\sclass\\s*=\\s*\"TrackStatus_trackDesc__6kmTZ[\\s\"][^<]*查询不到";
            expressWebConfig.SuccessRegex = "\\sclass\\s*=\\s*\"TrackInfoItem_contentBox__OXG80[\\s\"]";

            // Finds the first element of the "more" class and clicks it when its markup contains
            // the expand label, so the page reveals all steps.
            expressWebConfig.SuccessJs = "javascript:var views=document.getElementsByClassName(\"TrackInfo_moreMain__Sk6xj\");if(views&&views.length>0){var view=views[0];if(view.innerHTML.indexOf(\"点击展开详细信息\")>=0){view.click();}}";
            expressWebConfig.InvalidTexts = new String[]{
                    "查询不到",
                    "undefined",
            };
            // The lazy State group stops before an optional full-width parenthesis part, so a
            // trailing bracketed note is left out of the state.
            expressWebConfig.RegexFields = new RegexField[]{
                    new RegexField("Barcode", "\\sclass\\s*=\\s*\"TrackStatus_trackNumP__Dwz3J[\\s\"][^>]*>([^<]+)<", 1),
                    new RegexField("State", "\\sclass\\s*=\\s*\"TrackStatus_trackDesc__6kmTZ[\\s\"][^>]*>([^<]+?)(（[^<]*)?<", 1),
            };

            expressWebConfig.CompanyRegexFields = new RegexField[]{
                    new RegexField("Name", "\\sclass\\s*=\\s*\"TrackInfoItem_carrierTitle__2x7Z4[\\s\"][^>]*>([^<]+)<", 1),
                    new RegexField("Logo", "\\sclass\\s*=\\s*\"adm-image-img[\\s\"][^>]*\\ssrc\\s*=\\s*\"([^\"]+)\"", 1),
            };

            // Fits the captured ExpressDate text of four-digit year, month, day, hour and minute
            // with one space between date and time.
            expressWebConfig.DateTimeFormat = "yyyy-MM-dd HH:mm";
            expressWebConfig.StepRegex = "\\sclass\\s*=\\s*\"TrackInfoItem_itemInfo__GA4h8[\\s\"][\\s\\S]+?\\sclass\\s*=\\s*\"TrackInfoItem_itemDesc__5D6Bl[\\s\"][\\s\\S]+?</div\\s*>";
            expressWebConfig.StepRegexFields = new RegexField[]{
                    new RegexField("ExpressContent", "\\sclass\\s*=\\s*\"TrackInfoItem_itemDesc__5D6Bl[\\s\"][^>]*>([\\s\\S]+?)</div\\s*>", 1),
                    new RegexField("ExpressDate", "\\sclass\\s*=\\s*\"TrackInfoItem_itemInfo__GA4h8[\\s\"][^<]*<[a-zA-Z][^>]*>[^<]*?(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})", 1),
            };

            expressTrack17Web1Config = expressWebConfig;
        }
        return expressTrack17Web1Config;
    }

    public static ExpressWebConfig getExpressTaoBaoWebConfig() {
        if (expressTaoBaoWebConfig == null) {
            ExpressWebConfig expressWebConfig = new ExpressWebConfig();
            expressWebConfig.UrlFormat = "https://page.cainiao.com/guoguo/app-myexpress-taobao/express-detail.html?mailNo=%s&cpCode=%s";
            expressWebConfig.UrlFields = new UrlField[]{
                    new UrlField("Barcode"),
                    new UrlField("CompanyCode", true)
            };
            // The negative lookahead rejects the element when its own tag has an inline style of
            // display:none, so only a visible loading indicator matches.
            expressWebConfig.LoadingRegex = "\\sclass\\s*=\\s*\"loading[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)";

            // Matches an action=captcha query parameter inside an attribute URL, preceded by ? or
            // &amp; and followed by &amp; or the closing quote, marking a verification page.
            expressWebConfig.VerifyRegex = "(?:&amp;|\\?)\\s*action\\s*=\\s*captcha\\s*(?:&amp;|\")";
            // Either the empty-feed element while it is visible, or a toast element whose class
            // token may appear anywhere in the attribute.
            expressWebConfig.NullRegex = "\\sclass\\s*=\\s*\"(?:feed-empty[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)|([^\"]*\\s)?bit-lib-toast[\\s\"])";
            expressWebConfig.SuccessRegex = "\\sclass\\s*=\\s*\"feed[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)";
            expressWebConfig.InvalidTexts = new String[]{
                    "其他物流",
                    "查询无结果",
                    "undefined",
            };
            // Barcode and the carrier Name below both read the same cp-info_name element, split at
            // the full-width colon: the name before it, the barcode after it.
            expressWebConfig.RegexFields = new RegexField[]{
                    new RegexField("Barcode", "\\sclass\\s*=\\s*\"cp-info_name[\\s\"][^>]*>[^<]+：([^<]+)<", 1),
                    new RegexField("State", "\\sclass\\s*=\\s*\"package-status[\\s\"][^>]*>([^<]+)<", 1),
            };
            expressWebConfig.CompanyRegexFields = new RegexField[]{
                    new RegexField("Name", "\\sclass\\s*=\\s*\"cp-info_name[\\s\"][^>]*>([^<]+)：[^<]+<", 1),
                    new RegexField("Logo", "\\sclass\\s*=\\s*\"cp-info_thumb[\\s\"][^<]*<img[^>]*\\ssrc\\s*=\\s*\"([^\"]+)\"", 1),
                    new RegexField("OuterPhone", "\\sclass\\s*=\\s*\"cp-info_tel[\\s\"][^<]*官方电话：[^<]*<a[^>]*\\shref\\s*=\\s*\"tel:([\\d\\(\\)（）\\+\\-\\s]+)\"", 1),
            };
            // No space between the date and time: this page has separate date and time elements.
            // ExpressWebStep joins the two captures directly, so a "yyyy-MM-dd" text and an
            // "HH:mm" text become "yyyy-MM-ddHH:mm", which this pattern parses.
            expressWebConfig.DateTimeFormat = "yyyy-MM-ddHH:mm";
            expressWebConfig.StepRegex = "\\sclass\\s*=\\s*\"feed-item[\\s\"][\\s\\S]+?</li\\s*>";
            // ExpressTime is taken separately and later joined to ExpressDate before parsing.
            expressWebConfig.StepRegexFields = new RegexField[]{
                    new RegexField("ExpressContent", "\\sclass\\s*=\\s*\"feed-item_content[\\s\"][^>]*>([\\s\\S]+?)</div\\s*>", 1),
                    new RegexField("ExpressDate", "\\sclass\\s*=\\s*\"feed-item_date[\\s\"][^>]*>[^<]*?(\\d{4}-\\d{2}-\\d{2})", 1),
                    new RegexField("ExpressTime", "\\sclass\\s*=\\s*\"feed-item_time[\\s\"][^>]*>[^<]*?(\\d{2}:\\d{2})", 1),
            };

            expressTaoBaoWebConfig = expressWebConfig;
        }
        return expressTaoBaoWebConfig;
    }

    public static ExpressWebConfig getExpressKuaiDi100WebConfig() {
        if (expressKuaiDi100WebConfig == null) {
            ExpressWebConfig expressWebConfig = new ExpressWebConfig();
            expressWebConfig.UrlFormat = "https://m.kuaidi100.com/result.jsp?nu=%s&com=%s";
            expressWebConfig.UrlFields = new UrlField[]{
                    new UrlField("Barcode"),
                    new UrlField("CompanyCode", true)
            };
            expressWebConfig.LoadingRegex = "\\sclass\\s*=\\s*\"loading[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)";

            // Counts as empty only when a fail or dialog element is visible and a later loading
            // element is hidden, so a result shown while loading continues does not count.
            // SuccessRegex below applies the same rule to the success element.
            expressWebConfig.NullRegex = "\\sclass\\s*=\\s*\"(?:result-fail|global-dialog)[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)[\\s\\S]*?\\sclass\\s*=\\s*\"loading[\\s\"][^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none";
            expressWebConfig.SuccessRegex = "\\sclass\\s*=\\s*\"result-success[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)[\\s\\S]*?\\sclass\\s*=\\s*\"loading[\\s\"][^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none";
            // Both the HTML-escaped and plain forms of the switch-company text are listed, since
            // the text may come from raw markup or decoded text.
            expressWebConfig.InvalidTexts = new String[]{
                    "切换公司&gt;",
                    "切换公司",
                    "undefined",
            };
            expressWebConfig.InvalidImageUrls = new String[]{
                    "/other.png"
            };
            expressWebConfig.RegexFields = new RegexField[]{
                    new RegexField("Barcode", "\\sclass\\s*=\\s*\"select-wrap[\\s\"][^<]*<[a-zA-Z][^>]*>([^<]+)<", 1),
                    new RegexField("State", "\\sclass\\s*=\\s*\"finish[\\s\"][^>]*>([^<]+)<", 1),
            };
            // Logo uses group 2 because group 1 is the optional style prefix ([^"]*;)?. The image
            // URL sits between &quot; entities inside the style attribute's url(...).
            expressWebConfig.CompanyRegexFields = new RegexField[]{
                    new RegexField("Name", "\\sclass\\s*=\\s*\"name[\\s\"][^<]*<[a-zA-Z][^>]*>[^<]*<[a-zA-Z][^>]*>([^<]+)<", 1),
                    new RegexField("Logo", "\\sclass\\s*=\\s*\"logo[\\s\"][^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*background-image\\s*:\\s*url\\s*\\(\\s*&quot;([^\"]+?)&quot;", 2),
                    new RegexField("OuterPhone", "客服电话：\\s*<a[^>]*\\shref\\s*=\\s*\"tel:([\\d\\(\\)（）\\+\\-\\s]+)\"", 1),
            };
            // Fits the captured step time with year, month and day suffix characters and a space
            // before the hour and minute.
            expressWebConfig.DateTimeFormat = "yyyy年MM月dd日 HH:mm";
            expressWebConfig.StepRegex = "\\sclass\\s*=\\s*\"right-box[\\s\"][\\s\\S]+?</li\\s*>";
            expressWebConfig.StepRegexFields = new RegexField[]{
                    new RegexField("ExpressContent", "\\sclass\\s*=\\s*\"text[\\s\"][^>]*>([\\s\\S]+?)</div\\s*>", 1),
                    new RegexField("ExpressDate", "\\sclass\\s*=\\s*\"time[\\s\"][^>]*>[^<]*?(\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2})", 1),
            };

            expressKuaiDi100WebConfig = expressWebConfig;
        }
        return expressKuaiDi100WebConfig;
    }

    public static ExpressWebConfig getExpressTrack123WebConfig() {
        if (expressTrack123Web1Config == null) {
            ExpressWebConfig expressWebConfig = new ExpressWebConfig();
            expressWebConfig.UrlFormat = "https://www.track123.com/cn/track?trackNos=%s&code=%s";
            expressWebConfig.UrlFields = new UrlField[]{
                    new UrlField("Barcode"),
                    new UrlField("CompanyCode", true)
            };
            // Loading is shown by in-progress text inside the status-text element, which the State
            // field reads too. That text is therefore also listed in InvalidTexts.
            expressWebConfig.LoadingRegex = "\\sclass\\s*=\\s*\"status-text[\\s\"][^<]*查询中";

            expressWebConfig.NullRegex = "\\sclass\\s*=\\s*\"no-data[\\s\"]";
            expressWebConfig.SuccessRegex = "\\sclass\\s*=\\s*\"track-list[\\s\"]";
            expressWebConfig.InvalidTexts = new String[]{
                    "查询中",
                    "查询不到",
                    "undefined",
            };
            expressWebConfig.InvalidImageUrls = new String[]{
                    "/30c3624.png",
                    "/51985b9.png"
            };
            expressWebConfig.RegexFields = new RegexField[]{
                    new RegexField("Barcode", "\\sclass\\s*=\\s*\"tracking-no-text[\\s\"][^>]*>([^<]+)<", 1),
                    new RegexField("State", "\\sclass\\s*=\\s*\"status-text[\\s\"][^>]*>([^<]+)<", 1),
            };
            expressWebConfig.CompanyRegexFields = new RegexField[]{
                    new RegexField("Name", "\\sclass\\s*=\\s*\"carrier-name[\\s\"][^>]*>([^<]+)<", 1),
                    new RegexField("Logo", "\\sclass\\s*=\\s*\"carrier-content[\\s\"][^<]*<img[^>]*\\ssrc\\s*=\\s*\"([^\"]+)\"", 1),
            };
            // Includes seconds, matching the ExpressDate capture for this page.
            expressWebConfig.DateTimeFormat = "yyyy-MM-dd HH:mm:ss";
            // Each block runs from a step element to the text of its track-list-desc element,
            // which holds the step time.
            expressWebConfig.StepRegex = "\\sclass\\s*=\\s*\"el-step[\\s\"][\\s\\S]+?\\sclass\\s*=\\s*\"track-list-desc[\\s\"][^<]+<";
            expressWebConfig.StepRegexFields = new RegexField[]{
                    new RegexField("ExpressContent", "\\sclass\\s*=\\s*\"track-list-title[\\s\"][^>]*>([\\s\\S]+?)</div\\s*>", 1),
                    new RegexField("ExpressDate", "\\sclass\\s*=\\s*\"track-list-desc[\\s\"][^>]*>[^<]*?(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})", 1),
            };

            expressTrack123Web1Config = expressWebConfig;
        }
        return expressTrack123Web1Config;
    }
}
