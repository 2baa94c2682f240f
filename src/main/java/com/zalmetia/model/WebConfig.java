/*
 * Rules for reading a web page. Regexes classify the HTML as loading, success, user verification
 * or empty, and the config also holds scripts, URL and regex fields to extract, and texts and
 * image URLs to reject. Each classifier compiles its regex and reports whether it matches anywhere
 * in the HTML.
 */
package com.zalmetia.model;

import com.zalmetia.http.UrlHandler;
import com.zalmetia.validation.Validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public class WebConfig {
    //成功正则
    public String SuccessRegex;
    //加载正则
    public String LoadingRegex;
    //验证正则
    public String VerifyRegex;
    //空正则
    public String NullRegex;
    //初始化js
    public String InitJs;
    //初始化js依赖字段
    public Field[] InitJsFields;
    //成功js
    public String SuccessJs;
    //地址格式
    public String UrlFormat;
    //标记的字段
    public UrlField[] UrlFields;
    //正则字段
    public RegexField[] RegexFields;
    //无效文本
    public String[] InvalidTexts;
    //无效图片地址
    public String[] InvalidImageUrls;
    //是否需要相同地址
    public boolean MustSameUrl;
    //检查间隔
    public long CheckInterval = 100;

    //去掉首尾引号并还原转义的html
    public static String unescapeHtml(String html) {
        // size is the index of the last character, so size > 0 requires at least two characters.
        // For example, the two-character input "" gives size 1 and becomes the empty string.
        int size = html.length() - 1;
        if (size > 0 && html.startsWith("\"") && html.endsWith("\"")) {
            String newHtml = html.substring(1, size);
            String unescaped = null;
            try {
                unescaped = StringEscapeUtils.unescapeJava(newHtml);
            } catch (Throwable e) {
                //失败时使用下面的手动替换
            }
            // The fallback undoes only the escapes for <, >, =, newline and quote; any other
            // escape stays as written.
            if (unescaped == null) {
                newHtml = newHtml.replace("\\u003C", "<");
                newHtml = newHtml.replace("\\u003E", ">");
                newHtml = newHtml.replace("\\u003D", "=");
                newHtml = newHtml.replace("\\n", "\n");
                newHtml = newHtml.replace("\\\"", "\"");
                return newHtml;
            }
            return unescaped;
        }
        return html;
    }

    //是否有效文本
    public boolean isValidText(String text) {
        if (InvalidTexts != null) {
            for (String invalidText : InvalidTexts) {
                // Each entry must equal the whole text, ignoring case. A null text matches no
                // entry and so counts as valid.
                if (invalidText.equalsIgnoreCase(text)) {
                    return false;
                }
            }
        }
        return true;
    }

    //获取有效的图片地址
    public String getValidImageUrl(String url) {
        if (InvalidImageUrls != null) {
            for (String invalidImageUrl : InvalidImageUrls) {
                // Suffix match: an entry rejects every URL that ends with it. A null
                // InvalidImageUrls accepts all URLs.
                if (url.endsWith(invalidImageUrl)) {
                    return null;
                }
            }
        }
        // URLs that pass are resolved against UrlFormat by UrlHandler.
        return new UrlHandler().getAbsoluteUrl(url, UrlFormat);
    }

    //是否有关键字
    public boolean hasKey(String html, String regex) {
        // A blank regex counts as no match, so isUserVerify, isNull and isSuccess answer false
        // when their regex is unset.
        if (Validation.isBlank(regex)) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);
        return matcher.find();
    }

    //是否是加载页面
    public boolean isLoading(String html) {
        if (Validation.isBlank(LoadingRegex)) {
            // Unlike the other checks, a blank LoadingRegex makes every page count as loading.
            return true;
        }
        Pattern pattern = Pattern.compile(LoadingRegex);
        Matcher matcher = pattern.matcher(html);
        return matcher.find();
    }

    //是否用户验证
    public boolean isUserVerify(String html) {
        return hasKey(html, VerifyRegex);
    }

    //是否为空页面
    public boolean isNull(String html) {
        return hasKey(html, NullRegex);
    }

    //是否是成功页面
    public boolean isSuccess(String html) {
        return hasKey(html, SuccessRegex);
    }
}
