/*
 * Shows the current user's profile on a scrolling screen and handles sign-out and account
 * cancellation. initView looks up the views and attaches click handlers. initData fills them
 * through showUserInfo and showAdFree, creates the reward video manager and subscribes to title-ad
 * updates, and destroyView unsubscribes again. The onUserChanged, onAdFreed and onSkinChanged
 * hooks re-render only the part that depends on the changed state. Sign-out and cancellation each
 * block repeat taps with a busy flag, call the server through HttpTask, clear the stored operator
 * and finish with RESULT_OK; sign-out clears it whatever the reply, cancellation only on success.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.UserIdRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnScrollChangedListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.OperatorType;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 用户信息活动
 */
public class UserInfoActivity extends BaseActivity {

    //进度
    private ProgressView progress;

    //头部
    private RelativeLayout head;
    //标题广告
    private AdTitleView adTitles;
    /**
     * App icon in the header; its visibility after AppManager.shiledAppLayout is passed to
     * adTitles.init as a flag.
     */
    private ImageView app;
    /**
     * Compact copy of the avatar and name inside the header, made visible only while the page is
     * scrolled past the large user block.
     */
    private LinearLayout user1;
    private ImageView userLogo1;
    private TextView userName1;

    //用户
    private LinearLayout userLayout;
    private ImageView userLogo;
    private TextView userName;
    /**
     * True while the header is in its scrolled state, with an opaque background and the compact
     * user shown. The scroll listener uses it to change views only when the threshold is crossed,
     * and onSkinChanged uses it to repaint only an opaque header.
     */
    private boolean isScroll = false;
    //会员
    private TextView vipTip;
    private TextView vipOpen;
    private View vipFreeLine;
    private ImageView vipFree;
    private ImageView adFree;

    /**
     * Profile rows; every row except nick and gender, with its divider line, is shown only for
     * App-type accounts.
     */
    private TextView nickValue;
    private View nameLine;
    private RelativeLayout name;
    private TextView nameValue;
    private View mobileLine;
    private RelativeLayout mobile;
    private TextView mobileValue;
    private View emailLine;
    private RelativeLayout email;
    private TextView emailValue;
    private View birthdayLine;
    private RelativeLayout birthday;
    private TextView birthdayValue;

    private TextView genderValue;

    /**
     * Edit actions with their divider lines, toggled together with the detail rows in
     * showUserInfo.
     */
    private View updateUserLine;
    private TextView updateUser;
    private View updateLogoLine;
    private TextView updateLogo;
    private View updatePasswordLine;
    private TextView updatePassword;

    /**
     * Skin background colour last given by onSkinChanged, applied to the header only while
     * isScroll is true.
     */
    private int background;

    /**
     * Reward type for the VIP-free button, replaced in showAdFree by
     * AppManager.getVipFreeRewardType(); None means the button is hidden.
     */
    private RewardType rewardType = RewardType.Vip;
    /**
     * Assigned only in initData, yet used by the vipFree and adFree click handlers and by
     * destroyView.
     */
    private RewardVideoManager rewardVideoManager;

    private final AppManager appManager = AppManager.getInstance();

    @Override
    protected boolean isAdFreed() {
        return true;
    }

