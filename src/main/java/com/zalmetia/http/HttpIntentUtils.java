package com.zalmetia.http;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.zalmetia.R;
import com.zalmetia.view.extend.ToastDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpIntentUtils {

    private static final Pattern ACCEPTED_URI_SCHEME =
            Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    private Context mActivity = null;

    public HttpIntentUtils(Context context) {
        mActivity = context;
    }

    /**
     * 打开String url
     *
     * @param url
     * @param noOthers
     * @return
     */
    public boolean openUrl(String url, boolean noOthers) {
        // True means blocked or launched. In the isUrl branch the prefix result replaces noOthers;
        // otherwise noOthers is kept when nothing starts or when parsing throws.
        boolean tmpnoOthers = noOthers;
        if (isUrl(url)) {
            tmpnoOthers = openWechatUrl(url);
        } else if (openWechat(url)) {
            tmpnoOthers = true;
        } else {
            // 创建intent
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves resolution to action, data and BROWSABLE
                // rather than to an explicit target in the URI; setSelector needs API 15.
                intent.setComponent(null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }

                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                    tmpnoOthers = true;
                }
            } catch (Throwable ex) {
            }
        }
        return tmpnoOthers;
    }

    public boolean isUrl(String url) {
        // url must not be null here.
        url = url.toLowerCase();
        Matcher m = ACCEPTED_URI_SCHEME.matcher(url);
        return m.matches();
    }

    public boolean isWechatUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        url = url.toLowerCase();
        return url.startsWith("weixin://");
    }

    public boolean isWechatOfficialUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        url = url.toLowerCase();
        return (url.startsWith("http://weixin.qq.com/") || url.startsWith("https://weixin.qq.com/r/"));
    }

    public boolean isWechatProfileUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        url = url.toLowerCase();
        return (url.startsWith("http://u.wechat.com/") || url.startsWith("https://u.wechat.com/"));
    }

    public boolean openWechat(String url) {
        if (isWechatUrl(url)) {
            ToastDialog.show(mActivity, mActivity.getResources().getString(R.string.wechat_shield), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public boolean openWechatUrl(String url) {
        if (isWechatOfficialUrl(url) || isWechatProfileUrl(url)) {
            ToastDialog.show(mActivity, mActivity.getResources().getString(R.string.wechat_shield), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }
}
