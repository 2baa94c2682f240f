/*
 * Reads page metadata out of raw HTML strings and opens links, either in the app's own web
 * activities or in other installed apps. getTitle, getDescription and getIcon scan the HTML with
 * the compiled patterns held in the fields. getIcon passes a found href to getAbsoluteUrl, which
 * resolves it against the page URL using getHttpName and getDomainName. The external launchers
 * check resolveActivity before starting and show a ToastDialog message when no app handles the
 * intent or the launch throws. The help and product helpers all end in openUrl, and
 * openMarketComment falls back to openMarket.
 */
package com.zalmetia.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.zalmetia.R;
import com.zalmetia.WebConcealActivity;
import com.zalmetia.WebUrlActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHandler {
    private final Pattern patternHttpName = Pattern.compile("^(https|http)://", Pattern.CASE_INSENSITIVE);
    private final Pattern patternDomainName = Pattern.compile("://([^/?#]+)");
    private final Pattern patternTitle = Pattern.compile("<title>([^>]+)</title>", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a whole description meta tag in either quote style; patternContent is then run only
     * on that tag's text.
     */
    private final Pattern patternDescription = Pattern.compile("<meta[^>]*\\sname\\s*=\\s*[\"']description[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private final Pattern patternContent = Pattern.compile("\\scontent\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts rel "icon" or "shortcut icon"; patternHref then reads the href from the matched tag
     * only.
     */
    private final Pattern patternIcon = Pattern.compile("<link[^>]*\\srel\\s*=\\s*[\"'](shortcut )?icon[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private final Pattern patternHref = Pattern.compile("\\shref\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Falls back to "http" when the url has no leading http or https scheme.
     */
    private String getHttpName(String url) {
        Matcher matcher = patternHttpName.matcher(url);
        return matcher.find() ? matcher.group(1) : "http";
    }

    public String getDomainName(String url) {
        Matcher matcher = patternDomainName.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Resolves url against the page address fromUrl by its prefix: "//", "/", "./", "../" or a
     * bare path. Any case the branches cannot resolve returns url unchanged. Anything
     * Validation.isUrl accepts is returned before any branch runs.
     */
    public String getAbsoluteUrl(String url, String fromUrl) {
        if (Validation.isUrl(url)) {//完整的 Url 直接返回
            return url;
        }
        if (url.startsWith("//")) {//绝对路径
            return getHttpName(fromUrl) + ":" + url;
        } else if (url.startsWith("/")) {//域内绝对路径
            return getHttpName(fromUrl) + "://" + getDomainName(fromUrl) + url;
        } else if (url.startsWith("./")) {//相对路径
            int index = fromUrl.lastIndexOf("/");
            if (index > 0 && index == fromUrl.indexOf("//") + 1) {
                fromUrl += "/";
                index = fromUrl.length() - 1;
            }
            if (index > 0) {
                return fromUrl.substring(0, index) + url.substring(1);
            }
        } else if (url.startsWith("../")) {//上级目录
            String temp = "" + fromUrl;
            // After += 2, min marks the end of "://"; a cut at or before it would reach into the
            // scheme, so resolution gives up there.
            int min = temp.indexOf("//");//最多返回到这里
            if (min > 0) {
                min += 2;
                String relUrl = "" + url;
                //计算一共有多少个 ../
                int number = 1;
                // number starts at 1, so the first cut drops the page's file name and each "../"
                // drops one more directory. Every "../" in url is counted, and relUrl keeps only
                // the text after the last one.
                int index = relUrl.indexOf("../");
                while (index >= 0) {
                    number++;
                    relUrl = relUrl.substring(index + 3);
                    index = relUrl.indexOf("../");
                }
                boolean isResult = true;
                for (int i = 0; i < number; i++) {
                    int index0 = temp.lastIndexOf("/");
                    if (index0 <= 0 || index0 <= min) {
                        isResult = false;
                        break;
                    }
                    temp = temp.substring(0, index0);
                }
                if (isResult) {
                    return temp + "/" + relUrl;
                }
            }
        } else {//子目录
            int index = fromUrl.lastIndexOf("/");
            if (index > 0 && index == fromUrl.indexOf("//") + 1) {
                fromUrl += "/";
                index = fromUrl.length() - 1;
            }
            if (index > 0) {
                url = fromUrl.substring(0, index + 1) + url;
            }
        }
        return url;
    }

    /**
     * Returns the trimmed text of the first title element with non-blank content, skipping blank
     * ones, or "" when none matches.
     */
    public String getTitle(String html) {
        String title = "";
        //<title>([^>]+)</title>
        Matcher matcher = patternTitle.matcher(html);
        while (matcher.find()) {
            String str = matcher.group(1).trim();
            if (str.length() > 0) {
                title = str;
                break;
            }
        }
        return title;
    }

    /**
     * Returns the first trimmed, non-empty content value among description meta tags in order, or
     * "" if there is none; a tag without content is skipped.
     */
    public String getDescription(String html) {
        String description = "";
        //<meta[^>]*\sname\s*=\s*["']description["'][^>]*>
        Matcher matcher = patternDescription.matcher(html);
        while (matcher.find()) {
            String str = matcher.group();
            //\scontent\s*=\s*["']([^"']+)["']
            Matcher matcher2 = patternContent.matcher(str);
            if (matcher2.find()) {
                str = matcher2.group(1).trim();
                if (str.length() > 0) {
                    description = str;
                    break;
                }
            }
        }
        return description;
    }

    /**
     * Returns the href of the first icon link tag that has one, made absolute against fromUrl.
     * With no such tag it uses "/favicon.ico" at the root of fromUrl's host, keeping its scheme.
     */
    public String getIcon(String fromUrl, String html) {
        //<link[^>]*\srel\s*=\s*["'](shortcut )?icon["'][^>]*>
        Matcher matcher = patternIcon.matcher(html);
        while (matcher.find()) {
            String tagName = matcher.group();
            //\shref\s*=\s*["']([^"']+)["']
            Matcher matcher2 = patternHref.matcher(tagName);
            if (matcher2.find()) {
                return getAbsoluteUrl(matcher2.group(1), fromUrl);
            }
        }
        //默认存放在站点上
        return getHttpName(fromUrl) + "://" + getDomainName(fromUrl) + "/favicon.ico";
    }

    /**
     * A blank url, a missing handler and a thrown error each end in their own toast instead of a
     * launch.
     */
    public void openBrowser(Context context, String url) {
        try {
            if (Validation.isBlank(url)) {
                ToastDialog.show(R.string.url_empty, Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Without NEW_TASK, startActivity rejects a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    ToastDialog.show(R.string.url_no_app, Toast.LENGTH_SHORT);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Throwable tr) {
            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
        }
    }

    public void openUrl(Context context, String url, boolean isUseAd, boolean isUseFull, boolean isHorizontal, boolean isHideScroll, boolean isUploadFile, boolean isDownloadFile, boolean isExternalLink, boolean isCookies, boolean isDebug) {
        openUrl(context, url, isUseAd, isUseFull, isHorizontal, isHideScroll, isUploadFile, isDownloadFile, isExternalLink, isCookies, isDebug, null);
    }

    /**
     * Starts WebUrlActivity with the url and nine flags as extras; the overload above passes a
     * null filter.
     */
    public void openUrl(Context context, String url, boolean isUseAd, boolean isUseFull, boolean isHorizontal, boolean isHideScroll, boolean isUploadFile, boolean isDownloadFile, boolean isExternalLink, boolean isCookies, boolean isDebug, String urlJsFilter) {
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("url", url);
        // Each flag is stored by position under the key on its line, and the keys differ from the
        // parameter names: isUseFull is read as isDirectExit, isHorizontal as isPrivate and
        // isDebug as isSslTrust.
        intent.putExtra("isShowAd", isUseAd);
        intent.putExtra("isDirectExit", isUseFull);
        intent.putExtra("isPrivate", isHorizontal);
        intent.putExtra("isOpenNativeApp", isHideScroll);
        intent.putExtra("isDownloadEable", isUploadFile);
        intent.putExtra("isUploadEable", isDownloadFile);
        intent.putExtra("isPopupEable", isExternalLink);
        intent.putExtra("isCache", isCookies);
        intent.putExtra("isSslTrust", isDebug);
        // The filter extra is left out when Validation.isBlank reports it blank or when it is the
        // literal "[]".
        if (!Validation.isBlank(urlJsFilter) && !urlJsFilter.equals("[]")) {
            intent.putExtra("urlJsFilter", urlJsFilter);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openHelp(Context context) {
        // Opens a fixed page with the app's version code as a query parameter; the first two flags
        // are false and the other seven true, and the two methods below reuse this pattern.
        openUrl(context, "http://m.app-help.example/Scanning/help.html?from=app&version=" + ConfigManager.getVersionCode(), false, false, true, true, true, true, true, true, true);
    }

    public void openCameraHelp(Context context) {
        openUrl(context, "http://m.app-help.example/Scanning/camera.html?from=app&version=" + ConfigManager.getVersionCode(), false, false, true, true, true, true, true, true, true);
    }

    public void openLocation(Context context) {
        openUrl(context, "http://m.app-help.example/Scanning/location.html?from=app&version=" + ConfigManager.getVersionCode(), false, false, true, true, true, true, true, true, true);
    }

    /**
     * Appends the UTF-8 URL-encoded keyword to the operator's ProductSearchUrl. Any failure, such
     * as a null keyword or missing settings, is dropped without telling the user.
     */
    public void openProduct(Context context, String keyword) {
        try {
            String productSearchUrl = OperatorInfo.getInstance().getScanningSetting().ProductSearchUrl + URLEncoder.encode(keyword, "UTF-8");
            openUrl(context, productSearchUrl, false, false, false, true, true, true, true, false, true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Starts WebConcealActivity with only the url extra. There is no handler check or catch here,
     * so a failed start reaches the caller.
     */
    public void openConcealUrl(Context context, String url) {
        Intent intent = new Intent(context, WebConcealActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a fixed custom-scheme link and shows open_failed both when nothing handles it and when
     * the launch throws.
     */
    public void openQQ(Context context) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=person&source=qrcode"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable tr) {
            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
        }
    }

    public void openEmail(Context context, String email) {
        try {
            // The address is appended to "mailto:" without encoding.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                ToastDialog.show(R.string.email_no_app, Toast.LENGTH_SHORT);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable tr) {
            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Tries up to three store routes in order and returns true once one is launched. It returns
     * false when none resolves or anything throws, for example a null packageName.
     */
    public boolean openMarket(Context context, String packageName) {
        try {
            // This route runs only for another app's package on a device whose Build.MANUFACTURER
            // matches, ignoring case. It always returns true, opening the store's web page in
            // WebUrlActivity when no app takes the market link.
            if (!packageName.equals(context.getPackageName()) && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details/detailmini?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    openUrl(context, "https://m.app.mi.com/details?id=" + packageName, false, false, false, true, true, true, true, true, true);
                } else {
                    context.startActivity(intent);
                }
                return true;
            }
            // The nested try lets a failure with the explicit store intent fall through to the
            // generic details link.
            try {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Throwable ignored) {
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Only the first store in the chain whose installed version code reaches its minimum is tried,
     * because the checks form an else-if chain. If that store cannot take the intent, or if no
     * store qualifies and nothing handles the generic comments link, the method falls back to
     * openMarket.
     */
    public boolean openMarketComment(Activity activity) {
        String packageName = activity.getPackageName();
        //跳转到指定应用市场的评论页面
        try {
            if (ConfigManager.getVersionCode(activity, "com.hihonor.appmarket") >= 160036301L) {//荣耀应用市场
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://comment?id=" + packageName));
                intent.setPackage("com.hihonor.appmarket");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
                    activity.startActivity(intent);
                    return true;
                }
            } else if (ConfigManager.getVersionCode(activity, "com.heytap.market") >= 84000L) {//OPPO应用市场
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.heytap.market");
                intent.setData(Uri.parse("oaps://mk/developer/comment?pkg=" + packageName));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
                    // Request code 100 delivers a result to this activity's onActivityResult; the
                    // other branches start without a result.
                    activity.startActivityForResult(intent, 100);
                    return true;
                }
            } else if (ConfigManager.getVersionCode(activity, "com.oppo.market") >= 84000L) {//OPPO应用市场
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.oppo.market");
                intent.setData(Uri.parse("oaps://mk/developer/comment?pkg=" + packageName));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
                    activity.startActivityForResult(intent, 100);
                    return true;
                }
            } else if (ConfigManager.getVersionCode(activity, "com.bbk.appstore") >= 5020L) {//vivo应用市场
                // This store receives the ordinary details link with a th_name parameter instead
                // of a comment link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&th_name=need_comment"));
                intent.setPackage("com.bbk.appstore");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
                    activity.startActivity(intent);
                    return true;
                }
            } else {//其他应用市场
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://comments?id=" + packageName));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {//可以接收
                    activity.startActivity(intent);
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        // Since packageName is this app's own, openMarket skips its manufacturer branch.
        return openMarket(activity, packageName);
    }
}
