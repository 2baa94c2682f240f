/*
 * Holds one ad's display, timing, animation and target fields, and turns a tap on it into an
 * action. The click overloads funnel into one method that picks a close callback, an explicit
 * activity named by AppClass, or a DeepLink. For the last two it builds an Intent filled from
 * AppParam JSON and caller params. Any failure, such as a missing class or a malformed URI, ends
 * in an open_failed toast.
 */
package com.zalmetia.model.ad.info;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.R;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.message.MessageParam;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;
import java.util.List;

public class AdInfo {
    public String AdId;
    public String AdKey;
    public String AdType;
    public String AdTitle;
    public Integer AdIconRes;
    public String AdDes;
    public String AdIconUrl;
    public int ShowIndex;
    /**
     * 是否为广告
     */
    public int IsAd = 0;
    /**
     * 是否可以关闭
     */
    public int IsCanClose = 0;
    /**
     * Store value passed to AppManager.isShieldStore; a match shows the close control even when
     * IsCanClose is 0.
     */
    public String CanCloseStore;
    public String ShieldRect;
    public String ShieldStore;
    /**
     * 广告有效时间
     */
    public Date StartDate;
    public Date DeadlineDate;
    /**
     * 动画类型、动画时长、起始值和终止值
     */
    public String AnimType;
    public Long AnimTime;
    public Float AnimFrom;
    public Float AnimTo;

    /**
     * 深度链接唤醒
     */
    public String DeepLink;
    /**
     * 深度链接无法唤醒失败Url
     */
    public String LinkFailUrl;
    /**
     * 深度链接无法唤醒失败提示
     */
    public String LinkFailMsg;

    /**
     * 应用包名
     */
    public String AppPackage;
    /**
     * 应用标识
     */
    public String AppId;
    /**
     * 应用主类
     */
    public String AppClass;
    /**
     * 应用参数
     */
    public String AppParam;
    /**
     * 应用最高版本
     */
    public Integer AppMaxVersion;
    /**
     * 应用最低版本
     */
    public Integer AppMinVersion;

    /**
     * 点击Url过滤器
     */
    public String UrlJsFilter;

    /**
     * Only IsCanClose equal to exactly 1 forces the close control; any other value, such as 2,
     * falls back to the store check.
     */
    public boolean isShowClose() {
        return this.IsCanClose == 1 || AppManager.getInstance().isShieldStore(this.CanCloseStore);
    }

    public void click(Context context) {
        this.click(context, null);
    }

    public void click(Context context, OnActionListener onActionListener) {
        this.click(context, onActionListener, null);
    }

    /**
     * Only the first branch that applies runs; with no AdClose listener match and both AppClass
     * and DeepLink blank, the tap does nothing, and the shorter overloads pass null listener and
     * params.
     */
    @SuppressLint("QueryPermissionsNeeded")
    public void click(Context context, OnActionListener onActionListener, List<MessageParam> params) {
        try {
            if (onActionListener != null && "AdClose".equals(AdKey)) {
                onActionListener.onAction();
            } else if (!Validation.isBlank(this.AppClass)) {
                String packageName = context.getPackageName();
                Intent intent;
                // 包名不同
                if (Validation.isBlank(this.AppPackage) || this.AppPackage.equals(packageName)) {
                    // A leading dot means a name relative to the package. For example, ".ui.Main"
                    // becomes "com.zalmetia.ui.Main" when the package is "com.zalmetia".
                    if (this.AppClass.startsWith(".")) {
                        intent = new Intent(context, Class.forName(packageName + this.AppClass));
                    } else if (this.AppClass.contains(packageName)) {
                        intent = new Intent(context, Class.forName(this.AppClass));
                    } else {
                        intent = new Intent(context, Class.forName(packageName + "." + this.AppClass));
                    }
                    intent.setPackage(packageName);
                } else {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(this.AppPackage, this.AppClass));
                }

                // AppParam is a JSON list of MessageParam; each entry writes itself into the
                // intent, and the caller's params are applied after these.
                if (!Validation.isBlank(this.AppParam)) {
                    List<MessageParam> messageParams = JsonManager.fromJson(this.AppParam, new TypeToken<List<MessageParam>>() {
                    });
                    if (messageParams != null && !messageParams.isEmpty()) {
                        for (int i = 0; i < messageParams.size(); i++) {
                            messageParams.get(i).fillIntent(intent);
                        }
                    }
                }
                // The literal string [] counts as an empty filter list and is not passed on.
                if (!Validation.isBlank(this.UrlJsFilter) && !this.UrlJsFilter.equals("[]")) {
                    intent.putExtra("urlJsFilter", this.UrlJsFilter);
                }
                if (params != null && !params.isEmpty()) {
                    for (int i = 0; i < params.size(); i++) {
                        params.get(i).fillIntent(intent);
                    }
                }

                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; checking resolution first turns a missing handler into a
                // toast.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                } else {
                    context.startActivity(intent);
                }
            } else if (!Validation.isBlank(this.DeepLink)) {
                // URI_INTENT_SCHEME also accepts intent: URIs carrying extras and components; a
                // malformed link throws URISyntaxException into the catch.
                Intent intent = Intent.parseUri(this.DeepLink, Intent.URI_INTENT_SCHEME);
                // Requiring a browsable activity and clearing component and selector make the
                // system resolve the link from its action and data, not from a target named inside
                // it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Strips every URI grant flag the link may carry, so the started activity receives
                // no read, write, persistable or prefix URI permission through it.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                if (!Validation.isBlank(this.AppParam)) {
                    List<MessageParam> messageParams = JsonManager.fromJson(this.AppParam, new TypeToken<List<MessageParam>>() {
                    });
                    if (messageParams != null && !messageParams.isEmpty()) {
                        for (int i = 0; i < messageParams.size(); i++) {
                            messageParams.get(i).fillIntent(intent);
                        }
                    }
                }
                if (params != null && !params.isEmpty()) {
                    for (int i = 0; i < params.size(); i++) {
                        params.get(i).fillIntent(intent);
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When nothing handles the link, LinkFailUrl is opened and LinkFailMsg shown;
                // either, both or neither may be set, and with neither the tap is silent.
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    if (!Validation.isBlank(this.LinkFailUrl)) {
                        UrlHandler urlHandler = new UrlHandler();
                        urlHandler.openUrl(context, this.LinkFailUrl, false, false, false, true, true, true, true, false, true);
                    }
                    if (!Validation.isBlank(this.LinkFailMsg)) {
                        ToastDialog.show(this.LinkFailMsg, Toast.LENGTH_SHORT);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable sends any failure from class loading, JSON parsing, fillIntent or
            // startActivity to this one toast.
            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
        }
    }
}
