/*
 * Builds and drives the personal screen: it inflates the layout in onCreateView, then initData
 * (after setAdCacheManager has supplied the ad caches) creates the reward-video and express-ad
 * managers, registers listeners on the shared OperatorInfo and starts the space, ad-info,
 * message-count and version loads. Results arrive through callbacks that redraw only while
 * isAdded() holds, and onDestroy removes the same three OperatorInfo listeners added in initData.
 * Failed loads set needNetRefreshSpace or needNetRefresh, which onNetworkAvailable reads to retry.
 * The self-ad grid is rebuilt by showAdInfo, and updateFlexLayout pads its last row with invisible
 * placeholder items once the layout has a width.
 */
package com.zalmetia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.zalmetia.AboutActivity;
import com.zalmetia.AppActivity;
import com.zalmetia.DynamicCodeActivity;
import com.zalmetia.FeedbackActivity;
import com.zalmetia.FontActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.MessageActivity;
import com.zalmetia.R;
import com.zalmetia.SettingActivity;
import com.zalmetia.SpaceActivity;
import com.zalmetia.UserInfoActivity;
import com.zalmetia.VipActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.AdCloseDialog;
import com.zalmetia.dialog.UpdateDialog;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.download.UpdateManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.BaseRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnProgressListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.info.AdInfo;
import com.zalmetia.model.ad.info.AnimManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.dynamic.SpaceUser;
import com.zalmetia.model.message.MessageCount;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.skin.Skin;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.AdExpressView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人Fragment
 */
public class SelfFragment extends BaseFragment {

    /**
     * URL处理器
     */
    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * 当前用户信息
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    /**
     * 空间任务
     */
    private HttpTask spaceTask;
    /**
     * 是否需要网络刷新空间
     */
    private boolean needNetRefreshSpace = false;
    /**
     * 是否需要网络刷新应用更新
     */
    private boolean needNetRefresh = false;
    /**
     * 是否没加载到应用更新
     */
    private boolean isUnLoadUpdate = true;
    /**
     * 下载管理器
     */
    private DownloadManager downloadManager;
    /**
     * 更新管理器
     */
    private final UpdateManager updateManager = new UpdateManager(response -> {
        // Runs for the background version check started in initData or onNetworkAvailable; it is
        // ignored once the fragment is detached because it touches updateIcon.
        if (isAdded()) {
            if (response.isSuccessful()) {
                isUnLoadUpdate = false;
                this.updateIcon.setVisibility(View.VISIBLE);
            } else {
                // needNetRefresh is only raised while no check has ever succeeded, so after one
                // successful check a later failure does not schedule a retry on reconnect.
                if (isUnLoadUpdate) {
                    needNetRefresh = true;
                }
                this.updateIcon.setVisibility(View.GONE);
            }
        }
    });
    /**
     * 关闭广告Id列表，Key:广告Id，Value:无意义
     */
    private final HashMap<String, String> closedAd = new HashMap<>();
    /**
     * 动画管理器
     */
    private final AnimManager animManager = new AnimManager();
    /**
     * 广告信息View列表
     */
    private final List<View> adInfoViews = new ArrayList<>();
    /**
     * 广告空View列表
     */
    private final List<View> adEmptyViews = new ArrayList<>();
    /**
     * 应用管理器
     */
    private final AppManager appManager = AppManager.getInstance();
    /**
     * 空间变化监听器
     */
    private OnValueChangedListener<SpaceUser> spaceChangedListener;
    /**
     * 留言条数监听器
     */
    private OnActionListener onMessageCountListener;
    /**
     * 广告信息监听器
     */
    private OnActionListener onAdInfoListener;
    /**
     * Express广告管理器
     */
    private ExpressAdManager expressAdManager;
    /**
     * 小型Express广告缓存管理器
     */
    private BiddingAdCachedManager expressSmallBiddingAdCacheManager;
    /**
     * 激励视频广告缓存管理器
     */
    private BiddingAdCachedManager rewardBiddingAdCachedManager;
    /**
     * 激励视频广告管理器
     */
    private RewardVideoManager rewardVideoManager;
    /**
     * 激励类型
     */
    private RewardType rewardType = RewardType.Vip;
    /**
     * 背景
     */
    private int background;
    /**
     * 关闭广告对话框
     */
    private AdCloseDialog adCloseDialog;
    /**
     * Express广告布局
     */
    private LinearLayout expressAd;
    /**
     * 广告布局
     */
    private FlexboxLayout flexLayout;
    /**
     * 是否已滑过用户布局
     */
    private boolean isScroll = false;
    /**
     * 是否更新中
     */
    private boolean isUpdating;
    /**
     * Express广告视图
     */
    private AdExpressView adExpressView;
    /**
     * 进度视图
     */
    private ProgressView progress;

