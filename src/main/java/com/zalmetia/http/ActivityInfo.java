/*
 * Describes an activity to open, deserialized from JSON by NativeAppHandler, and launches it from
 * click with extras built from params.
 */
package com.zalmetia.http;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.message.MessageParam;
import com.zalmetia.model.social.SocialComment;
import com.zalmetia.validation.Validation;

import java.io.Serializable;
import java.util.List;

/**
 * 当前活动信息
 */
public class ActivityInfo {

    /**
     * 应用程序包名
     */
    public String AppPackage;

    /**
     * 应用程序活动类名
     */
    public String AppClass;

    /**
     * 是否重启动(0:否,1:是)
     * 重启动时,会将reStart参数重新传递过去
     */
    public Integer IsReStart;

    /**
     * 参数列表
     */
    public List<MessageParam> params;

    /**
     * 点击
     */
    public boolean click(Context context) {

        try {

            // Without a class name there is nothing to launch, so false is returned.
            if (Validation.isBlank(AppClass)) return false;

            Intent intent = null;
            String packageName = context.getPackageName();

            // A missing package name, or this app's own, means the class lives in this app and is
            // loaded by name.
            if (Validation.isBlank(AppPackage) || AppPackage.equals(packageName)) {

                // Short names are qualified with the app package: ".ui.Main" and "ui.Main" both
                // become "com.pkg.ui.Main". The field itself is rewritten, so later calls see the
                // full name and leave it alone.
                if (AppClass.startsWith(".")) AppClass = packageName + AppClass;
                else if (!AppClass.contains(packageName)) {
                    AppClass = packageName + "." + AppClass;
                }

                // Class.forName throws when the class is absent; the catch below turns that into
                // false.
                intent = new Intent(context, Class.forName(AppClass));
                intent.setPackage(packageName);

                if (IsReStart != null && IsReStart == 1) {
                    intent.putExtra("reStart", true);
                }
            } else {

                // Another app's activity is addressed by explicit component, and the reStart extra
                // is never added on this path.
                intent = new Intent();
                intent.setComponent(new ComponentName(AppPackage, AppClass));
            }

            if (params != null && !params.isEmpty()) {

                for (int index = 0; index < params.size(); index++) {

                    MessageParam param = params.get(index);

                    // Values are parsed by ValueType. A value that does not parse, such as "abc"
                    // for Int, throws and nothing is launched. Unknown types are put as plain
                    // strings.
                    if ("Int".equals(param.ValueType)) {
                        intent.putExtra(param.ParamKey, Integer.parseInt(param.ParamValue));
                    } else if ("Double".equals(param.ValueType)) {
                        intent.putExtra(param.ParamKey, Double.parseDouble(param.ParamValue));
                    } else if ("Bool".equals(param.ValueType)) {
                        intent.putExtra(param.ParamKey, Boolean.parseBoolean(param.ParamValue));
                    } else if ("Comment".equals(param.ValueType)) {
                        intent.putExtra(param.ParamKey, (Serializable) JsonManager.fromJson(param.ParamValue, SocialComment.class));
                    } else {
                        intent.putExtra(param.ParamKey, param.ParamValue);
                    }
                }
            }

            // NEW_TASK lets the context be something other than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Returns true only when an activity resolves and has been started.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable ignored) {
        }

        return false;
    }
}
