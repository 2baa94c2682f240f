/*
 * Shows the membership screen: the user's avatar and name, a membership status line with its
 * deadline, and two entries that start a reward video, one for free membership and one for ad-free
 * time. onCreateView inflates the layout and wires the click handlers. onViewCreated applies the
 * selected skin, builds the RewardVideoManager from whatever cache manager setAdCacheManager
 * stored beforehand, and fills the user and reward panels. The host refreshes the screen through
 * onSkinChanged, onUserChanged and onAdFreed, and each of them does nothing unless the fragment is
 * added. The rewardType field is shared state: showAdFree sets it from AppManager, and a later tap
 * on the free-membership entry passes it to loadAd.
 */
package com.zalmetia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.UserInfoActivity;
import com.zalmetia.VipActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class VipFragment extends Fragment {

    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * Shared login state, read for the avatar, name and status line and for the login gate on the
     * clickable entries.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    /**
     * Supplies the two switches read in showAdFree: which reward type the free-membership entry
     * uses, and whether the ad-free entry is shielded.
     */
    private final AppManager appManager = AppManager.getInstance();

    // Base
    private ProgressView progress;

    // Control
    private View head;
    /**
     * Takes the skin background colour, together with head and bg, in onSkinChanged.
     */
    private SmartRefreshLayout refreshLayout;
    private View bg;
    private ImageView userLogo;
    private TextView userName;
    private TextView vipTip;
    /**
     * Its label switches between the open text and the renew text in showUserInfo, depending on
     * whether the user has a deadline.
     */
    private Button vipOpen;
    /**
     * Container for both reward entries; it is hidden only when both of them are hidden.
     */
    private LinearLayout vipFreeLayout;
    private ImageView vipFree;
    private ImageView adFree;

    // Manager
    private RewardVideoManager rewardVideoManager;
    /**
     * Set from outside through setAdCacheManager and read once, when onViewCreated builds the
     * reward video manager; the manager gets whatever the field holds at that moment.
     */
    private BiddingAdCachedManager rewardBiddingAdCachedManager;

    // Logic
    private RewardType rewardType = RewardType.Vip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_vip, container, false);

        // Base
        progress = parentView.findViewById(R.id.fragment_vip_progress);

        // Control
        head = parentView.findViewById(R.id.fragment_vip_head);
        refreshLayout = parentView.findViewById(R.id.fragment_vip_refresh_layout);
        bg = parentView.findViewById(R.id.fragment_vip_bg);
        userLogo = parentView.findViewById(R.id.fragment_vip_user_logo);
        userName = parentView.findViewById(R.id.fragment_vip_user_name);
        parentView.findViewById(R.id.fragment_vip_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user info page opens only when validLogin returns true for the current
                // activity.
                if (operatorInfo.validLogin(getActivity(), false)) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
            }
        });

        vipTip = parentView.findViewById(R.id.fragment_vip_tip);
        vipOpen = parentView.findViewById(R.id.fragment_vip_open);
        vipOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here; VipActivity opens for logged-in and logged-out users alike.
                startActivity(new Intent(getActivity(), VipActivity.class));
            }
        });

        vipFreeLayout = parentView.findViewById(R.id.fragment_vip_free_layout);
        vipFree = parentView.findViewById(R.id.fragment_vip_free);
        vipFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked first; on success a loading indicator shows until the ad
                // listener reports show, cancel or error.
                if (operatorInfo.validLogin(getActivity(), true)) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    // Passes the reward type that showAdFree last stored, so the same tap can
                    // request either membership reward variant.
                    rewardVideoManager.loadAd(rewardType);
                }
            }
        });
        adFree = parentView.findViewById(R.id.fragment_vip_ad_free);
        adFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the free-membership entry, no login is needed before requesting the
                // ad-free reward.
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                rewardVideoManager.loadAd(RewardType.Ad);
            }
        });
        parentView.findViewById(R.id.fragment_vip_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the membership agreement page through UrlHandler, using the fixed option
                // flags shown.
                urlHandler.openUrl(getActivity(), "http://m.vendor.example/Scanning/vip_agreement.html?from=app",false,
                        false,true,true,true,true,
                            true,true,true);
            }
        });
        parentView.findViewById(R.id.fragment_vip_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the membership help page with the same flag set as the agreement link.
                urlHandler.openUrl(getActivity(), "http://m.vendor.example/Scanning/vip.html?from=app",false,
                        false,true,true,true,true,
                        true,true,true);
            }
        });

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The skin is applied here because onSkinChanged needs both the inflated views and an
        // added fragment, and both hold at this point.
        Skin selectedSkin = ConfigManager.getSelectedSkin(getActivity());
        onSkinChanged(selectedSkin);

        // Created after the views exist; the click handlers and clearAd call it without a null
        // check, so they rely on this step having run.
        rewardVideoManager = new RewardVideoManager(this,rewardBiddingAdCachedManager);
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                // Every callback checks isAdded because an ad event can arrive after the fragment
                // has left its activity, when the progress view is no longer usable.
                if (isAdded()) {
                    progress.hideProgress();
                }
            }

            // Completion and reward are left to other listeners; this screen only needs to clear
            // its loading state.
            @Override
            public void onComplete() {
                // Do nothing
            }

            @Override
            public void onCancel() {
                // A cancelled ad clears the loading indicator the click handler showed.
                if (isAdded()) {
                    progress.hideProgress();
                }
            }

            @Override
            public void onError(String msg) {
                if (isAdded()) {
                    progress.hideProgress();
                    // The manager's error text goes straight into a short toast after the
                    // indicator is hidden.
                    ToastDialog.show(msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onReward(RewardType rewardType) {
                // Do nothing
            }
        });

        showUserInfo();
        showAdFree();
    }

    /**
     * Set ad cache manager.
     * @param rewardBiddingAdCachedManager Ad cache manager
     */
    public void setAdCacheManager(BiddingAdCachedManager rewardBiddingAdCachedManager) {
        // Has an effect only if called before onViewCreated, because that is the only place the
        // field is read.
        this.rewardBiddingAdCachedManager = rewardBiddingAdCachedManager;
    }

    /**
     * Clear ad.
     */
    public void clearAd() {
        if (isAdded()) {
            // Guarded by isAdded; once added, rewardVideoManager was assigned in onViewCreated.
            rewardVideoManager.destroy();
        }
    }

    /**
     * Skin changed.
     * @param skin Selected
     */
    public void onSkinChanged(Skin skin) {
        if (isAdded()) {
            // All three background areas take the same skin colour, so the header, refresh area
            // and page body match.
            head.setBackgroundColor(skin.bg);
            refreshLayout.setBackgroundColor(skin.bg);
            bg.setBackgroundColor(skin.bg);
        }
    }

    /**
     * User changed.
     */
    public void onUserChanged() {
        if (isAdded()) {
            // Rebuilds the avatar, name and status line after a login, logout or profile change.
            showUserInfo();
        }
    }

    /**
     * Ad free changed.
     */
    public void onAdFreed() {
        if (isAdded()) {
            // Re-reads the reward switches and redraws both entries, which also refreshes the
            // shared rewardType.
            showAdFree();
        }
    }

    /**
     * Show ad free.
     */
    private void showAdFree() {
        // Vip free
        rewardType = appManager.getVipFreeRewardType();
        // RewardType.None is the only value that hides the free-membership entry; every other
        // value shows it.
        boolean hideVipFree = rewardType == RewardType.None;

        // Ad free
        boolean shieldAdFree = appManager.isShieldAdFree();

        // The container is hidden only when both entries are hidden. For example, None plus
        // shielded gives GONE, while None plus not shielded keeps it VISIBLE so the ad-free entry
        // stays reachable.
        vipFreeLayout.setVisibility(hideVipFree && shieldAdFree ? View.GONE : View.VISIBLE);

        if (hideVipFree) {
            vipFree.setVisibility(View.GONE);
        } else {
            vipFree.setVisibility(View.VISIBLE);
            boolean isLogin = operatorInfo.isLogin();
            // Image choice: Vip and logged in gives vip_free; Vip and logged out gives
            // vip_free_login; any other non-None type uses the vip1 pair the same way. Disk
            // caching is off, so the image is decoded again on each refresh.
            Glide.with(VipFragment.this).load(rewardType == RewardType.Vip ? (isLogin ? R.drawable.vip_free : R.drawable.vip_free_login) : (isLogin ? R.drawable.vip1_free : R.drawable.vip1_free_login))
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(vipFree);
        }

        if (shieldAdFree) {
            adFree.setVisibility(View.GONE);
        } else {
            adFree.setVisibility(View.VISIBLE);
            // Loaded with the same options as the membership image, so redraws pick up the current
            // resource.
            Glide.with(VipFragment.this).load(R.drawable.ad_free)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(adFree);
        }
    }

    /**
     * Show user info.
     */
    private void showUserInfo() {
        // A null operator is treated as logged out: default avatar, a login prompt as the name,
        // and the open-membership texts.
        Operator user = operatorInfo.getOperator();

        if (user == null) {
            Glide.with(VipFragment.this).load(R.drawable.user_male)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo);
            userName.setText(MainApplication.getResString(R.string.click_login));

            // getActivity is called without a null check; showUserInfo runs from onViewCreated or
            // behind isAdded, so an activity is present.
            vipTip.setTextColor(getActivity().getColor(R.color.text_fixed_white));
            vipTip.setText(MainApplication.getResString(R.string.vip_use));
            vipOpen.setText(MainApplication.getResString(R.string.vip_open));
        } else {
            // A logged-in user with no deadline sees the same status text and button as a
            // logged-out user.
            if (user.VipDeadlineDate == null) {
                vipTip.setTextColor(getActivity().getColor(R.color.text_fixed_white));
                vipTip.setText(MainApplication.getResString(R.string.vip_use));
                vipOpen.setText(MainApplication.getResString(R.string.vip_open));
            } else if (user.VipDeadlineDate.getTime() >= System.currentTimeMillis()) {
                vipTip.setTextColor(getActivity().getColor(R.color.text_fixed_white));
                // A deadline equal to the current millisecond still counts as valid. The tip reads
                // the valid label, a full-width colon and the converted deadline, and the button
                // offers renewal.
                vipTip.setText(MainApplication.getResString(R.string.vip_valid) + "：" + DataConvert.convertToSplitDate(user.VipDeadlineDate));
                vipOpen.setText(MainApplication.getResString(R.string.vip_fee_add));
            } else {
                // A past deadline turns the tip red and shows the expired label with the old
                // deadline, but the button still offers renewal.
                vipTip.setTextColor(Color.RED);
                vipTip.setText(MainApplication.getResString(R.string.vip_expired) + "：" + DataConvert.convertToSplitDate(user.VipDeadlineDate));
                vipOpen.setText(MainApplication.getResString(R.string.vip_fee_add));
            }

            // A blank nickname shows as empty text rather than the raw value.
            userName.setText(Validation.isBlank(user.UserNick) ? "" : user.UserNick);

            // User logo
            if (Validation.isBlank(user.UserLogo)) {
                // With no custom logo URL, the built-in avatar picked by UserLogoIndex is shown,
                // with disk caching off.
                Glide.with(VipFragment.this).load(OperatorInfo.getUserLogo(user.UserLogoIndex))
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo);
            } else {
                // A null Gender or a Gender of 1 uses the male placeholder; any other value uses
                // the female one. The placeholder shows while loading and on failure.
                int defaultIcon = null == user.Gender || user.Gender == 1 ? R.drawable.user_male : R.drawable.user_female;
                // Remote avatars are circle-cropped and, unlike the local images, keep Glide's
                // default disk caching.
                Glide.with(VipFragment.this).load(user.UserLogo)
                        .apply(new RequestOptions().dontAnimate().placeholder(defaultIcon).error(defaultIcon).circleCrop()).into(userLogo);
            }
        }
    }
}