    /**
     * Binds every view field and wires all click handlers; the handlers for the free VIP, ad and
     * space buttons call rewardVideoManager, which exists only after initData, and the scroll
     * handler reads background, which onSkinChanged sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self, container, false);
        expressAd = view.findViewById(R.id.fragment_self_express_ad);
        progress = view.findViewById(R.id.fragment_self_progress);
        head = view.findViewById(R.id.fragment_self_head);
        view.findViewById(R.id.fragment_self_title_vip).setOnClickListener(v -> startActivity(new Intent(getActivity(), VipActivity.class)));
        view.findViewById(R.id.fragment_self_title_setting).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
        userLayout = view.findViewById(R.id.fragment_self_user_layout);
        userLogo = view.findViewById(R.id.fragment_self_user_logo);
        userName = view.findViewById(R.id.fragment_self_user_name);
        user1 = view.findViewById(R.id.fragment_self_user1);
        userLogo1 = view.findViewById(R.id.fragment_self_user_logo1);
        userName1 = view.findViewById(R.id.fragment_self_user_name1);
        // Shared by the full user row and the compact user1 row; validLogin with false gates
        // opening UserInfoActivity on a logged-in user.
        View.OnClickListener onClickListener = v -> {
            if (operatorInfo.validLogin(getActivity(), false)) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        };
        view.findViewById(R.id.fragment_self_user).setOnClickListener(onClickListener);
        user1.setOnClickListener(onClickListener);
        refreshLayout = view.findViewById(R.id.fragment_self_refresh_layout);
        scroll = view.findViewById(R.id.fragment_self_scroll);
        // Swaps between the large user header and the compact user1 row, and gives the head bar a
        // solid background while the large header is scrolled out of view.
        scroll.addOnScrollChangedListener((scrollY, oldScrollY) -> {
            // Threshold is the user layout height minus the head height: with userLayout 600 px
            // and head 150 px, scrolling past 450 px turns the head to the skin colour and shows
            // user1. The isScroll flag makes each branch run only when the threshold is crossed,
            // not on every scroll event.
            if (scrollY > userLayout.getHeight() - head.getHeight()) {
                if (!isScroll) {
                    isScroll = true;
                    head.setBackgroundColor(background);
                    user1.setVisibility(View.VISIBLE);
                }
            } else {
                if (isScroll) {
                    isScroll = false;
                    head.setBackgroundColor(getActivity().getColor(R.color.transparent));
                    user1.setVisibility(View.GONE);
                }
            }
        });
        vipTip = view.findViewById(R.id.fragment_self_vip_tip);
        vipOpen = view.findViewById(R.id.fragment_self_vip_open);
        view.findViewById(R.id.fragment_self_vip).setOnClickListener(v -> startActivity(new Intent(getActivity(), VipActivity.class)));
        vipFreeLine = view.findViewById(R.id.fragment_self_vip_free_line);
        vipFree = view.findViewById(R.id.fragment_self_vip_free);
        // Shows a progress overlay and asks for a reward video of the type chosen by showAdFree;
        // the overlay is hidden again by the listener set in initData on show, cancel or error.
        vipFree.setOnClickListener(v -> {
            if (operatorInfo.validLogin(getActivity(), true)) {
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                rewardVideoManager.loadAd(rewardType);
            }
        });
        adFree = view.findViewById(R.id.fragment_self_ad_free);
        // Unlike the VIP and space buttons this one does not require a login and always requests
        // the Ad reward type.
        adFree.setOnClickListener(v -> {
            progress.showProgress(MainApplication.getResString(R.string.progress_loading));
            rewardVideoManager.loadAd(RewardType.Ad);
        });
        view.findViewById(R.id.fragment_self_space_layout).setOnClickListener(v -> startActivity(new Intent(getActivity(), DynamicCodeActivity.class)));
        space = view.findViewById(R.id.fragment_self_space);
        reloadSpace = view.findViewById(R.id.fragment_self_reload_space);
        // Passes true so a failure is shown as a toast and a missing login opens the login flow.
        reloadSpace.setOnClickListener(v -> loadSpace(true));
        view.findViewById(R.id.fragment_self_buy_space).setOnClickListener(v -> {
            if (operatorInfo.validLogin(getActivity(), true)) {
                startActivity(new Intent(getActivity(), SpaceActivity.class));
            }
        });
        spaceLine = view.findViewById(R.id.fragment_self_space_line);
        spaceFree = view.findViewById(R.id.fragment_self_space_free);
        spaceFree.setOnClickListener(v -> {
            if (operatorInfo.validLogin(getActivity(), true)) {
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                rewardVideoManager.loadAd(RewardType.Space);
            }
        });
        flexLayout = view.findViewById(R.id.fragment_self_flex_layout);
        view.findViewById(R.id.fragment_self_font).setOnClickListener(v -> startActivity(new Intent(getActivity(), FontActivity.class)));
        messageCount = view.findViewById(R.id.fragment_self_message_count);
        view.findViewById(R.id.fragment_self_message).setOnClickListener(v -> startActivity(new Intent(getActivity(), MessageActivity.class)));
        adviceCount = view.findViewById(R.id.fragment_self_advice_count);
        view.findViewById(R.id.fragment_self_advice).setOnClickListener(v -> startActivity(new Intent(getActivity(), FeedbackActivity.class)));
        app = view.findViewById(R.id.fragment_self_app);
        app.setOnClickListener(v -> startActivity(new Intent(getActivity(), AppActivity.class)));
        updateIcon = view.findViewById(R.id.fragment_self_update_icon);
        update = view.findViewById(R.id.fragment_self_update);
        // isUpdating blocks a second manual check while one is in flight; it is reset in every
        // branch that finishes the check, including the no-network path.
        update.setOnClickListener(v -> {
            if (isUpdating) {
                ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
            } else {
                // Clears the pending reconnect retry because this manual check replaces it; the
                // callback below sets it again if it fails before any check has succeeded.
                isUpdating = true;
                needNetRefresh = false;
                if (ConfigManager.isNetWork()) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    // A separate UpdateManager is used here so that success opens an UpdateDialog
                    // and failure shows the message, while the field's manager only toggles the
                    // update icon.
                    UpdateManager updateManager = new UpdateManager(response -> {
                        if (isAdded()) {
                            progress.hideProgress();
                            if (response.isSuccessful()) {
                                isUnLoadUpdate = false;
                                updateIcon.setVisibility(View.VISIBLE);
                                new UpdateDialog(getActivity(), downloadManager, response.result, false).show();
                            } else {
                                if (isUnLoadUpdate) {
                                    needNetRefresh = true;
                                }
                                updateIcon.setVisibility(View.GONE);
                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                            }
                            isUpdating = false;
                        }
                    });
                    // The true argument separates this user-started check from the plain
                    // checkVersion() calls made by initData and onNetworkAvailable.
                    updateManager.checkVersion(true);
                } else {
                    // Without network the check is skipped but, as in the callback, a retry is
                    // scheduled if no check has succeeded yet.
                    if (isUnLoadUpdate) {
                        needNetRefresh = true;
                    }
                    ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                    isUpdating = false;
                }
            }
        });
        view.findViewById(R.id.fragment_self_help).setOnClickListener(v -> urlHandler.openHelp(getActivity()));
        view.findViewById(R.id.fragment_self_evaluation).setOnClickListener(v -> {
            if (!urlHandler.openMarketComment(getActivity())) {
                ToastDialog.show(R.string.market_no_app, Toast.LENGTH_SHORT);
            }
        });
        // When ad-free is shielded and no VIP reward is offered, the only route left is buying
        // VIP, so the VIP screen opens instead of the close-ad dialog.
        view.findViewById(R.id.fragment_self_ad).setOnClickListener(v -> {
            if (appManager.isShieldAdFree() && appManager.getVipFreeRewardType() == RewardType.None) {
                startActivity(new Intent(getActivity(), VipActivity.class));
            } else {
                // Destroys any previous dialog first so only one AdCloseDialog, with its reward
                // cache, is alive at a time.
                if (adCloseDialog != null) {
                    adCloseDialog.destroy();
                    adCloseDialog = null;
                }
                adCloseDialog = new AdCloseDialog(SelfFragment.this, rewardBiddingAdCachedManager);
                adCloseDialog.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onShow() {
                        if (isAdded()) {
                            progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                        }
                    }

                    @Override
                    public void onHide() {
                        if (isAdded()) {
                            progress.hideProgress();
                        }
                    }
                });
                // Clearing the field on dismiss lets onAdFreed and onDestroy skip a dialog that is
                // no longer shown.
                adCloseDialog.setOnDismissListener(dialog -> adCloseDialog = null);
                adCloseDialog.show();
            }
        });
        view.findViewById(R.id.fragment_self_share).setOnClickListener(v -> {
            String url = MainApplication.getResString(R.string.app_url);
            String title = MainApplication.getResString(R.string.app_name);
            // The share text is the app summary followed by the app name and URL in full-width
            // brackets.
            String content = MainApplication.getResString(R.string.app_summary) + "（ " + title + "：" + url + " ）";
            SocialManager socialManager = new SocialManager(url, SocialType.Url.name());
            socialManager.openShare(getActivity(), title, content, url, null);
        });
        view.findViewById(R.id.fragment_self_about).setOnClickListener(v -> startActivity(new Intent(getActivity(), AboutActivity.class)));
        adExpressView = view.findViewById(R.id.fragment_self_ad_express);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView and initData, so the update dialogs always
        // receive an existing download manager.
        downloadManager = new DownloadManager(this);
    }

    /**
     * Relies on the views bound in onCreateView and on the cache managers given to
     * setAdCacheManager, which are read here when the reward and express managers are built.
     */
    @Override
    protected void initData() {
        onSkinChanged(ConfigManager.getSelectedSkin(getActivity()));
        appManager.shiledAppLayout(app, update);
        // Only onShow, onCancel and onError react; they hide the progress overlay shown by the
        // click handlers, and onError also shows the message as a toast.
        rewardVideoManager = new RewardVideoManager(this, rewardBiddingAdCachedManager);
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                if (isAdded()) {
                    progress.hideProgress();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onReward(RewardType rewardType) {
            }

            @Override
            public void onCancel() {
                if (isAdded()) {
                    progress.hideProgress();
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    progress.hideProgress();
                    ToastDialog.show(message, Toast.LENGTH_SHORT);
                }
            }
        });
        showUserInfo();
        showAdFree();
        showSpaceFree();
        // The listener is kept in a field so onDestroy can remove the same instance from
        // OperatorInfo.
        spaceChangedListener = this::setSpace;
        operatorInfo.addOnSpaceUserChangedListener(spaceChangedListener);
        loadSpace(false);
        showAdInfo();
        showMessageCount();
        // The express ad manager gets the scroll view and is later told about visibility in
        // onHiddenChanged and about connectivity in onNetworkAvailable.
        expressAdManager = new ExpressAdManager(this, expressSmallBiddingAdCacheManager, ExpressAdType.small, AdBorderType.bottom, expressAd, scroll);
        expressAdManager.loadDelayAd();
        // The listener is registered before loadAdInfos so the result of that load redraws the ad
        // grid through it.
        onAdInfoListener = () -> {
            if (isAdded()) {
                showAdInfo();
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();
        // Skips the background version check when offline; needNetRefresh is still false here, so
        // the first check happens on the next manual tap or after a failed check raises it.
        if (ConfigManager.isNetWork()) {
            updateManager.checkVersion();
        }
        // As with the ad-info listener, registration comes before loadMessageCount so the loaded
        // counts reach showMessageCount.
        onMessageCountListener = () -> {
            if (isAdded()) {
                showMessageCount();
            }
        };
        operatorInfo.addOnMessageCountListener(onMessageCountListener);
        operatorInfo.loadMessageCount(false);
        registerNetworkCallback();
    }

    /**
     * Forwards visibility so the express ad follows the fragment being shown or hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        expressAdManager.setVisible(!hidden);
    }

    /**
     * Stops the icon animations and removes the three OperatorInfo listeners added in initData, so
     * the shared OperatorInfo no longer calls into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        animManager.stopAnim();
        operatorInfo.removeOnSpaceUserChangedListener(spaceChangedListener);
        operatorInfo.removeOnMessageCountListener(onMessageCountListener);
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
        if (adCloseDialog != null) {
            adCloseDialog.destroy();
            adCloseDialog = null;
        }
    }

    /**
     * Retries only what failed earlier: the space load when needNetRefreshSpace is set and the
     * version check when needNetRefresh is set; ad infos and message counts are reloaded every
     * time.
     */
    @Override
    protected void onNetworkAvailable() {
        if (isAdded()) {
            expressAdManager.onNetworkAvailable();
            if (needNetRefreshSpace) {
                loadSpace(false);
            }
            operatorInfo.loadAdInfos();
            // The flag is cleared before the check so a failure inside it can set it again for the
            // next reconnect.
            if (needNetRefresh) {
                needNetRefresh = false;
                updateManager.checkVersion();
            }
            operatorInfo.loadMessageCount(false);
        }
    }

    /**
     * 设置广告缓存管理器
     *
     * @param expressSmallBiddingAdCacheManager 小型Express广告缓存管理器
     * @param rewardBiddingAdCachedManager      激励视频广告缓存管理器
     */
    public void setAdCacheManager(BiddingAdCachedManager expressSmallBiddingAdCacheManager, BiddingAdCachedManager rewardBiddingAdCachedManager) {
        // Must run before initData, which passes these two caches to the reward-video and
        // express-ad managers; later calls change the fields but not those managers.
        this.expressSmallBiddingAdCacheManager = expressSmallBiddingAdCacheManager;
        this.rewardBiddingAdCachedManager = rewardBiddingAdCachedManager;
    }

    /**
     * 清除广告
     */
    public void clearAd() {
        // Guarded by isAdded() because both managers are built in initData.
        if (isAdded()) {
            expressAdManager.clear();
            rewardVideoManager.destroy();
        }
    }

    /**
     * 皮肤变化
     *
     * @param skin 皮肤
     */
    public void onSkinChanged(Skin skin) {
        // Stores the skin colour so the scroll listener can reuse it later; the head only takes it
        // now if the compact header is already showing.
        if (isAdded()) {
            background = skin.bg;
            refreshLayout.setBackgroundColor(background);
            userLayout.setBackgroundColor(background);
            if (isScroll) {
                head.setBackgroundColor(background);
            }
        }
    }

    /**
     * 用户变化
     */
    public void onUserChanged() {
        // Redraws the user header and reloads space without a toast, since the user did not ask
        // for it.
        if (isAdded()) {
            showUserInfo();
            loadSpace(false);
        }
    }

    /**
     * 免广成功
     */
    public void onAdFreed() {
        // The open close-ad dialog, if any, refreshes its own data so it matches the new ad-free
        // state.
        if (isAdded()) {
            showAdFree();
            if (adCloseDialog != null) {
                adCloseDialog.updateData();
            }
        }
    }

    /**
     * 显示免广状态
     */
    private void showAdFree() {
        // The reward type is stored in the field so the free VIP button later requests the same
        // type that selected its image here.
        rewardType = appManager.getVipFreeRewardType();
        boolean isNone = rewardType == RewardType.None;
        boolean isAdFree = appManager.isShieldAdFree();
        // The divider hides only when both offers are absent: no VIP reward and ad-free shielded.
        vipFreeLine.setVisibility(isNone && isAdFree ? View.GONE : View.VISIBLE);
        if (isNone) {
            vipFree.setVisibility(View.GONE);
        } else {
            vipFree.setVisibility(View.VISIBLE);
            boolean isLogin = operatorInfo.isLogin();
            // Vip rewards use the vip_free images and any other non-None type uses vip1_free; each
            // has a logged-in image and a variant for users not yet logged in.
            Integer resId = rewardType == RewardType.Vip ? (isLogin ? R.drawable.vip_free : R.drawable.vip_free_login) : (isLogin ? R.drawable.vip1_free : R.drawable.vip1_free_login);
            Glide.with(this)
                    .load(resId)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(vipFree);
        }
        if (isAdFree) {
            adFree.setVisibility(View.GONE);
        } else {
            adFree.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.ad_free)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(adFree);
        }
    }

