/*
 * Wraps the social features of one item, identified by a code and a SocialType. It opens the
 * comment and user-center screens and shows a share board. It also sends init, like and share
 * requests to a remote service. Each request runs as an AsyncTask: the background step builds a
 * query from the current User plus code and type, and onPostExecute passes the parsed result, or
 * null on any failure, to the matching listener on the main thread. A listener must be set before
 * its task finishes, because the field is read only at that point. A successful share on the board
 * calls addShare, so the share request always follows the board's callback.
 */
package com.zalmetia.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.zalmetia.CommentActivity;
import com.zalmetia.R;
import com.zalmetia.UserCenterActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.listener.OnInitListener;
import com.zalmetia.listener.OnLikedListener;
import com.zalmetia.listener.OnShareListener;
import com.zalmetia.social.user.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

public class SocialManager {

    private Context context;
    /**
     * code and type identify the item; both are URL-encoded into every request and copied onto
     * each returned entity.
     */
    private String code;
    private SocialType type;
    /**
     * Each listener receives its task's result on the main thread; while a listener is null,
     * results are dropped.
     */
    private OnInitListener initListener;
    private OnLikedListener likedListener;
    private OnShareListener shareListener;
    /**
     * Shared by LikedTask and InitTask to map JSON replies; ShareTask parses a bare integer
     * instead.
     */
    private Gson gson = new Gson();

    public SocialManager(Context cont, String _code, SocialType _type) {
        this.context = cont;
        this.code = _code;
        this.type = _type;
    }

    /**
     * 打开评论
     */
    public void openComment() {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("code", code);
        // type travels as its enum name string, not as the enum itself.
        intent.putExtra("type", type.name());
        context.startActivity(intent);
        try {
            // Any Throwable from analytics is swallowed, so a failure there never undoes the
            // screen already started.
            MobclickAgent.onEvent(context, "comment");
        } catch (Throwable ex) {
        }
    }

    /**
     * 打开个人中心
     */
    public void openUser() {
        context.startActivity(new Intent(context, UserCenterActivity.class));
        try {
            MobclickAgent.onEvent(context, "user");
        } catch (Throwable ex) {
        }
    }

    /**
     * 打开分享
     *
     * @param activity
     */
    public void openShare(Activity activity, String title, String text, String url, Bitmap bitmap) {
        // A missing or finishing activity cannot host the share board, so the call returns with no
        // callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareAction shareAction = new ShareAction(activity);

        if (title == null || title.length() == 0) {
            // The fallback subject is the app name followed by the app URL in parentheses, e.g.
            // name "A" and url "b" give "A( b )".
            title = context.getString(R.string.app_name) + "( " + context.getString(R.string.app_url) + " )";
        }
        if (title != null && title.length() > 0) {
            shareAction.withSubject(title);
        }

        if (bitmap != null) {
            // Only bitmaps that report an alpha channel are converted; the RGB_565 copy has no
            // alpha and keeps 5/6/5 bits per colour.
            if (bitmap.hasAlpha()) {
                // 透明像素填白，转为不带透明通道的图片
                Bitmap _bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                int pixel;
                int r, g, b;
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        pixel = bitmap.getPixel(x, y);
                        // Only a pixel equal to 0 (fully transparent black) becomes white; any
                        // other pixel keeps its RGB and loses its alpha, so half-transparent red
                        // 0x80FF0000 becomes opaque (255, 0, 0).
                        if (pixel == 0) {
                            r = 255;
                            g = 255;
                            b = 255;
                        } else {
                            r = Color.red(pixel);
                            g = Color.green(pixel);
                            b = Color.blue(pixel);
                        }
                        _bitmap.setPixel(x, y, Color.rgb(r, g, b));
                    }
                }
                // Reassigning bitmap makes both the shared image and the web thumbnail below use
                // the converted copy.
                bitmap = _bitmap;
            }