    @Override
    protected boolean isUserChanged() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);

        progress = findViewById(R.id.progress);

        head = findViewById(R.id.head);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adTitles = findViewById(R.id.ad_titles);

        app = findViewById(R.id.app);
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, AppActivity.class));
            }
        });

        userLayout = findViewById(R.id.user_layout);
        userLogo = findViewById(R.id.user_logo);
        userName = findViewById(R.id.user_name);
        user1 = findViewById(R.id.user1);
        userLogo1 = findViewById(R.id.user_logo1);
        userName1 = findViewById(R.id.user_name1);
        // Shared by the large user block and the compact header copy. App-type accounts open the
        // logo editor. Other account types open PictureActivity with a one-element uri list,
        // isCache set and read permission granted, but only when a logo URL exists. With no
        // operator, or a blank logo on a non-App account, a tap does nothing.
        View.OnClickListener userLogoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Operator operator = operatorInfo.getOperator();
                if (operator != null) {
                    if (OperatorType.App.name().equals(operator.UserType)) {
                        startActivity(new Intent(UserInfoActivity.this, UserLogoActivity.class));
                    } else {
                        if (!Validation.isBlank(operator.UserLogo)) {
                            Intent intent = new Intent(UserInfoActivity.this, PictureActivity.class);
                            ArrayList<Uri> uris = new ArrayList<>();
                            uris.add(Uri.parse(operator.UserLogo));
                            intent.putParcelableArrayListExtra("uri", uris);
                            intent.putExtra("isCache", true);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }
                }
            }
        };
        findViewById(R.id.user).setOnClickListener(userLogoClick);
        user1.setOnClickListener(userLogoClick);
        ExtendScrollView scroll = findViewById(R.id.scroll);
        scroll.addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int t, int oldt) {
                // Switches once the scroll offset passes the point where the bottom of the user
                // block meets the header. For example, with userLayout 600px and head 150px the
                // threshold is 450: t=451 makes the header opaque and shows user1, and t=450 or
                // less restores transparency and hides it.
                if (t > userLayout.getMeasuredHeight() - head.getMeasuredHeight()) {
                    if (!isScroll) {
                        isScroll = true;
                        head.setBackgroundColor(background);
                        user1.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isScroll) {
                        isScroll = false;
                        // Scrolling back up always resets to transparent, not to a skin colour.
                        head.setBackgroundColor(getColor(R.color.transparent));
                        user1.setVisibility(View.GONE);
                    }
                }
            }
        });

        vipTip = findViewById(R.id.vip_tip);
        vipOpen = findViewById(R.id.vip_open);
        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, VipActivity.class));
            }
        });

        vipFreeLine = findViewById(R.id.vip_free_line);
        vipFree = findViewById(R.id.vip_free);
        vipFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is requested only after validLogin passes. The progress shown here is
                // hidden by the reward listener's onShow, onError or onCancel.
                if (operatorInfo.validLogin(UserInfoActivity.this, true)) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    // Uses the rewardType field as last set by showAdFree, so the ad kind follows
                    // the current VIP-free state.
                    rewardVideoManager.loadAd(rewardType);
                }
            }
        });
        adFree = findViewById(R.id.ad_free);
        adFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike vipFree, no login check is made, and the type is always RewardType.Ad.
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                rewardVideoManager.loadAd(RewardType.Ad);
            }
        });

        nickValue = findViewById(R.id.nick_value);
        nameLine = findViewById(R.id.name_line);
        name = findViewById(R.id.name);
        nameValue = findViewById(R.id.name_value);
        mobileLine = findViewById(R.id.mobile_line);
        mobile = findViewById(R.id.mobile);
        mobileValue = findViewById(R.id.mobile_value);
        emailLine = findViewById(R.id.email_line);
        email = findViewById(R.id.email);
        emailValue = findViewById(R.id.email_value);
        birthdayLine = findViewById(R.id.birthday_line);
        birthday = findViewById(R.id.birthday);
        birthdayValue = findViewById(R.id.birthday_value);
        genderValue = findViewById(R.id.gender_value);

        findViewById(R.id.out_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outLogin();
            }
        });
        findViewById(R.id.cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancellation();
            }
        });

        updateUserLine = findViewById(R.id.update_user_line);
        updateUser = findViewById(R.id.update_user);
        updateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit screen opens only when validLogin passes; the buttons are also hidden
                // for non-App accounts by showUserInfo.
                if (operatorInfo.validLogin(UserInfoActivity.this, true)) {
                    startActivity(new Intent(UserInfoActivity.this, UserUpdateActivity.class));
                }
            }
        });
        updateLogoLine = findViewById(R.id.update_logo_line);
        updateLogo = findViewById(R.id.update_logo);
        updateLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(UserInfoActivity.this, true)) {
                    startActivity(new Intent(UserInfoActivity.this, UserLogoActivity.class));
                }
            }
        });
        updatePasswordLine = findViewById(R.id.update_password_line);
        updatePassword = findViewById(R.id.update_password);
        updatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(UserInfoActivity.this, true)) {
                    startActivity(new Intent(UserInfoActivity.this, UserPasswordActivity.class));
                }
            }
        });

        setBackgroundView(findViewById(R.id.refresh_layout), userLayout);
    }

    @Override
    protected void initData() {
        // The app icon's visibility is read right after this call, so the flag passed to
        // adTitles.init reflects whatever this call did to the icon.
        AppManager.getInstance().shiledAppLayout(app);

        adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);

        showUserInfo();

        // The listener only manages the progress view and error toasts. onComplete and onReward
        // are empty, so nothing on this screen reacts to a finished reward directly; the buttons
        // are refreshed through onAdFreed and showAdFree.
        rewardVideoManager = new RewardVideoManager(this, new BiddingAdCachedManager(this));
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                progress.hideProgress();
            }

            @Override
            public void onError(String message) {
                progress.hideProgress();
                ToastDialog.show(message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                progress.hideProgress();
            }

            @Override
            public void onReward(RewardType rewardType) {
            }
        });

        showAdFree();

        // Kept in a field so destroyView can remove the same instance. Each ad-info update re-runs
        // adTitles.init with the fresh title ads and the app icon's current visibility.
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        // Registered before loading, so a result delivered by loadAdInfos reaches the listener.
        operatorInfo.loadAdInfos();
    }

    private OnActionListener onAdInfoListener;

    @Override
    protected void destroyView() {
        // Releases the reward manager and drops the ad-info listener so operatorInfo holds no
        // reference to this finished activity.
        rewardVideoManager.destroy();
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to UMShareAPI so that its third-party authorization flows
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSkinChanged(Skin skin) {
        // Always stores the colour, but repaints the header only in the scrolled state; otherwise
        // the colour is applied on the next threshold crossing.
        background = skin.bg;
        if (isScroll)
            head.setBackgroundColor(background);
    }

    @Override
    protected void onUserChanged() {
        showUserInfo();
    }

    @Override
    protected void onAdFreed() {
        showAdFree();
    }

    /**
     * Computes two hidden states. The VIP-free button is hidden when the reward type is None, and
     * the ad-free button is hidden when isShieldAdFree is true. The shared divider disappears only
     * when both buttons are hidden. Example: type Vip and not logged in loads vip_free_login; any
     * non-None type other than Vip while logged in loads vip1_free.
     */
    private void showAdFree() {
        rewardType = appManager.getVipFreeRewardType();
        boolean isAdFreed = rewardType == RewardType.None;
        boolean isAdFree = appManager.isShieldAdFree();
        vipFreeLine.setVisibility(isAdFreed && isAdFree ? View.GONE : View.VISIBLE);
        if (isAdFreed) {
            vipFree.setVisibility(View.GONE);
        } else {
            vipFree.setVisibility(View.VISIBLE);
            boolean isLogin = operatorInfo.isLogin();
            // The image depends on login state, which is why onUserChanged paths and onAdFreed
            // both need this re-run to keep it current. The disk cache is skipped for these local
            // drawables.
            Glide.with(this).load(rewardType == RewardType.Vip ? (isLogin ? R.drawable.vip_free : R.drawable.vip_free_login) : (isLogin ? R.drawable.vip1_free : R.drawable.vip1_free_login)).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(vipFree);
        }

        if (isAdFree) {
            adFree.setVisibility(View.GONE);
        } else {
            adFree.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ad_free).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(adFree);
        }
    }

    /**
     * Busy flag for cancellation. It is set on entry and cleared when the network check fails,
     * when the dialog is cancelled, or when a failure is handled while the activity is active.
     */
    private boolean isCancellationning;

    private void cancellation() {
        if (isCancellationning) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
            return;
        }
        isCancellationning = true;
        // With no operator the account is already gone, so the screen just closes.
        Operator operator = operatorInfo.getOperator();
        if (operator == null) {
            ToastDialog.show(R.string.user_exit, Toast.LENGTH_SHORT);
            finish();
        } else {
            // Checked before the dialog is shown, so the user is never asked to confirm something
            // that cannot be sent.
            if (!ConfigManager.isNetWork()) {
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                isCancellationning = false;
                return;
            }
            CommonDialog commonDialog = new CommonDialog(this, MainApplication.getResString(R.string.cancellation_title), true);
            commonDialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void onSure() {
                    // Re-read inside onSure because the user may have changed while the
                    // confirmation dialog was open.
                    Operator operator = operatorInfo.getOperator();
                    if (operator == null) {
                        ToastDialog.show(R.string.user_exit, Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        progress.showProgress(MainApplication.getResString(R.string.progress_handlering));
                        // The body is JSON: a DataRequest wrapping a UserIdRequest that carries
                        // only the user id.
                        UserIdRequest userIdRequest = new UserIdRequest();
                        userIdRequest.userId = operator.UserId;
                        HttpRequest httpRequest = new HttpRequest("https://service.example/api/User/Cancellation");
                        httpRequest.json = JsonManager.toJson(new DataRequest(userIdRequest));
                        HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                            @Override
                            public void onComplete(boolean isNetWork, DataResponse<String> response, Map<String, Cookie> cookieStore) {
                                // UI work happens only when the network was available and the
                                // activity is still running. Otherwise toasts, progress and the
                                // busy flag are left alone, though a successful cancellation still
                                // clears the operator.
                                boolean isActive = isNetWork && ConfigManager.isRunning(UserInfoActivity.this);
                                if (response.isSuccessful()) {
                                    // A successful transport whose body does not parse into
                                    // HttpResponse is reported as a server error.
                                    HttpResponse httpResponse = JsonManager.fromJson(response.result, HttpResponse.class);
                                    if (httpResponse == null) {
                                        if (isActive) {
                                            progress.hideProgress();
                                            ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                                            isCancellationning = false;
                                        }
                                    } else {
                                        if (httpResponse.isSuccessful()) {
                                            // Read before setOperator clears it, so the account's
                                            // UserType can still choose which third-party
                                            // authorization to revoke.
                                            Operator operator = operatorInfo.getOperator();
                                            operatorInfo.setOperator(null, null, true);
                                            if (isActive) {
                                                // Only QQ, WeiXin and Sina accounts have a
                                                // third-party authorization to revoke; other types
                                                // skip straight to the toast.
                                                if (OperatorType.QQ.name().equals(operator.UserType)) {
                                                    deleteOauth(SHARE_MEDIA.QQ);
                                                } else if (OperatorType.WeiXin.name().equals(operator.UserType)) {
                                                    deleteOauth(SHARE_MEDIA.WEIXIN);
                                                } else if (OperatorType.Sina.name().equals(operator.UserType)) {
                                                    deleteOauth(SHARE_MEDIA.SINA);
                                                }
                                                ToastDialog.show(httpResponse.message, Toast.LENGTH_SHORT);
                                                // Returns RESULT_OK so the caller knows the account
                                                // is gone.
                                                setResult(Activity.RESULT_OK, new Intent());
                                                finish();
                                            }
                                        } else {
                                            // The server rejected the request; its message is
                                            // shown and the flag cleared so the user may retry.
                                            if (isActive) {
                                                progress.hideProgress();
                                                ToastDialog.show(httpResponse.message, Toast.LENGTH_SHORT);
                                                isCancellationning = false;
                                            }
                                        }
                                    }
                                } else {
                                    // Transport-level failure; the message comes from DataResponse
                                    // instead of the server body.
                                    if (isActive) {
                                        progress.hideProgress();
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                        isCancellationning = false;
                                    }
                                }
                            }
                        });
                        httpTask.execute();
                    }
                }

                @Override
                public void onCancel() {
                    isCancellationning = false;
                }
            });
            commonDialog.show();
        }
    }

    private boolean isOutLoginning;

    /**
     * Unlike cancellation there is no confirmation dialog. Third-party authorization is revoked
     * before the request is sent, and the operator is cleared in the callback whatever the
     * response. The callback does not clear isOutLoginning; the activity finishes instead when
     * still running and the network was available.
     */
    private void outLogin() {
        if (isOutLoginning) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
            return;
        }
        isOutLoginning = true;
        Operator operator = operatorInfo.getOperator();
        if (operator == null) {
            ToastDialog.show(R.string.user_exit, Toast.LENGTH_SHORT);
            finish();
        } else {
            if (!ConfigManager.isNetWork()) {
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                isOutLoginning = false;
                return;
            }
            progress.showProgress(MainApplication.getResString(R.string.progress_handlering));
            if (OperatorType.QQ.name().equals(operator.UserType)) {
                deleteOauth(SHARE_MEDIA.QQ);
            } else if (OperatorType.WeiXin.name().equals(operator.UserType)) {
                deleteOauth(SHARE_MEDIA.WEIXIN);
            } else if (OperatorType.Sina.name().equals(operator.UserType)) {
                deleteOauth(SHARE_MEDIA.SINA);
            }
            // Sends user id, type and app token as params, whereas cancellation sends a JSON body.
            HttpRequest httpRequest = new HttpRequest("https://service.example/api/Login/OutLogin");
            httpRequest.params = new HashMap<>();
            httpRequest.params.put("userId", operator.UserId);
            httpRequest.params.put("userType", operator.UserType);
            httpRequest.params.put("token", operator.AppToken);
            HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                @Override
                public void onComplete(boolean isNetWork, DataResponse<String> response, Map<String, Cookie> cookieStore) {
                    // 清除用户登录
                    operatorInfo.setOperator(null, null, true);
                    if (isNetWork && ConfigManager.isRunning(UserInfoActivity.this)) {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                }
            });
            httpTask.execute();
        }
    }

    /**
     * Revokes only when UMShareAPI reports the platform as authorized. All callbacks are empty, so
     * the result is ignored and callers carry on without waiting.
     */
    private void deleteOauth(SHARE_MEDIA share) {
        if (UMShareAPI.get(UserInfoActivity.this).isAuthorize(UserInfoActivity.this, share)) {
            UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, share, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                }
            });
        }
    }

    /**
     * Renders the header and profile from operatorInfo.getOperator(). It is called from initData
     * and on every user change, so each branch sets every view it touches to a definite state
     * rather than relying on the previous render.
     */
    private void showUserInfo() {
        Operator operator = operatorInfo.getOperator();
        // Signed out: default avatar, a login prompt as the name, empty nick and gender, all edit
        // actions and detail rows hidden, and the VIP text in its not-subscribed form.
        if (operator == null) {
            Glide.with(this).load(R.drawable.user_male).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo);
            Glide.with(this).load(R.drawable.user_male).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo1);
            userName.setText(MainApplication.getResString(R.string.click_login));
            userName1.setText(MainApplication.getResString(R.string.click_login));
            nickValue.setText("");
            genderValue.setText("");
            updateUser.setVisibility(View.GONE);
            updateLogo.setVisibility(View.GONE);
            updatePassword.setVisibility(View.GONE);
            updateUserLine.setVisibility(View.GONE);
            updateLogoLine.setVisibility(View.GONE);
            updatePasswordLine.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            mobile.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            birthday.setVisibility(View.GONE);
            nameLine.setVisibility(View.GONE);
            mobileLine.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
            birthdayLine.setVisibility(View.GONE);
            //会员
            vipTip.setTextColor(getColor(R.color.text_black));
            vipTip.setText(MainApplication.getResString(R.string.vip_use));
            vipOpen.setText(MainApplication.getResString(R.string.vip_open));
        } else {
            //会员
            if (operator.VipDeadlineDate == null) {
                vipTip.setTextColor(getColor(R.color.text_black));
                vipTip.setText(MainApplication.getResString(R.string.vip_use));
                vipOpen.setText(MainApplication.getResString(R.string.vip_open));
            } else {
                if (operator.VipDeadlineDate.getTime() >= System.currentTimeMillis()) {
                    vipTip.setTextColor(getColor(R.color.text_black));
                    vipTip.setText(MainApplication.getResString(R.string.vip_valid) + "：" + DataConvert.convertToSplitDate(operator.VipDeadlineDate));
                    vipOpen.setText(MainApplication.getResString(R.string.vip_fee_add));
                } else {
                    vipTip.setTextColor(Color.RED);
                    vipTip.setText(MainApplication.getResString(R.string.vip_expired) + "：" + DataConvert.convertToSplitDate(operator.VipDeadlineDate));
                    vipOpen.setText(MainApplication.getResString(R.string.vip_fee_add));
                }
            }

            // With no logo URL, a built-in avatar is chosen by UserLogoIndex and loaded without
            // cropping. Otherwise the URL is circle-cropped and a gender-based drawable serves as
            // both placeholder and error image.
            if (Validation.isBlank(operator.UserLogo)) {
                int userLogoRes = OperatorInfo.getUserLogo(operator.UserLogoIndex);
                Glide.with(this).load(userLogoRes).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo);
                Glide.with(this).load(userLogoRes).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo1);
            } else {
                // Null Gender or Gender 1 gives the male drawable, and any other value gives the
                // female one; for example Gender 2 gives user_female.
                int errorId = operator.Gender != null && operator.Gender != 1 ? R.drawable.user_female : R.drawable.user_male;
                Glide.with(this).load(operator.UserLogo).apply(new RequestOptions().dontAnimate().placeholder(errorId).error(errorId).circleCrop()).into(userLogo);
                Glide.with(this).load(operator.UserLogo).apply(new RequestOptions().dontAnimate().placeholder(errorId).error(errorId).circleCrop()).into(userLogo1);
            }
            // A blank nick becomes an empty string in all three name views, so stale text from a
            // previous user never remains.
            String userNick = Validation.isBlank(operator.UserNick) ? "" : operator.UserNick;
            userName.setText(userNick);
            userName1.setText(userNick);
            nickValue.setText(userNick);
            // Null gender leaves the row empty. A value of 1 shows the boy string, and every other
            // value shows the girl string, matching the avatar fallback above.
            if (operator.Gender == null)
                genderValue.setText("");
            else
                genderValue.setText(MainApplication.getResString(operator.Gender == 1 ? R.string.boy : R.string.girl));
            // Only App-type accounts get the edit actions and the name, mobile, email and birthday
            // rows; blank or null values display as empty text.
            if (OperatorType.App.name().equals(operator.UserType)) {
                updateUser.setVisibility(View.VISIBLE);
                updateLogo.setVisibility(View.VISIBLE);
                updatePassword.setVisibility(View.VISIBLE);
                updateUserLine.setVisibility(View.VISIBLE);
                updateLogoLine.setVisibility(View.VISIBLE);
                updatePasswordLine.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                mobile.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                birthday.setVisibility(View.VISIBLE);
                nameLine.setVisibility(View.VISIBLE);
                mobileLine.setVisibility(View.VISIBLE);
                emailLine.setVisibility(View.VISIBLE);
                birthdayLine.setVisibility(View.VISIBLE);
                nameValue.setText(Validation.isBlank(operator.UserName) ? "" : operator.UserName);
                mobileValue.setText(Validation.isBlank(operator.Mobile) ? "" : operator.Mobile);
                emailValue.setText(Validation.isBlank(operator.Email) ? "" : operator.Email);
                birthdayValue.setText(operator.Birthday == null ? "" : DataConvert.convertToSplitDate(operator.Birthday));
            } else {
                // Third-party accounts hide the same set of rows and actions as the signed-out
                // branch.
                updateUser.setVisibility(View.GONE);
                updateLogo.setVisibility(View.GONE);
                updatePassword.setVisibility(View.GONE);
                updateUserLine.setVisibility(View.GONE);
                updateLogoLine.setVisibility(View.GONE);
                updatePasswordLine.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                mobile.setVisibility(View.GONE);
                email.setVisibility(View.GONE);
                birthday.setVisibility(View.GONE);
                nameLine.setVisibility(View.GONE);
                mobileLine.setVisibility(View.GONE);
                emailLine.setVisibility(View.GONE);
                birthdayLine.setVisibility(View.GONE);
            }
        }
    }
}