    private LinearLayout userLayout;
    private ImageView userLogo;
    private TextView userName;
    private TextView vipTip;
    private TextView vipOpen;
    private LinearLayout user1;
    private ImageView userLogo1;
    private TextView userName1;

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // With no operator the header shows the default male avatar, a login prompt and the plain
        // VIP offer text.
        Operator operator = operatorInfo.getOperator();
        if (operator == null) {
            Glide.with(this)
                    .load(R.drawable.user_male)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(userLogo);
            Glide.with(this)
                    .load(R.drawable.user_male)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(userLogo1);
            String loginTip = MainApplication.getResString(R.string.click_login);
            userName.setText(loginTip);
            userName1.setText(loginTip);
            vipTip.setTextColor(getActivity().getColor(R.color.text_black));
            vipTip.setText(MainApplication.getResString(R.string.vip_use));
            vipOpen.setText(MainApplication.getResString(R.string.vip_open));
        } else {
            // Three VIP states: no deadline means not a member, a deadline at or after now shows
            // the valid-until date, and a past deadline shows the expiry date in red; both dated
            // cases offer renewal.
            if (operator.VipDeadlineDate == null) {
                vipTip.setTextColor(getActivity().getColor(R.color.text_black));
                vipTip.setText(MainApplication.getResString(R.string.vip_use));
                vipOpen.setText(MainApplication.getResString(R.string.vip_open));
            } else if (operator.VipDeadlineDate.getTime() >= System.currentTimeMillis()) {
                vipTip.setTextColor(getActivity().getColor(R.color.text_black));
                vipTip.setText(MainApplication.getResString(R.string.vip_valid) + "：" + DataConvert.convertToSplitDate(operator.VipDeadlineDate));
                vipOpen.setText(MainApplication.getResString(R.string.vip_fee_add));
            } else {
                vipTip.setTextColor(Color.RED);
                vipTip.setText(MainApplication.getResString(R.string.vip_expired) + "：" + DataConvert.convertToSplitDate(operator.VipDeadlineDate));
                vipOpen.setText(MainApplication.getResString(R.string.vip_fee_add));
            }
            // A blank nickname is shown as empty text rather than the login prompt.
            String userNick = Validation.isBlank(operator.UserNick) ? "" : operator.UserNick;
            userName.setText(userNick);
            userName1.setText(userNick);
            // Without a logo URL the avatar is chosen by UserLogoIndex; with one it is loaded and
            // circle-cropped, falling back to a gender image while loading or on error.
            if (Validation.isBlank(operator.UserLogo)) {
                int logo = OperatorInfo.getUserLogo(operator.UserLogoIndex);
                Glide.with(this)
                        .load(logo)
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(userLogo);
                Glide.with(this)
                        .load(logo)
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(userLogo1);
            } else {
                // Gender null or 1 uses the male image; any other value uses the female one.
                int logoError = (operator.Gender == null || operator.Gender == 1) ? R.drawable.user_male : R.drawable.user_female;
                Glide.with(this)
                        .load(operator.UserLogo)
                        .apply(new RequestOptions().dontAnimate().placeholder(logoError).error(logoError).circleCrop())
                        .into(userLogo);
                Glide.with(this)
                        .load(operator.UserLogo)
                        .apply(new RequestOptions().dontAnimate().placeholder(logoError).error(logoError).circleCrop())
                        .into(userLogo1);
            }
        }
    }

    private View vipFreeLine;
    private ImageView vipFree;
    private ImageView adFree;
    private TextView space;
    private View spaceLine;
    private ImageView spaceFree;
    private Button reloadSpace;
    private TextView messageCount;
    private TextView adviceCount;
    private LinearLayout app;
    private ImageView updateIcon;
    private RelativeLayout update;
    private ExtendScrollView scroll;
    private RelativeLayout head;
    private SmartRefreshLayout refreshLayout;

    /**
     * 显示空间免广状态
     */
    private void showSpaceFree() {
        // The space reward button and its divider are hidden together when reward video is
        // shielded.
        boolean isRewardVideo = appManager.isShieldRewardVideo();
        if (isRewardVideo) {
            spaceLine.setVisibility(View.GONE);
            spaceFree.setVisibility(View.GONE);
        } else {
            spaceLine.setVisibility(View.VISIBLE);
            spaceFree.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.space_free)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(spaceFree);
        }
    }

    /**
     * 加载空间
     *
     * @param isTip 是否提示
     */
    private void loadSpace(boolean isTip) {
        // The retry flag is cleared up front; every failure path goes through loadFail, which sets
        // it again for onNetworkAvailable.
        needNetRefreshSpace = false;
        if (operatorInfo.isLogin()) {
            if (ConfigManager.isNetWork()) {
                // Stops an older request still in flight so only the newest space result reaches
                // the view.
                if (spaceTask != null) {
                    spaceTask.stop(true);
                    spaceTask = null;
                }
                reloadSpace.setVisibility(View.GONE);
                space.setText(R.string.progress_loading);
                space.setVisibility(View.VISIBLE);
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.initSignKey();
                HttpRequest httpRequest = new HttpRequest("http://api.example/api/SpaceUser/Get");
                httpRequest.json = JsonManager.toJson(baseRequest);
                // The server response is parsed even when the fragment is detached, so the token
                // update still happens; only the view updates depend on isComplete.
                spaceTask = new HttpTask(httpRequest, (success, response, cookie) -> {
                    // The view is touched only when the task reports success and the fragment is
                    // still attached.
                    boolean isComplete = success && isAdded();
                    if (response.isSuccessful()) {
                        HttpDataResponse<SpaceUser> httpDataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<SpaceUser>>() {
                        });
                        if (httpDataResponse == null) {
                            if (isComplete) {
                                loadFail(isTip, MainApplication.getResString(R.string.reload), MainApplication.getResString(R.string.server_error));
                            }
                        } else {
                            // Called for every parsed response, successful or not, before its
                            // status is checked.
                            operatorInfo.updateToke(httpDataResponse);
                            if (isComplete) {
                                if (httpDataResponse.isSuccessful()) {
                                    setSpace(httpDataResponse.result);
                                } else {
                                    loadFail(isTip, MainApplication.getResString(R.string.reload), httpDataResponse.message);
                                    // A Leave status from a user-started load opens the login flow
                                    // after the failure toast.
                                    if (isTip && httpDataResponse.status == ResponseType.Leave) {
                                        operatorInfo.login(getActivity(), false);
                                    }
                                }
                            }
                        }
                    } else {
                        if (isComplete) {
                            loadFail(isTip, MainApplication.getResString(R.string.reload), response.message);
                        }
                    }
                });
                spaceTask.execute();
            } else {
                // Offline, the reload button shows the reload text and the toast, if requested,
                // reports the network failure.
                loadFail(isTip, MainApplication.getResString(R.string.reload), MainApplication.getResString(R.string.net_failed));
            }
        } else {
            // When not logged in the button prompts login, and a user-started load also opens the
            // login flow.
            loadFail(isTip, MainApplication.getResString(R.string.login_look), MainApplication.getResString(R.string.login_first));
            if (isTip) {
                operatorInfo.login(getActivity(), false);
            }
        }
    }

    /**
     * 加载失败
     *
     * @param isTip      是否提示
     * @param reloadText 重新加载文本
     * @param message    提示信息
     */
    private void loadFail(boolean isTip, String reloadText, String message) {
        // Every failure marks the space for reload on the next network callback and replaces the
        // space text with the reload button.
        needNetRefreshSpace = true;
        space.setVisibility(View.GONE);
        reloadSpace.setText(reloadText);
        reloadSpace.setVisibility(View.VISIBLE);
        if (isTip) {
            ToastDialog.show(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置空间内容
     *
     * @param spaceUser 空间信息
     */
    private void setSpace(SpaceUser spaceUser) {
        reloadSpace.setVisibility(View.GONE);
        space.setVisibility(View.VISIBLE);
        // Shown as used over total, each formatted by FileManager.getSizeString.
        space.setText(FileManager.getSizeString(spaceUser.UseSpace) + "/" + FileManager.getSizeString(spaceUser.Space));
    }

    /**
     * 显示留言条数
     */
    private void showMessageCount() {
        MessageCount message = operatorInfo.getMessageCount();
        // Each badge shows only for a count above zero; zero or a negative value hides it.
        if (message.messageCount > 0) {
            messageCount.setText(Integer.toString(message.messageCount));
            messageCount.setVisibility(View.VISIBLE);
        } else {
            messageCount.setVisibility(View.GONE);
        }
        if (message.feedbackCount > 0) {
            adviceCount.setText(Integer.toString(message.feedbackCount));
            adviceCount.setVisibility(View.VISIBLE);
        } else {
            adviceCount.setVisibility(View.GONE);
        }
    }

    /**
     * 清除广告空占位View
     */
    private void clearAdEmptyView() {
        // Removes the padding views added by updateFlexLayout so they are not counted as items on
        // the next layout pass.
        for (int i = 0; i < adEmptyViews.size(); i++) {
            flexLayout.removeView(adEmptyViews.get(i));
        }
        adEmptyViews.clear();
    }

    /**
     * 显示广告信息
     */
    private void showAdInfo() {
        // Rebuilds the grid from scratch: existing ad views and padding views are removed from the
        // FlexboxLayout and their lists emptied before the new list is added.
        animManager.removeAnim();
        for (int i = 0; i < adInfoViews.size(); i++) {
            flexLayout.removeView(adInfoViews.get(i));
        }
        adInfoViews.clear();
        clearAdEmptyView();
        List<AdInfo> list = operatorInfo.getSelfAds();
        if (list != null && !list.isEmpty()) {
            FragmentActivity activity = getActivity();
            Size adSelfIconSize = ConfigManager.getAdSelfIconSize(activity);
            for (int i = 0; i < list.size(); i++) {
                AdInfo adInfo = list.get(i);
                // closedAd holds ids closed during this fragment's life, so a closed ad stays
                // hidden across rebuilds until the fragment is recreated.
                if (!closedAd.containsKey(adInfo.AdId)) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_ad_self, null);
                    // The insert index is capped at the current child count: with 3 children and
                    // ShowIndex 5 the view goes at index 3, the end.
                    flexLayout.addView(view, Math.min(adInfo.ShowIndex, flexLayout.getChildCount()));
                    adInfoViews.add(view);
                    ImageView icon = view.findViewById(R.id.item_self_ad_icon);
                    TextView title = view.findViewById(R.id.item_self_ad_title);
                    ImageView close = view.findViewById(R.id.item_self_ad_close);
                    title.setText(adInfo.AdDes);
                    close.setVisibility(adInfo.isShowClose() ? View.VISIBLE : View.GONE);
                    // Closing records the id, removes only this view and re-runs the padding pass,
                    // without rebuilding the rest of the grid.
                    close.setOnClickListener(v -> {
                        closedAd.put(adInfo.AdId, "");
                        flexLayout.removeView(view);
                        adInfoViews.remove(view);
                        updateFlexLayout();
                    });
                    ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                    layoutParams.width = adSelfIconSize.getWidth();
                    layoutParams.height = adSelfIconSize.getHeight();
                    icon.setLayoutParams(layoutParams);
                    // A null AdIconRes means the icon is loaded from AdIconUrl with a round
                    // default image; otherwise the bundled resource is used.
                    if (adInfo.AdIconRes == null) {
                        Glide.with(this)
                                .load(adInfo.AdIconUrl)
                                .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.default_image_circle).error(R.drawable.default_image_circle))
                                .into(icon);
                    } else {
                        Glide.with(this)
                                .load(adInfo.AdIconRes)
                                .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(icon);
                    }
                    view.setOnClickListener(v -> adInfo.click(getActivity()));
                    animManager.addAnim(adInfo, icon);
                }
            }
        }
        // Padding is computed after layout, so it is scheduled here once all ad views are in
        // place, followed by starting the icon animations registered above.
        updateFlexLayout();
        animManager.startAnim();
        adExpressView.init(operatorInfo.getSelfExpressAds());
    }

    /**
     * Holds the single pending layout listener so a new updateFlexLayout call can drop the
     * previous one before adding its own.
     */
    private ViewTreeObserver.OnGlobalLayoutListener flexLayoutListener;

    /**
     * 更新FlexLayout
     */
    private void updateFlexLayout() {
        // Only one pending listener is kept; an earlier one that has not fired yet is removed
        // first.
        ViewTreeObserver observer = flexLayout.getViewTreeObserver();
        if (flexLayoutListener != null) {
            observer.removeOnGlobalLayoutListener(flexLayoutListener);
        }
        observer.addOnGlobalLayoutListener(flexLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the view has a width are ignored and the listener stays
                // registered; the first pass with a width removes it and does the work once.
                if (flexLayout.getWidth() > 0) {
                    flexLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    flexLayoutListener = null;
                    if (isAdded()) {
                        List<FlexLine> flexLines = flexLayout.getFlexLines();
                        // With a single line there is no last row to pad; with several, the first
                        // line's visible item count is taken as the row width.
                        if (flexLines.size() > 1) {
                            FlexLine flexLine = flexLines.get(0);
                            int maxItemCount = flexLine.getItemCountNotGone();
                            int itemCount = 0;
                            // Counts every child that is not GONE, including ad views and any
                            // padding views still present.
                            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                                View view = flexLayout.getChildAt(i);
                                if (view.getVisibility() != View.GONE) {
                                    itemCount++;
                                }
                            }
                            FragmentActivity activity = getActivity();
                            Size adSelfIconSize = ConfigManager.getAdSelfIconSize(activity);
                            // Fills the last row up to a full row: with 4 per row and 6 items, (4
                            // - 6 % 4) % 4 = 2 placeholders; with 8 items, (4 - 0) % 4 = 0, so a
                            // full last row gets none.
                            int emptyCount = (maxItemCount - (itemCount % maxItemCount)) % maxItemCount;
                            for (int i = 0; i < emptyCount; i++) {
                                View view = LayoutInflater.from(activity).inflate(R.layout.item_ad_self, null);
                                flexLayout.addView(view);
                                adEmptyViews.add(view);
                                ImageView icon = view.findViewById(R.id.item_self_ad_icon);
                                TextView title = view.findViewById(R.id.item_self_ad_title);
                                ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                                layoutParams.width = adSelfIconSize.getWidth();
                                layoutParams.height = adSelfIconSize.getHeight();
                                icon.setLayoutParams(layoutParams);
                                // The title is given a text but made INVISIBLE, so the placeholder
                                // keeps its layout space while showing nothing.
                                title.setVisibility(View.INVISIBLE);
                                title.setText("隐藏文字");
                            }
                        }
                    }
                }
            }
        });
    }

}