            shareAction.withMedia(new UMImage(context, bitmap));
        }

        if (text != null && text.length() > 0) {
            shareAction.withText(text);
        }

        // A URL of only whitespace skips the web card; the card repeats the subject, text and
        // image as title, description and thumb.
        if (url != null && url.trim().length() > 0) {
            UMWeb web = new UMWeb(url);
            if (title != null && title.length() > 0) {
                web.setTitle(title);
            }
            if (text != null && text.length() > 0) {
                web.setDescription(text);
            }
            if (bitmap != null) {
                web.setThumb(new UMImage(context, bitmap));
            }

            shareAction.withMedia(web);
        }

        // Fixes which platforms the board lists, ending with a MORE entry.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
                SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.MORE);

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only onResult reports to the server, with the platform's enum name; errors and
                // cancels send nothing.
                addShare(share_media.name());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        });

        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        shareAction.open(config);
    }

    public void setOnInitListener(OnInitListener mListener) {
        this.initListener = mListener;
    }

    public void init() {
        // With no network, no task starts and initListener is never called, so offline shows up as
        // silence rather than a null result.
        if (ConfigManager.isNetWork(context)) {
            InitTask initTask = new InitTask();
            // Below Honeycomb, execute already runs tasks in parallel; from Honeycomb on, the
            // default executor is serial, so each call passes a new cached thread pool to avoid
            // waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                initTask.execute();
            } else {
                initTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    public void setOnLikedListener(OnLikedListener mListener) {
        this.likedListener = mListener;
    }

    public void addLiked() {
        // Same network check and executor choice as init; each call sends one like request, with
        // nothing preventing repeats while one is in flight.
        if (ConfigManager.isNetWork(context)) {
            LikedTask likedTask = new LikedTask();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                likedTask.execute();
            } else {
                likedTask.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    public void setOnShareListener(OnShareListener mListener) {
        this.shareListener = mListener;
    }

    /**
     * Called only from the share board's onResult, with the platform name.
     */
    private void addShare(String platform) {
        if (ConfigManager.isNetWork(context)) {
            ShareTask shareTask = new ShareTask();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                shareTask.execute(platform);
            } else {
                shareTask.executeOnExecutor(Executors.newCachedThreadPool(), platform);
            }
        }
    }

    class ShareTask extends AsyncTask<String, Void, ShareEntity> {

        @Override
        protected ShareEntity doInBackground(String... params) {
            ShareEntity entity = null;

            try {
                User user = User.getUser();

                // p is the URL-encoded result of ConfigManager.encrypt over "uid_type"; if that
                // throws, an empty p is sent rather than aborting the request.
                String p = "";
                try {
                    p = URLEncoder.encode(ConfigManager.encrypt(user.getUid() + "_" + user.getType()), "utf-8");
                } catch (Throwable ex) {
                    p = "";
                }

                String platform = "";
                // Without a platform argument, an empty platform value is sent.
                if (params != null && params.length > 0) {
                    platform = params[0];
                }

                // URLEncoder.encode throws on null, so a null name, logo or other user field lands
                // in the outer catch and turns the share into a null result; isMale is appended as
                // true or false text.
                CharSequence content = HttpHelper.downloadViaHttp("https://www.social-service.example/SocialService.svc/addShare"
                                + "?code=" + URLEncoder.encode(code, "utf-8") + "&type=" + URLEncoder.encode(type.name(), "utf-8")
                                + "&uid=" + URLEncoder.encode(user.getUid(), "utf-8") + "&p=" + p
                                + "&userName=" + URLEncoder.encode(user.getName(), "utf-8")
                                + "&userLogo=" + URLEncoder.encode(user.getLogo(), "utf-8")
                                + "&userType=" + URLEncoder.encode(user.getType(), "utf-8")
                                + "&isMale=" + user.isMale()
                                + "&platform=" + URLEncoder.encode(platform, "utf-8")
                        , HttpHelper.ContentType.JSON);

                // An empty or whitespace-only reply yields null without parsing.
                if (content == null || content.toString().trim().length() <= 0) {
                    return null;
                }

                entity = new ShareEntity();
                entity.code = code;
                // The reply must be bare integer text: "12" gives count 12, while " 12" or JSON
                // throws NumberFormatException, since parseInt does not trim, and the result
                // becomes null.
                entity.count = Integer.parseInt(content.toString());
            } catch (Throwable ex) {
                entity = null;
            }

            return entity;
        }

        @Override
        protected void onPostExecute(ShareEntity result) {
            // The listener gets null for any failure, and the analytics event is logged whether or
            // not the request succeeded.
            if (shareListener != null) {
                shareListener.Share(result);
            }

            try {
                MobclickAgent.onEvent(context, "share");
            } catch (Throwable ex) {
            }
        }
    }

    class LikedTask extends AsyncTask<Void, Void, LikedEntity> {

        @Override
        protected LikedEntity doInBackground(Void... params) {
            LikedEntity entity = null;

            try {
                User user = User.getUser();

                String p = "";
                try {
                    p = URLEncoder.encode(ConfigManager.encrypt(user.getUid() + "_" + user.getType()), "utf-8");
                } catch (Throwable ex) {
                    p = "";
                }

                CharSequence content = HttpHelper.downloadViaHttp("https://www.social-service.example/SocialService.svc/addLiked"
                                + "?code=" + URLEncoder.encode(code, "utf-8") + "&type=" + URLEncoder.encode(type.name(), "utf-8")
                                + "&uid=" + URLEncoder.encode(user.getUid(), "utf-8") + "&p=" + p
                                + "&userName=" + URLEncoder.encode(user.getName(), "utf-8")
                                + "&userLogo=" + URLEncoder.encode(user.getLogo(), "utf-8")
                                + "&userType=" + URLEncoder.encode(user.getType(), "utf-8")
                                + "&isMale=" + user.isMale()
                        , HttpHelper.ContentType.JSON);

                if (content == null || content.toString().trim().length() <= 0) {
                    return null;
                }

                // Gson maps the reply into LikedEntity; code is assigned afterwards, so the entity
                // carries this manager's code whatever the reply held.
                entity = gson.fromJson(content.toString(), LikedEntity.class);

                // fromJson can return null, for example for a literal "null" reply, hence the
                // guard before setting code.
                if (entity != null) {
                    entity.code = code;
                }
            } catch (Throwable ex) {
                entity = null;
            }

            return entity;
        }

        @Override
        protected void onPostExecute(LikedEntity result) {
            if (likedListener != null) {
                likedListener.Liked(result);
            }

            try {
                MobclickAgent.onEvent(context, "liked");
            } catch (Throwable ex) {
            }
        }
    }

    class InitTask extends AsyncTask<Void, Void, SocialEntity> {

        @Override
        protected SocialEntity doInBackground(Void... params) {
            SocialEntity entity = null;

            try {
                User user = User.getUser();

                String p = "";
                try {
                    p = URLEncoder.encode(ConfigManager.encrypt(user.getUid() + "_" + user.getType()), "utf-8");
                } catch (Throwable ex) {
                    p = "";
                }

                // Unlike the like and share requests, init sends only code, type, uid, p and
                // userType, with no name, logo or gender.
                CharSequence content = HttpHelper.downloadViaHttp("https://www.social-service.example/SocialService.svc/initSocial"
                                + "?code=" + URLEncoder.encode(code, "utf-8") + "&type=" + URLEncoder.encode(type.name(), "utf-8")
                                + "&uid=" + URLEncoder.encode(user.getUid(), "utf-8") + "&p=" + p
                                + "&userType=" + URLEncoder.encode(user.getType(), "utf-8")
                        , HttpHelper.ContentType.JSON);

                if (content == null || content.toString().trim().length() <= 0) {
                    return null;
                }

                // Same parsing as LikedTask: the JSON reply becomes a SocialEntity and code is
                // overwritten locally.
                entity = gson.fromJson(content.toString(), SocialEntity.class);

                if (entity != null) {
                    entity.code = code;
                }
            } catch (Throwable ex) {
                entity = null;
            }

            return entity;
        }

        @Override
        protected void onPostExecute(SocialEntity result) {
            // No analytics event is logged here, unlike the share and like tasks.
            if (initListener != null) {
                initListener.Init(result);
            }
        }
    }
}
