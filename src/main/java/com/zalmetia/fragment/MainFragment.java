/*
 * Home screen that turns shortcut taps into activity launches, offers reward-video entries for
 * membership, ad removal and storage space, and lays out promotional tiles in a flexbox grid
 * padded with invisible placeholders. onCreateView finds the views and wires every click; initData
 * then builds the reward-video and express-ad managers from the cache managers handed in through
 * setAdCacheManager, so that setter has to run before initData. initData also subscribes to
 * OperatorInfo, whose ad-info notifications rerun showAdInfo. showAdInfo and updateFlexLayout
 * share the tile list, the placeholder list, the closed-ad map and the one pending layout
 * listener.
 */
package com.zalmetia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.AppActivity;
import com.zalmetia.BarcodeActivity;
import com.zalmetia.CreateActivity;
import com.zalmetia.CreateBatchCodeActivity;
import com.zalmetia.DynamicCodeActivity;
import com.zalmetia.HistoryActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.ScanCameraActivity;
import com.zalmetia.ScanImageActivity;
import com.zalmetia.SettingActivity;
import com.zalmetia.VipActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.AdCloseDialog;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnProgressListener;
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
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.skin.Skin;
import com.zalmetia.view.AdExpressView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class MainFragment extends BaseFragment {
    //超级会员信息
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    //应用管理
    private final AppManager appManager = AppManager.getInstance();
    //广告布局
    private LinearLayout expressAd;
    //加载
    private ProgressView progress;
    //头布局
    private RelativeLayout head;
    //滚动布局
    private ExtendScrollView scroll;
    //广告列表
    private FlexboxLayout flexLayout;
    //超级会员
    private LinearLayout vipFreeLayout;
    /**
     * Membership reward image; it is hidden when the configured reward type is None, otherwise its
     * drawable is chosen by reward type and login state in showAdFree.
     */
    private ImageView vipFree;
    //广告免除
    private ImageView adFree;
    //内存空间
    private ImageView spaceFree;
    //表格广告
    private AdExpressView adExpressView;
    //应用推荐
    private LinearLayout app;
    //广告管理
    private ExpressAdManager expressAdManager;
    //激励视频
    private RewardVideoManager rewardVideoManager;
    //广告关闭对话框
    private AdCloseDialog adCloseDialog;
    //表格广告缓存
    private BiddingAdCachedManager expressBiddingAdCacheManager;
    //激励视频缓存
    private BiddingAdCachedManager rewardBiddingAdCachedManager;
    //广告信息改变监听
    private OnActionListener onAdInfoListener;
    //激励视频类型
    private RewardType rewardType = RewardType.Vip;
    //已关闭广告
    private final HashMap<String, String> closedAd = new HashMap<>();
    //动画管理
    private final AnimManager animManager = new AnimManager();
    //广告状态布局
    private final List<View> adInfoViews = new ArrayList<>();
    //空广告占位布局
    private final List<View> adEmptyViews = new ArrayList<>();
    //flexLayout布局改变监听
    private ViewTreeObserver.OnGlobalLayoutListener flexLayoutListener;

    /**
     * The view is inflated without attaching to the container. Every shortcut click first calls
     * ConfigManager.setAllowAdAppList(true) and only then launches its target or starts its flow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view fields used later by initData, showAdFree, showAdInfo and updateFlexLayout are
        // filled here, so this must run before any of them.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        //广告布局
        expressAd = view.findViewById(R.id.fragment_express_ad);
        //加载
        progress = view.findViewById(R.id.fragment_progress);
        //头布局
        head = view.findViewById(R.id.fragment_head);
        //超级会员
        View vip = view.findViewById(R.id.fragment_title_vip);
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), VipActivity.class));
            }
        });
        //设置
        View setting = view.findViewById(R.id.fragment_title_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        //滚动布局
        scroll = view.findViewById(R.id.fragment_scroll);
        //广告列表
        flexLayout = view.findViewById(R.id.fragment_flex_layout);
        //扫一扫
        View scan = view.findViewById(R.id.fragment_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                //权限申请
                PermissionManager.request(getActivity(), new PermissionParam(MainApplication.getResString(R.string.main_scan), MainApplication.getResString(R.string.permission_camera), true), new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        // The grant callback can arrive after the fragment has been detached, and
                        // startActivity would then have no host, so it returns early.
                        if (!isAdded())
                            return;
                        startActivity(new Intent(getActivity(), ScanCameraActivity.class));
                    }

                    @Override
                    public void onDenied(List<IPermission> permissions, boolean doNotAskAgain) {

                    }
                }, Collections.singletonList(PermissionLists.getCameraPermission()));
            }
        });
        //创建
        View create = view.findViewById(R.id.fragment_create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), CreateActivity.class));
            }
        });
        //批量生成
        View createBatchCode = view.findViewById(R.id.fragment_create_batch_code);
        createBatchCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), CreateBatchCodeActivity.class));
            }
        });
        //动态
        View dynamicCode = view.findViewById(R.id.fragment_dynamic_code);
        dynamicCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), DynamicCodeActivity.class));
            }
        });
        //搜索
        View search = view.findViewById(R.id.fragment_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), BarcodeActivity.class));
            }
        });
        //图片识别
        View image = view.findViewById(R.id.fragment_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), ScanImageActivity.class));
            }
        });
        //记录
        View history = view.findViewById(R.id.fragment_history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), HistoryActivity.class));
            }
        });
        //应用推荐
        app = view.findViewById(R.id.fragment_app);
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                startActivity(new Intent(getActivity(), AppActivity.class));
            }
        });
        //评价
        View evaluation = view.findViewById(R.id.fragment_evaluation);
        evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                // openMarketComment reports false when no store page could be opened, and only
                // then is the "no market app" toast shown.
                if (!new UrlHandler().openMarketComment(getActivity())) {
                    ToastDialog.show(R.string.market_no_app, Toast.LENGTH_SHORT);
                }
            }
        });
        //分享
        View share = view.findViewById(R.id.fragment_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                String url = MainApplication.getResString(R.string.app_url);
                String name = MainApplication.getResString(R.string.app_name);
                SocialManager socialManager = new SocialManager(url, SocialType.Url.name());
                // The share body is the app summary followed by the app name and link in
                // full-width parentheses; the same link is also passed as the share URL.
                socialManager.openShare(getActivity(), name, MainApplication.getResString(R.string.app_summary) + "（ " + name + "：" + url + " ）", url, null);
            }
        });
        //免广告
        View ad = view.findViewById(R.id.fragment_ad);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                // When ad removal is already shielded and the membership reward type is None, the
                // dialog would offer nothing to earn, so the membership page opens instead.
                if (appManager.isShieldAdFree() && appManager.getVipFreeRewardType() == RewardType.None) {
                    startActivity(new Intent(getActivity(), VipActivity.class));
                    return;
                }
                // Any earlier dialog is destroyed before a new one is built, so at most one
                // AdCloseDialog holds the reward cache manager at a time.
                if (adCloseDialog != null) {
                    adCloseDialog.destroy();
                    adCloseDialog = null;
                }
                adCloseDialog = new AdCloseDialog(MainFragment.this, rewardBiddingAdCachedManager);
                adCloseDialog.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onShow() {
                        if (!isAdded())
                            return;
                        // The progress overlay is touched only while attached, because the
                        // dialog's load callbacks may fire after the fragment is gone.
                        progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    }

                    @Override
                    public void onHide() {
                        if (!isAdded())
                            return;
                        progress.hideProgress();
                    }
                });
                adCloseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field on dismiss keeps onAdFreed and onDestroy from
                        // updating or destroying a dialog that is already closed.
                        adCloseDialog = null;
                    }
                });
                adCloseDialog.show();
            }
        });
        //超级会员
        vipFreeLayout = view.findViewById(R.id.fragment_vip_free_layout);
        vipFree = view.findViewById(R.id.fragment_vip_free);
        vipFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                // Passing true lets validLogin act on a missing login itself; a false result stops
                // the flow before any progress is shown.
                if (!operatorInfo.validLogin(getActivity(), true))
                    return;
                // The progress shown here stays up until the reward listener from initData hides
                // it in onShow, onCancel or onError.
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                // rewardType is the field that showAdFree refreshes from AppManager; it starts as
                // Vip until that first refresh.
                rewardVideoManager.loadAd(rewardType);
            }
        });
        //广告免除
        adFree = view.findViewById(R.id.fragment_ad_free);
        adFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                // Unlike the membership and space entries, the ad-removal reward is loaded without
                // a login check.
                rewardVideoManager.loadAd(RewardType.Ad);
            }
        });
        //内存空间
        spaceFree = view.findViewById(R.id.fragment_space_free);
        spaceFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setAllowAdAppList(true);
                if (!operatorInfo.validLogin(getActivity(), true))
                    return;
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                rewardVideoManager.loadAd(RewardType.Space);
            }
        });
        //表格广告
        adExpressView = view.findViewById(R.id.fragment_ad_express);
        return view;
    }

    /**
     * Work here needs both the views from onCreateView and the cache managers from
     * setAdCacheManager. The ad widgets are shown with the current settings before the ad-info
     * load starts, and each later notification redraws them.
     */
    @Override
    protected void initData() {
        //皮肤改变
        onSkinChanged(ConfigManager.getSelectedSkin(getActivity()));
        //管理应用
        appManager.shiledAppLayout(app);
        //激励视频
        rewardVideoManager = new RewardVideoManager(this, rewardBiddingAdCachedManager);
        // Only onShow, onCancel and onError change this screen, each hiding the loading overlay;
        // onError also shows the message as a toast. onReward and onComplete do nothing here.
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                if (!isAdded())
                    return;
                progress.hideProgress();
            }

            @Override
            public void onReward(RewardType rewardType) {

            }

            @Override
            public void onCancel() {
                if (!isAdded())
                    return;
                progress.hideProgress();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String msg) {
                if (!isAdded())
                    return;
                progress.hideProgress();
                ToastDialog.show(msg, Toast.LENGTH_SHORT);
            }
        });
        //展示广告免除
        showAdFree();
        //展示内存空间
        showSpaceFree();
        //展示广告信息
        showAdInfo();
        //表格广告
        expressAdManager = new ExpressAdManager(this, expressBiddingAdCacheManager, ExpressAdType.large, AdBorderType.bottom, expressAd, scroll);
        expressAdManager.loadDelayAd();
        //监听广告信息
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                if (!isAdded())
                    return;
                showAdInfo();
            }
        };
        // The listener is added before loadAdInfos is called, so any notification from that load
        // reaches showAdInfo.
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();
        //监听网络状态
        registerNetworkCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OperatorInfo is a shared singleton that outlives this fragment, so its listener is
        // removed here; otherwise later notifications would still reach this fragment.
        animManager.stopAnim();
        if (onAdInfoListener != null) {
            operatorInfo.removeOnAdInfoListener(onAdInfoListener);
        }
        if (adCloseDialog != null) {
            adCloseDialog.destroy();
            adCloseDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The express ad manager's visibility follows the fragment's hidden state, as when it is
        // switched with other fragments.
        expressAdManager.setVisible(!hidden);
    }

    @Override
    protected void onNetworkAvailable() {
        // The callback may come while detached; the reload is skipped then, because showAdInfo
        // would touch views and the activity.
        if (!isAdded())
            return;
        expressAdManager.onNetworkAvailable();
        operatorInfo.loadAdInfos();
    }

    /**
     * 设置广告缓存管理
     *
     * @param expressBiddingAdCacheManager 表格广告缓存
     * @param rewardBiddingAdCacheManager  激励视频广告缓存
     */
    public void setAdCacheManager(BiddingAdCachedManager expressBiddingAdCacheManager, BiddingAdCachedManager rewardBiddingAdCacheManager) {
        // The managers are only stored here; they are read when initData builds the reward and
        // express ad managers, and the reward one also when the ad-close dialog is opened.
        this.expressBiddingAdCacheManager = expressBiddingAdCacheManager;
        this.rewardBiddingAdCachedManager = rewardBiddingAdCacheManager;
    }

    /**
     * 清除广告
     */
    public void clearAd() {
        if (!isAdded())
            return;
        expressAdManager.clear();
        // rewardVideoManager is null until initData has run, so it is checked before being
        // destroyed.
        if (rewardVideoManager != null) {
            rewardVideoManager.destroy();
        }
    }

    /**
     * 皮肤改变
     */
    public void onSkinChanged(Skin skin) {
        if (!isAdded())
            return;
        // A skin change only recolours the header background with the skin's bg colour.
        head.setBackgroundColor(skin.bg);
    }

    /**
     * 广告免除
     */
    public void onAdFreed() {
        if (!isAdded())
            return;
        // Entry images are refreshed from AppManager's current flags, and an open close-ad dialog
        // reloads its own data.
        showAdFree();
        if (adCloseDialog != null) { //更新数据
            adCloseDialog.updateData();
        }
    }

    /**
     * 展示免广告规则
     */
    private void showAdFree() {
        // The field read by the membership click is refreshed here, so a later tap loads the
        // reward type that is now in force.
        this.rewardType = appManager.getVipFreeRewardType();
        boolean disableVipFreeType = this.rewardType == RewardType.None; //超级会员是否禁止
        boolean shieldAdFree = appManager.isShieldAdFree(); //去除广告
        // The row hides only when all three are true: membership reward disabled, ads already
        // removed and reward video shielded. For example, None with ads removed but reward video
        // allowed keeps the row, showing only the space image.
        vipFreeLayout.setVisibility(disableVipFreeType && shieldAdFree && appManager.isShieldRewardVideo() ? View.GONE : View.VISIBLE);
        if (disableVipFreeType) { //超级会员禁止
            vipFree.setVisibility(View.GONE);
        } else {
            vipFree.setVisibility(View.VISIBLE);
            boolean isLogin = operatorInfo.isLogin();
            // Vip picks vip_free when logged in or vip_free_login otherwise; any other non-None
            // type picks the vip1 pair the same way. Disk caching is off and animation is
            // disabled.
            Glide.with(this)
                    .load(this.rewardType == RewardType.Vip ? (isLogin ? R.drawable.vip_free : R.drawable.vip_free_login) : (isLogin ? R.drawable.vip1_free : R.drawable.vip1_free_login))
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(vipFree);
        }
        // Once ads are shielded, the ad-removal entry is hidden, because there is nothing left to
        // remove.
        if (shieldAdFree) { //已被免除
            adFree.setVisibility(View.GONE);
        } else {
            adFree.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.ad_free)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(adFree);
        }
    }

    /**
     * 展示内存空间
     */
    private void showSpaceFree() {
        // The space image follows the same reward-video flag that decides, in showAdFree, whether
        // the whole row can be hidden.
        boolean shieldRewardVideo = appManager.isShieldRewardVideo(); //去除激励视频
        if (shieldRewardVideo) {
            spaceFree.setVisibility(View.GONE);
        } else {
            spaceFree.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.space_free)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(spaceFree);
        }
    }

    /**
     * 清除广告占位
     */
    private void clearAdEmptyView() {
        // Placeholders are removed from the layout before the list is cleared, so none stays on
        // screen without a reference.
        for (int i = 0; i < adEmptyViews.size(); i++) {
            flexLayout.removeView(adEmptyViews.get(i));
        }
        adEmptyViews.clear();
    }

    /**
     * 展示广告状态
     */
    private void showAdInfo() {
        //移除动画
        animManager.removeAnim();
        //清除广告状态布局
        for (int i = 0; i < adInfoViews.size(); i++) {
            // Every call rebuilds the tiles from scratch: animations, old tiles and placeholders
            // are all dropped before new ones are added.
            flexLayout.removeView(adInfoViews.get(i));
        }
        adInfoViews.clear();
        //清除广告占位
        clearAdEmptyView();
        // With a null or empty list no tiles are added, but the grid is still re-padded, the
        // animations restarted and the express view reset.
        List<AdInfo> adList = operatorInfo.getMainAds();
        if (adList != null && !adList.isEmpty()) {
            FragmentActivity context = getActivity();
            Size adSelfIconSize = ConfigManager.getAdSelfIconSize(context);
            for (int i = 0; i < adList.size(); i++) {
                AdInfo adInfo = adList.get(i);
                //是否已被关闭
                if (closedAd.containsKey(adInfo.AdId))
                    continue;
                // Tiles closed by the user are skipped on each rebuild. closedAd lives only in
                // this fragment instance, so closed tiles come back once the fragment is
                // recreated.
                View view = LayoutInflater.from(context).inflate(R.layout.item_ad_self, null);
                // ShowIndex is capped at the current child count. With six children, an index of
                // ten appends at position six, while an index of two puts the tile before the
                // existing third child.
                flexLayout.addView(view, Math.min(adInfo.ShowIndex, flexLayout.getChildCount()));
                adInfoViews.add(view);
                ImageView imageView = view.findViewById(R.id.item_self_ad_icon);
                TextView title = view.findViewById(R.id.item_self_ad_title);
                ImageView clear = view.findViewById(R.id.item_self_ad_close);
                title.setText(adInfo.AdDes);
                //是否显示关闭
                clear.setVisibility(adInfo.isShowClose() ? View.VISIBLE : View.GONE);
                // Closing records the ad id and removes only this tile. Placeholders already in
                // the grid stay and are counted as items when updateFlexLayout pads the last row
                // again.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigManager.setAllowAdAppList(true);
                        closedAd.put(adInfo.AdId, "");
                        flexLayout.removeView(view);
                        adInfoViews.remove(view);
                        updateFlexLayout();
                    }
                });
                // Each icon gets the configured tile size, so real tiles and placeholders share
                // the same dimensions.
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = adSelfIconSize.getWidth();
                layoutParams.height = adSelfIconSize.getHeight();
                imageView.setLayoutParams(layoutParams);
                // A null AdIconRes means the icon comes from AdIconUrl, with a circular
                // placeholder shown while loading and on error. Otherwise the local resource is
                // loaded without disk caching.
                if (adInfo.AdIconRes == null) {
                    Glide.with(this)
                            .load(adInfo.AdIconUrl)
                            .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.default_image_circle).error(R.drawable.default_image_circle))
                            .into(imageView);
                } else {
                    Glide.with(this)
                            .load(adInfo.AdIconRes)
                            .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(imageView);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigManager.setAllowAdAppList(true);
                        // A tile tap hands the click to the AdInfo itself with the current
                        // activity.
                        adInfo.click(getActivity());
                    }
                });
                //添加动画
                animManager.addAnim(adInfo, imageView);
            }
        }
        //更新flexLayout
        updateFlexLayout();
        //重新启动动画
        animManager.startAnim();
        //表格广告
        adExpressView.init(operatorInfo.getMainExpressAds());
    }

    /**
     * 更新FlexLayout
     */
    private void updateFlexLayout() {
        // Any pending listener is removed first, so repeated calls leave one pass waiting for the
        // next layout.
        ViewTreeObserver vto = flexLayout.getViewTreeObserver();
        if (this.flexLayoutListener != null) {
            vto.removeOnGlobalLayoutListener(this.flexLayoutListener);
        }
        vto.addOnGlobalLayoutListener(this.flexLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The grid is padded only after it has a real width, since its flex lines are not
                // known before then. The listener removes itself and clears the field before the
                // attach check, so it never stays registered.
                if (flexLayout.getWidth() > 0) {
                    flexLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    flexLayoutListener = null;
                    if (!isAdded())
                        return;
                    List<FlexLine> flexLineList = flexLayout.getFlexLines();
                    // A single line gets no padding; the last row is filled only when the tiles
                    // wrap.
                    if (flexLineList.size() > 1) {
                        // The first line's visible item count is taken as the number of tiles per
                        // row.
                        int maxItem = flexLineList.get(0).getItemCountNotGone();
                        int adCount = 0;
                        for (int i = 0; i < flexLayout.getChildCount(); i++) {
                            if (flexLayout.getChildAt(i).getVisibility() == View.GONE) {
                                continue;
                            }
                            adCount++;
                        }
                        FragmentActivity context = getActivity();
                        Size adSelfIconSize = ConfigManager.getAdSelfIconSize(context);
                        // With four per row and nine visible items, removeCount is 1 and three
                        // placeholders are added, making twelve. With eight items, (4 - 0) % 4
                        // gives zero, so a full last row gets none.
                        int removeCount = adCount % maxItem;
                        for (int i = 0, count = (maxItem - removeCount) % maxItem; i < count; i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_ad_self, null);
                            // Placeholders are appended at the end, after all real tiles, and get
                            // no icon image and no click listener.
                            flexLayout.addView(view);
                            adEmptyViews.add(view);
                            ImageView imageView = view.findViewById(R.id.item_self_ad_icon);
                            TextView title = view.findViewById(R.id.item_self_ad_title);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = adSelfIconSize.getWidth();
                            layoutParams.height = adSelfIconSize.getHeight();
                            imageView.setLayoutParams(layoutParams);
                            // INVISIBLE keeps the title's space, unlike GONE, so a placeholder is
                            // exactly as tall as a real tile.
                            title.setVisibility(View.INVISIBLE);
                            title.setText("隐藏文字"); //防止尺寸变小
                        }
                    }
                }
            }
        });
    }
}
