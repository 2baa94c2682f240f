/*
 * Checks whether URLs belong to the SDK's own domains by testing whether the lowercased host,
 * parsed with java.net.URL, contains any entry of DOMAIN_KEYWORDS. filterOwnDomainUrls applies
 * that test to each element of a list.
 */
package com.hihonor.adsdk.base.util;

import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.hihonor.adsdk.common.log.Logger;

/**
 * Url工具类
 *
 */
public class UrlUtils {
    private static final String TAG = "UrlUtils";

    // 自有域名关键字
    private static final List<String> DOMAIN_KEYWORDS = new ArrayList<>(Collections.singletonList("honor"));

    /**
     * 判断URL的域名是否包含自有域名关键字
     *
     * @param url 待判断的URL
     * @return true：是自有域名，false：不是自有域名
     */
    public static boolean isOwnDomainUrl(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // A malformed URL or an unknown protocol throws MalformedURLException, which the catch
            // below turns into false.
            URL urlObj = new URL(url);
            String host = urlObj.getHost();

            if (TextUtils.isEmpty(host)) {
                return false;
            }

            for (String domain : DOMAIN_KEYWORDS) {
                // This is a substring test, so any host that contains a keyword anywhere counts as
                // a match.
                if (host.toLowerCase().contains(domain)) {
                    return true;
                }
            }

            return false;
        } catch (Throwable th) {
            Logger.warn(TAG, "isHonorUrl error = " + th);
        }

        return false;
    }

    /**
     * 过滤自有域名URL
     *
     * @param urlList URL列表
     * @return 自有域名URL列表
     */
    public static List<String> filterOwnDomainUrls(final List<String> urlList) {
        // urlList must be non-null. Order and duplicates are kept, and null or empty entries are
        // skipped because isOwnDomainUrl returns false for them.
        List<String> matchedUrlList = new ArrayList<>();
        for (String url : urlList) {
            if (isOwnDomainUrl(url)) {
                matchedUrlList.add(url);
            }
        }
        return matchedUrlList;
    }
}
