/*
 * Shows the current user's name and avatar, lets the user switch social platform logins on and
 * off, and colors its header with the selected skin. onCreate binds the views, sets each
 * platform's check image from the share API's authorization state, and wires each row either to
 * revoke authorization or to start a login. For WeChat, QQ and Sina a login goes through addUser,
 * which fetches profile data, stores it with User.addUser and then refreshes the header and check
 * image; Tencent, Renren and Douban only run an OAuth verification. Completions from both auth
 * listeners reach updateAuth, which re-reads authorization and, for WeChat, QQ and Sina, removes
 * the stored user once it is no longer authorized. A local broadcast receiver re-applies the skin
 * when the skin action arrives.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.social.user.User;
import com.zalmetia.social.user.UserType;
import com.zalmetia.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UserCenterActivity extends Activity {

    private Button back;

    private Button recommended;

    private RelativeLayout head;

    private ImageView userLogo;

    private TextView userName;

    private SkinReceiver skinReceiver;

    /**
     * Passed to ConfigManager.getSelectedSkin each time the skin is applied.
     */
    private SkinDataBase skinData = new SkinDataBase();

    private IntentFilter filter;

    private RelativeLayout weixin;

    private ImageView weixinSwitch;

    private RelativeLayout sina;

    private ImageView sinaSwitch;

    private RelativeLayout qq;

    private ImageView qqSwitch;

    private RelativeLayout renren;

    private ImageView renrenSwitch;

    private RelativeLayout weibo;

    private ImageView weiboSwitch;

    private RelativeLayout douban;

    private ImageView doubanSwitch;

    private UMShareAPI shareAPI;

    /**
     * Listener for OAuth verification, used only by the Tencent, Renren and Douban rows. On
     * completion the check image is refreshed through updateAuth; errors and cancels do nothing,
     * so the image keeps its earlier state.
     */
    private final UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform != null) {
                updateAuth(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Listener for deleteOauth on every row. After a revoke completes, updateAuth finds the
     * platform unauthorized, clears its check image and, for WeChat, QQ and Sina, also removes the
     * stored user.
     */
    private final UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform != null) {
                updateAuth(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the broadcast manager is a process-wide
        // instance, so leaving the receiver registered would keep this activity reachable after it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);

        // Releases the share API state held for this activity.
        UMShareAPI.get(this).release();

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        head = (RelativeLayout) findViewById(R.id.head);

        userLogo = (ImageView) findViewById(R.id.user_logo);

        userName = (TextView) findViewById(R.id.user_name);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recommended = (Button) findViewById(R.id.recommended);
        recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserCenterActivity.this, AdvertActivity.class));
            }
        });

        // Kept in a field because the click handlers, updateAuth and onActivityResult all use it
        // after onCreate returns.
        shareAPI = UMShareAPI.get(this);

        weixin = (RelativeLayout) findViewById(R.id.weixin);
        weixinSwitch = (ImageView) findViewById(R.id.weixin_switch);
        // The initial check image is read once here; later changes arrive only through updateAuth.
        if (shareAPI.isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
            weixinSwitch.setImageResource(R.drawable.setting_check_selected);
        } else {
            weixinSwitch.setImageResource(R.drawable.setting_check);
        }
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                // Authorization is queried again on each click instead of trusting the image, so a
                // stale image still leads to the right action: revoke when authorized, otherwise
                // log in.
                if (shareAPI.isAuthorize(UserCenterActivity.this, platform)) {
                    shareAPI.deleteOauth(UserCenterActivity.this, platform, umdelAuthListener);
                } else {
                    // Goes through addUser rather than plain OAuth so the profile is stored and
                    // the name and avatar can change.
                    addUser(platform);
                }
            }
        });

        qq = (RelativeLayout) findViewById(R.id.qq);
        qqSwitch = (ImageView) findViewById(R.id.qq_switch);
        if (shareAPI.isAuthorize(this, SHARE_MEDIA.QQ)) {
            qqSwitch.setImageResource(R.drawable.setting_check_selected);
        } else {
            qqSwitch.setImageResource(R.drawable.setting_check);
        }
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                if (shareAPI.isAuthorize(UserCenterActivity.this, platform)) {
                    shareAPI.deleteOauth(UserCenterActivity.this, platform, umdelAuthListener);
                } else {
                    addUser(platform);
                }
            }
        });

        weibo = (RelativeLayout) findViewById(R.id.weibo);
        weiboSwitch = (ImageView) findViewById(R.id.weibo_switch);
        // The row named weibo is bound to SHARE_MEDIA.TENCENT; the Sina platform belongs to the
        // sina row below.
        if (shareAPI.isAuthorize(this, SHARE_MEDIA.TENCENT)) {
            weiboSwitch.setImageResource(R.drawable.setting_check_selected);
        } else {
            weiboSwitch.setImageResource(R.drawable.setting_check);
        }
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.TENCENT;
                if (shareAPI.isAuthorize(UserCenterActivity.this, platform)) {
                    shareAPI.deleteOauth(UserCenterActivity.this, platform, umdelAuthListener);
                } else if (!isFinishing()) {
                    shareAPI.doOauthVerify(UserCenterActivity.this, platform, umAuthListener);
                }
            }
        });

        sina = (RelativeLayout) findViewById(R.id.sina);
        sinaSwitch = (ImageView) findViewById(R.id.sina_switch);
        if (shareAPI.isAuthorize(this, SHARE_MEDIA.SINA)) {
            sinaSwitch.setImageResource(R.drawable.setting_check_selected);
        } else {
            sinaSwitch.setImageResource(R.drawable.setting_check);
        }
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                if (shareAPI.isAuthorize(UserCenterActivity.this, platform)) {
                    shareAPI.deleteOauth(UserCenterActivity.this, platform, umdelAuthListener);
                } else {
                    addUser(platform);
                }
            }
        });

        renren = (RelativeLayout) findViewById(R.id.renren);
        renrenSwitch = (ImageView) findViewById(R.id.renren_switch);
        if (shareAPI.isAuthorize(this, SHARE_MEDIA.RENREN)) {
            renrenSwitch.setImageResource(R.drawable.setting_check_selected);
        } else {
            renrenSwitch.setImageResource(R.drawable.setting_check);
        }
        renren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.RENREN;
                if (shareAPI.isAuthorize(UserCenterActivity.this, platform)) {
                    shareAPI.deleteOauth(UserCenterActivity.this, platform, umdelAuthListener);
                } else if (!isFinishing()) {
                    shareAPI.doOauthVerify(UserCenterActivity.this, platform, umAuthListener);
                }
            }
        });

        douban = (RelativeLayout) findViewById(R.id.douban);
        doubanSwitch = (ImageView) findViewById(R.id.douban_switch);
        if (shareAPI.isAuthorize(this, SHARE_MEDIA.DOUBAN)) {
            doubanSwitch.setImageResource(R.drawable.setting_check_selected);
        } else {
            doubanSwitch.setImageResource(R.drawable.setting_check);
        }
        douban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.DOUBAN;
                if (shareAPI.isAuthorize(UserCenterActivity.this, platform)) {
                    shareAPI.deleteOauth(UserCenterActivity.this, platform, umdelAuthListener);
                } else if (!isFinishing()) {
                    shareAPI.doOauthVerify(UserCenterActivity.this, platform, umAuthListener);
                }
            }
        });

        /* register skin receiver and skin filter */
        skinReceiver = new SkinReceiver();
        filter = new IntentFilter();
        // Must match the action string tested in SkinReceiver.onReceive, or skin broadcasts are
        // ignored.
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);

        // Runs after head is bound, because initSkin sets its background.
        initSkin();

        // Runs after userName and userLogo are bound, which initUser writes to.
        initUser();
    }

    /**
     * The default icon follows the user's gender and is used for loading, an empty URL and
     * failure. The logo URL is trimmed first, so a logo of three spaces trims to length 0 and the
     * default icon is set directly with no load started.
     */
    private void initUser() {
        User user = User.getUser();
        int icon;
        if (user.isMale()) {
            icon = R.drawable.user_male;
        } else {
            icon = R.drawable.user_female;
        }
        userName.setText(user.getName());
        if (user.getLogo() != null && user.getLogo().trim().length() > 0) {
            try {
                DisplayImageOptions options;
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory
                // the avatar takes. Memory and disk caching let the avatar come back from cache
                // when this screen is reopened.
                options = new DisplayImageOptions.Builder().showImageOnLoading(icon)
                        .showImageForEmptyUri(icon).showImageOnFail(icon)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(user.getLogo().trim(), userLogo, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            // Replaces the bitmap the loader placed in the view with the result of
                            // ImageHandler.makeCircle; a null bitmap leaves the loader's image as
                            // is.
                            userLogo.setImageBitmap(ImageHandler.makeCircle(bitmap));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } catch (Throwable e) {
                // Any Throwable while building the options or starting the load falls back to the
                // default icon.
                userLogo.setImageResource(icon);
            }
        } else {
            userLogo.setImageResource(icon);
        }
    }

    /**
     * Fetches the platform's profile, not just a token. On completion the profile map is stored
     * for that platform, the header is redrawn and the check image is updated. Errors and cancels
     * do nothing, so the row stays unchecked.
     */
    private void addUser(SHARE_MEDIA platform) {
        shareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Stored before initUser so the header reads the newly added user.
                User.addUser(map, share_media);
                initUser();
                updateAuth(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Removes the stored user by the enum constant's name, so UserType.Wechat removes the entry
     * "Wechat". The header is then redrawn to show whichever user User.getUser returns next.
     */
    private void removeUser(UserType userType) {
        User.removeUser(userType.name());
        initUser();
    }

    /**
     * Re-queries authorization instead of trusting the callback, so the same method serves both
     * login and revoke. For example, after a QQ revoke completes, isAuthorize is false, qqSwitch
     * is cleared and removeUser(UserType.QQ) runs. Tencent, Renren and Douban only toggle their
     * image, since no user is stored for them. Any other platform is ignored.
     */
    private void updateAuth(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            if (shareAPI.isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
                weixinSwitch.setImageResource(R.drawable.setting_check_selected);
            } else {
                weixinSwitch.setImageResource(R.drawable.setting_check);
                removeUser(UserType.Wechat);
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            if (shareAPI.isAuthorize(this, SHARE_MEDIA.QQ)) {
                qqSwitch.setImageResource(R.drawable.setting_check_selected);
            } else {
                qqSwitch.setImageResource(R.drawable.setting_check);
                removeUser(UserType.QQ);
            }
        } else if (platform == SHARE_MEDIA.SINA) {
            if (shareAPI.isAuthorize(this, SHARE_MEDIA.SINA)) {
                sinaSwitch.setImageResource(R.drawable.setting_check_selected);
            } else {
                sinaSwitch.setImageResource(R.drawable.setting_check);
                removeUser(UserType.Sina);
            }
        } else if (platform == SHARE_MEDIA.TENCENT) {
            if (shareAPI.isAuthorize(this, SHARE_MEDIA.TENCENT)) {
                weiboSwitch.setImageResource(R.drawable.setting_check_selected);
            } else {
                weiboSwitch.setImageResource(R.drawable.setting_check);
            }
        } else if (platform == SHARE_MEDIA.RENREN) {
            if (shareAPI.isAuthorize(this, SHARE_MEDIA.RENREN)) {
                renrenSwitch.setImageResource(R.drawable.setting_check_selected);
            } else {
                renrenSwitch.setImageResource(R.drawable.setting_check);
            }
        } else if (platform == SHARE_MEDIA.DOUBAN) {
            if (shareAPI.isAuthorize(this, SHARE_MEDIA.DOUBAN)) {
                doubanSwitch.setImageResource(R.drawable.setting_check_selected);
            } else {
                doubanSwitch.setImageResource(R.drawable.setting_check);
            }
        }
    }

    /**
     * Called from onCreate and from SkinReceiver whenever the skin changes. The status bar is
     * recolored only when ConfigManager.getStatus is true; otherwise only the header changes.
     */
    public void initSkin() {
        Skin skin = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(skin.getBg());
        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, skin.getBg());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Analytics reporting is wrapped so that any Throwable from it is swallowed and cannot
        // break the lifecycle callback.
        try {
            MobclickAgent.onResume(this);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onPause() {
        try {
            // The pause is reported before super.onPause, mirroring onResume, which reports after
            // super.onResume.
            MobclickAgent.onPause(this);
        } catch (Throwable throwable) {
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share API so the login screens opened from this activity can
        // finish and call their listeners.
        shareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered only with the local broadcast manager in onCreate, so it receives only broadcasts
     * sent inside the app.
     */
    class SkinReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the equals call below against a missing action.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.zalmetia.skin_action")) {
                initSkin();
            }
        }
    }

}
