package com.zalmetia.http;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zalmetia.FeedbackActivity;
import com.zalmetia.R;
import com.zalmetia.json.JsonManager;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

/**
 * 直接处理地址
 */
public class NativeAppHandler {

    private final Activity activity;

    public NativeAppHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否官方域名
     */
    public static boolean isOfficialUrl(String url) {

        if (Validation.isBlank(url)) return false;

        UrlHandler handler = new UrlHandler();
        String host = handler.getDomainName(url);

        return !Validation.isBlank(host) && host.toLowerCase().endsWith(".scanning.example");
    }

    /**
     * 打开地址
     * @param url           地址
     * @param onlyUrlShow   无法打开时返回的值
     */
    public boolean openUrl(String url, boolean onlyUrlShow) {

        // Strings that Validation.isUrl accepts are left to the caller by returning false.
        if (Validation.isUrl(url)) return false;

        if (url.equals("junba://feedback")) {

            activity.startActivity(new Intent(activity, FeedbackActivity.class));
            return true;
        }

        if (url.startsWith("junba://activity=")) {

            url = url.substring(17);

            if (Validation.isBlank(url)) ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
            else {

                ActivityInfo info = JsonManager.fromJson(url, ActivityInfo.class);

                if (info == null || !info.click(activity)) {
                    ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                }
            }

            return true;
        }

        if (url.startsWith("junba://action=")) {

            try {

                url = url.substring(15);

                if (Validation.isBlank(url)) ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                else {

                    Intent intent = new Intent(url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Throwable throwable) {
                ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
            }

            return true;
        }

        if (url.equals("junba://permission")) {

            PermissionManager.openPermissionSetting(activity);
            return true;
        }

        try {

            // Any other string is parsed as an intent URI. Adding BROWSABLE and clearing the
            // component and selector means only activities whose filters accept browsable intents
            // are matched.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Throwable ignored) {
        }

        // Nothing could be opened, so the caller's onlyUrlShow value becomes the result.
        return onlyUrlShow;
    }
}
