/*
 * Builds the system notification for a download and can post it at once.
 * createDownloadNotification registers a silent, high-importance "Download" channel on Android 8
 * and later. It fills a builder with a title, text and a 0–100 progress bar, then chooses what a
 * tap does: open DownloadNotificationClickActivity with the file uri, send the restart action to
 * DownloadService, or plainly start DownloadService while the download is ongoing.
 * downloadData.notificationId is used both as the notification id and as the PendingIntent request
 * code, so later calls for the same download replace the earlier notification and intent.
 */
package com.zalmetia.notification;

import static com.zalmetia.MainApplication.getResString;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalmetia.DownloadNotificationClickActivity;
import com.zalmetia.DownloadService;
import com.zalmetia.R;
import com.zalmetia.download.DownloadData;

/**
 * 系统消息通知模块
 */
public class NotificationUnits {

    /**
     * 记录消息 Id
     */
    private static int notificationId = 1;

    /**
     * 创建消息 Id
     */
    public static int getNotificationId() {
        // Pre-increment makes the first id 2, then 3 and so on; the counter is a static field, so
        // it starts over when the process starts again.
        ++notificationId;
        return notificationId;
    }

    /**
     * 创建消息
     */
    public static Notification createDownloadNotification(Context context, boolean isNotify, DownloadData downloadData, String content, int progress, Uri uri, boolean isRestart) {
        // 兼容 Android SDK 26 + 通知列消息
        NotificationManagerCompat mNotifyManager = NotificationManagerCompat.from(context);
        // Notification channels exist only from API 26; on older devices the channel id given to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Download", getResString(R.string.download), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);              // 震动设置
            notificationChannel.enableLights(false);                 // 指示灯
            notificationChannel.setSound(null, null);                // 提示音
            notificationChannel.setBypassDnd(true);                  // 设置绕过免打扰模式

            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        // The id "Download" must match the channel created above. Progress is out of 100, so a
        // caller passing 45 shows the bar 45% full.
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, "Download")
                .setSmallIcon(R.mipmap.icon)                         // 小图标
                .setContentTitle(getResString(R.string.downloading) + " " + downloadData.title)    // 设置标题
                .setContentText(content)                             // 文本内容
                .setProgress(100, progress, false)   // 进度
                .setWhen(System.currentTimeMillis());

        // A uri takes precedence over isRestart; a finished download opens the installer activity
        // even if isRestart is true.
        if (uri != null) {
            // 下载完成后点击安装
            Intent install = new Intent(context, DownloadNotificationClickActivity.class);
            install.setPackage(context.getPackageName());
            install.putExtra("data", downloadData);
            install.putExtra("uri", uri);
            // 授予读取 uri 的权限
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_UPDATE_CURRENT with the per-download request code replaces the extras of an
            // existing PendingIntent instead of keeping the old data; FLAG_IMMUTABLE is required
            // on API 31 and later.
            PendingIntent intent = PendingIntent.getActivity(context, downloadData.notificationId, install, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent)
                    .setAutoCancel(true);                            // 设置打开后取消通知
        } else if (isRestart) {
            // 点击重试
            Intent retry = new Intent(context, DownloadService.class);
            retry.setPackage(context.getPackageName());
            // This action string is what separates a retry from the plain start sent while
            // downloading.
            retry.setAction("com.zalmetia.download.restart.action");
            retry.putExtra("data", downloadData);
            retry.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent intent = PendingIntent.getService(context, downloadData.notificationId, retry, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);
        } else {
            // 下载中
            Intent cancel = new Intent(context, DownloadService.class);
            // This intent carries neither an action nor extras, so the service receives it without
            // the download data.
            cancel.setPackage(context.getPackageName());
            cancel.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent intent = PendingIntent.getService(context, downloadData.notificationId, cancel, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent)
                    .setOngoing(true);                               // 设置为进行中
        }
        Notification notification = builder.build();
        // With isNotify false nothing is posted; the caller gets the built notification to use
        // itself.
        if (isNotify) {
            mNotifyManager.notify(downloadData.notificationId, notification);
        }
        return notification;
    }
}
