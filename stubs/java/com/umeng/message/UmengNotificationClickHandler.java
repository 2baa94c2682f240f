// Stand-in for Umeng Push's UmengNotificationClickHandler: opens what a clicked message's after_open names.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler
{
    public void handleMessage(Context context, UMessage message)
    {
        if ("go_url".equals(message.after_open))
        {
            openUrl(context, message);
        }
        else if ("go_activity".equals(message.after_open))
        {
            openActivity(context, message);
        }
        else if ("go_custom".equals(message.after_open))
        {
            dealWithCustomAction(context, message);
        }
        else
        {
            launchApp(context, message);
        }
    }

    public void launchApp(Context context, UMessage message)
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null)
        {
            start(context, intent, message);
        }
    }

    public void openUrl(Context context, UMessage message)
    {
        if (message.url != null)
        {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)), message);
        }
    }

    public void openActivity(Context context, UMessage message)
    {
        if (message.activity != null)
        {
            start(context, new Intent().setClassName(context, message.activity), message);
        }
    }

    public void dealWithCustomAction(Context context, UMessage message)
    {
    }

    private void start(Context context, Intent intent, UMessage message)
    {
        if (message.extra != null)
        {
            for (Map.Entry<String, String> entry : message.extra.entrySet())
            {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
