/*
 * Runs file downloads as a foreground service. Each start intent with the download or retry action
 * carries a serialized DownloadData; the service builds a progress notification for it, promotes
 * itself to the foreground and starts a DownloadTask. The shared listener turns progress into
 * notification updates, and on success or failure it shows a toast, posts a result notification
 * and decrements the running-download count. The service stops itself only when that count reaches
 * zero, passing the most recent start ID. Intents with another action or no action start nothing.
 */
package com.zalmetia;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.zalmetia.download.DownloadData;
import com.zalmetia.download.DownloadListener;
import com.zalmetia.download.DownloadTask;
import com.zalmetia.file.FileManager;
import com.zalmetia.notification.NotificationUnits;
import com.zalmetia.view.extend.ToastDialog;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    public static final String downloadAction = "com.zalmetia.download.action";// 下载
    public static final String downloadRestartAction = "com.zalmetia.download.restart.action";// 下载重试

    /**
     * Incremented just before each DownloadTask starts and decremented in onSuccess and onFailed;
     * when it returns to zero, the service stops.
     */
    private int activeDownloads;// 进行中的下载数
    /**
     * Updated on every onStartCommand, including intents that start nothing, so stopSelf receives
     * the newest start ID seen so far. Example: downloads started with IDs 1 and 2 give a count of
     * 2; the first to finish leaves 1, and the second drops it to 0 and calls stopSelf(2).
     */
    private int lastStartId;// 最近一次启动ID

    /**
     * Each callback counts its download as finished and stops the service with the latest startId
     * only when no download is still running.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(DownloadData downloadData, int progress) {
            // 创建进度通知
            NotificationUnits.createDownloadNotification(DownloadService.this, true, downloadData, progress + "%", progress, null, false);
        }

        @Override
        public void onSuccess(DownloadData downloadData, String title, Uri uri) {
            // 下载完打开APK
            if (FileManager.isAPK(uri)) {
                FileManager.openFile(DownloadService.this, uri);
            }

            // 显示操作结果
            ToastDialog.show(title, Toast.LENGTH_SHORT);
            // stopSelf(int) stops the service only if the given ID is still the most recent start
            // ID, so passing lastStartId ends the service once no other download is running.
            if (--activeDownloads == 0) stopSelf(lastStartId);
            // 创建结果通知
            NotificationUnits.createDownloadNotification(DownloadService.this, true, downloadData, title, 100, uri, false);
        }

        @Override
        public void onFailed(DownloadData downloadData, String title) {
            // 显示操作结果
            ToastDialog.show(title, Toast.LENGTH_SHORT);
            if (--activeDownloads == 0) stopSelf(lastStartId);
            // 创建结果通知
            NotificationUnits.createDownloadNotification(DownloadService.this, true, downloadData, title, 0, null, true);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case downloadAction:
                    // 下载数据
                    DownloadData downloadData = (DownloadData) intent.getSerializableExtra("data");

                    if (downloadData != null) {
                        // Each new download gets a fresh notification ID, so concurrent downloads
                        // get separate notifications; the retry branch instead reuses the ID
                        // already stored in its data.
                        downloadData.notificationId = NotificationUnits.getNotificationId();// 通知ID
                        // Recorded with the start request it came from.
                        downloadData.serviceId = startId;// 服务ID
                        // 创建进度通知
                        Notification notification = NotificationUnits.createDownloadNotification(this, false, downloadData, "0%", 0, null, false);
                        // 启动前台服务
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            startForeground(downloadData.notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                        else
                            startForeground(downloadData.notificationId, notification);
                        // 开始下载
                        DownloadTask downloadTask = new DownloadTask(downloadData, listener);
                        // Counted before execute, so the matching decrement in onSuccess or
                        // onFailed always follows its increment.
                        activeDownloads++;
                        downloadTask.execute();
                        // 显示操作结果
                        ToastDialog.show(R.string.download_start, Toast.LENGTH_SHORT);
                    }
                    break;

                case downloadRestartAction:
                    // 下载数据
                    DownloadData retryData = (DownloadData) intent.getSerializableExtra("data");

                    if (retryData != null) {
                        // The retry keeps the notificationId already in retryData, so its
                        // notifications reuse the earlier download's ID; only serviceId is
                        // refreshed.
                        retryData.serviceId = startId;
                        // 创建进度通知
                        Notification retryNotification = NotificationUnits.createDownloadNotification(this, false, retryData, "0%", 0, null, false);
                        // 启动前台服务
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            startForeground(retryData.notificationId, retryNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                        else
                            startForeground(retryData.notificationId, retryNotification);
                        // 开始下载
                        DownloadTask retryTask = new DownloadTask(retryData, listener);
                        activeDownloads++;
                        retryTask.execute();
                        // 显示操作结果
                        ToastDialog.show(R.string.download_start, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        // Returns the base Service result whatever the action was.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 关闭前台服务通知
        stopForeground(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
}
