/*
 * Opens the share board for one social item and records the share on the server once a platform
 * reports success. openShare builds a ShareAction from the title, text, an optional image and an
 * optional link, and picks which platforms to show. It registers a callback whose success path
 * calls addShare with the platform name. addShare posts the item's type and code with that
 * platform, and calls the listener from setOnShareListener only when both the request and the
 * parsed response succeed. The code and type given to the constructor apply to every share made by
 * this instance.
 */
package com.zalmetia.model.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 社交管理
 */
public class SocialManager {

    private final String code;
    private final String type;

    /**
     * 分享回调事件
     */
    private OnActionListener onShareListener;

    /**
     *
     * @param code  编码
     * @param type  类型
     */
    public SocialManager(String code, String type) {
        this.code = code;
        this.type = type;
    }

    /**
     * 打开分享
     *
     * @param activity  构建
     * @param title     标题
     * @param content   内容
     * @param url       URL
     * @param bitmap    发送图片
     */
    public void openShare(final Activity activity, String title, String content, String url, Bitmap bitmap) {
        ShareAction action = new ShareAction(activity);
        if (!Validation.isBlank(title)) {
            action.withSubject(title);
        }
        if (!Validation.isBlank(content)) {
            action.withText(content);
        }
        // 发送图片
        Bitmap thumb = null;
        // Stays true only when neither an image nor a URL is attached, and selects the platform
        // list below.
        boolean textShare = true;
        if (bitmap != null) {
            // 使用透明图片, 部分平台会使用透明部分颜色, 会导致看不清
            if (bitmap.hasAlpha()) {
                Bitmap originalBitmap = bitmap;
                // The caller's bitmap is left untouched; the opaque RGB_565 copy replaces the
                // local variable, so the rest of the method uses the copy.
                bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.RGB_565);
                // Reads and writes one pixel at a time, so the cost grows with width times height.
                for (int y = 0; y < originalBitmap.getHeight(); y++) {
                    for (int x = 0; x < originalBitmap.getWidth(); x++) {
                        int pixel = originalBitmap.getPixel(x, y);
                        int red, green, blue;
                        // Only a pixel whose whole ARGB value is 0 (fully transparent black)
                        // becomes white. Every other pixel, including partly transparent ones,
                        // keeps its colour and loses its alpha; for example 0x80FF0000 becomes
                        // opaque red.
                        if (pixel != 0) {
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                        }
                        else {
                            red = 255;
                            green = 255;
                            blue = 255;
                        }
                        bitmap.setPixel(x, y, Color.rgb(red, green, blue));
                    }
                }
            }
            textShare = false;
            action.withMedia(new UMImage(activity, bitmap));
            // Kept so the same image can serve as the link thumbnail if a URL follows.
            thumb = bitmap;
        }
        // 链接
        if (!Validation.isBlank(url)) {
            textShare = false;
            UMWeb web = new UMWeb(url);
            if (!Validation.isBlank(title)) {
                web.setTitle(title);
            }
            if (!Validation.isBlank(content)) {
                web.setDescription(content);
            }
            // The link gets a thumbnail only when an image was passed in.
            if (thumb != null) {
                UMImage thumbImage = new UMImage(activity, thumb);
                web.setThumb(thumbImage);
            }
            action.withMedia(web);
        }
        // 分享图标
        if (textShare) {
            // Text-only shares leave QQ out of the list; once an image or link is attached, QQ is
            // shown as well.
            action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS, SHARE_MEDIA.MORE);
        } else {
            action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS, SHARE_MEDIA.MORE);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only a successful result is recorded on the server; an error only shows a toast
                // and a cancel does nothing.
                addShare(share_media.name());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // An error that carries no throwable is ignored silently.
                if (throwable != null) {
                    ToastDialog.show(throwable.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        });
        // 内置分享
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        action.open(config);
    }

    /**
     * 设置分享回调事件
     *
     * @param onShareListener   分享回调事件
     */
    public void setOnShareListener(OnActionListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * 添加分享
     *
     * @param platform  平台
     */
    private void addShare(String platform) {
        // When the network is off, the share is not recorded and is not retried later.
        if (!ConfigManager.isNetWork()) {
            return;
        }
        SocialShare socialShare = new SocialShare();
        socialShare.SharePlatform = platform;
        socialShare.SocialType = type;
        socialShare.SocialCode = code;
        HttpRequest httpRequest = new HttpRequest("http://api-host.example/api/SocialShare/Add");
        // The body is the SocialShare wrapped in a DataRequest and serialised to JSON.
        httpRequest.json = JsonManager.toJson(new DataRequest(socialShare));
        HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean output, DataResponse<String> result, Map<String, Cookie> cookie) {
                // The listener fires only if it was set before this callback runs, and only if
                // both the transport result and the parsed HttpResponse report success; a response
                // that fails to parse counts as failure.
                if (result.isSuccessful() && onShareListener != null) {
                    HttpResponse httpResponse = JsonManager.fromJson(result.result, HttpResponse.class);
                    if (httpResponse != null && httpResponse.isSuccessful()) {
                        onShareListener.onAction();
                    }
                }
            }
        });
        httpTask.execute();
    }
}
