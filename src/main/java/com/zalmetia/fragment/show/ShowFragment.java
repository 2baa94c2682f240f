/*
 * Base for fragments that display one scanned code and carry its ads. init must be called first,
 * because it supplies the code and the two bidding ad caches that the ad managers are built with.
 * Subclasses bind the ad, expressAd and scroll views while creating their views. onViewCreated
 * then builds the banner manager if ad is set. The express manager is built lazily on the first
 * express load, and only if both expressAd and scroll are set. Hide and show, network recovery,
 * reload and clear are passed to whichever managers exist. create, edit and share hand the current
 * code to other screens.
 */
package com.zalmetia.fragment.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmetia.CreateActivity;
import com.zalmetia.ImageActivity;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.fragment.BaseFragment;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.BannerAdManager;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.social.ShareCode;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.view.extend.ExtendScrollView;

public abstract class ShowFragment extends BaseFragment {

    protected CodeHandler codeHandler = new CodeHandler();
    /**
     * Helper used by share; it gets the code, the activity and the subclass's SocialManager.
     */
    protected ShareCode shareCode = new ShareCode();

    private ExpressAdManager expressAdManager;
    private BannerAdManager bannerAdManager;
    private LinearLayout bannerAdContainer;
    /**
     * Starts false, so the first reloadNetData call only arms the flag and later calls really
     * reload; subclasses can set it directly to skip that first no-op.
     */
    protected boolean canReloadNetData = false;
    private BiddingAdCachedManager bannerBiddingAdCachedManager;
    /**
     * Both caches are stored by init and only read when a manager is constructed, so changing them
     * afterwards does not affect managers that already exist.
     */
    private BiddingAdCachedManager expressBiddingAdCachedManager;

    protected Code code;
    /**
     * Banner container set by subclasses in onCreateView; if it is null, no banner manager is
     * created and every banner call below does nothing.
     */
    protected LinearLayout ad;
    /**
     * Express ad container and scroll view must both be set for initExpressAdManager to build
     * anything.
     */
    protected LinearLayout expressAd;
    protected ExtendScrollView scroll;

    /**
     * Must run before the view is created, since onViewCreated and initExpressAdManager pass these
     * caches to new managers and subclasses read code.result when filling their views.
     */
    public void init(Code code, BiddingAdCachedManager bannerBiddingAdCachedManager, BiddingAdCachedManager expressBiddingAdCachedManager) {
        this.code = code;
        this.bannerBiddingAdCachedManager = bannerBiddingAdCachedManager;
        this.expressBiddingAdCachedManager = expressBiddingAdCachedManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (ad != null) {
            // The existing manager is reused only while it still holds the current container; a
            // new view gets a new manager.
            if (bannerAdManager == null || bannerAdContainer != ad) {
                // The banner is placed with a bottom border in the container the subclass bound.
                bannerAdManager = new BannerAdManager(this, bannerBiddingAdCachedManager, AdBorderType.bottom, ad);
                bannerAdContainer = ad;
            }
            // Loads on every view creation, including when the existing manager was kept.
            bannerAdManager.loadAd();
        }

        // Network availability is later reported through onNetworkAvailable below.
        registerNetworkCallback();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (bannerAdManager != null) {
                bannerAdManager.setVisible(false);
            }
            if (expressAdManager != null) {
                expressAdManager.setVisible(false);
            }
        } else {
            if (bannerAdManager != null) {
                bannerAdManager.setVisible(true);
            }
            if (expressAdManager != null) {
                expressAdManager.setVisible(true);
            }
        }
    }

    /**
     * Base version only reloads managers that already exist; it never creates the express manager.
     */
    protected void loadNetData() {
        if (isAdded()) {
            if (expressAdManager != null) {
                expressAdManager.loadAd();
            }
            if (bannerAdManager != null) {
                bannerAdManager.loadAd();
            }
        }
    }

    /**
     * Example: canReloadNetData false → first call sets it true and loads nothing; a second call
     * then runs loadNetData.
     */
    protected final void reloadNetData() {
        if (isAdded()) {
            if (canReloadNetData) {
                loadNetData();
            } else {
                canReloadNetData = true;
            }
        }
    }

    @Override
    protected void onNetworkAvailable() {
        if (isAdded()) {
            ExpressAdManager adManager;
            // Only subclasses that return true here have the express manager created on network
            // recovery; otherwise only an existing one is told.
            if (canDirectlyLoadAd()) {
                adManager = initExpressAdManager();
            } else {
                adManager = expressAdManager;
            }
            if (adManager != null) {
                adManager.onNetworkAvailable();
            }
            if (bannerAdManager != null) {
                bannerAdManager.onNetworkAvailable();
            }
        }
    }

    protected void loadBannerAd() {
        if (isAdded()) {
            if (bannerAdManager != null) {
                bannerAdManager.loadAd();
            }
        }
    }

    /**
     * Returns null when detached or when the subclass bound no express views. Otherwise it creates
     * the manager once per fragment instance and returns the same one afterwards.
     */
    private ExpressAdManager initExpressAdManager() {
        if (!isAdded() || scroll == null || expressAd == null) {
            return null;
        }

        if (expressAdManager == null) {
            // Large express ad with a top border, tied to the scroll view as well as to the
            // container.
            expressAdManager = new ExpressAdManager(this, expressBiddingAdCachedManager, ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        }
        return expressAdManager;
    }

    protected void loadExpressAd() {
        ExpressAdManager adManager = initExpressAdManager();
        if (adManager != null) {
            adManager.loadAd();
        }
    }

    protected void loadDelayExpressAd() {
        ExpressAdManager adManager = initExpressAdManager();
        if (adManager != null) {
            adManager.loadDelayAd();
        }
    }

    public abstract void operation();

    public abstract boolean canBackPress();

    public abstract void refresh();

    public void clearAd() {
        if (isAdded()) {
            if (bannerAdManager != null) {
                bannerAdManager.clear();
            }
            if (expressAdManager != null) {
                expressAdManager.clear();
            }
        }
    }

    /**
     * Default false keeps onNetworkAvailable from creating an express manager.
     */
    protected boolean canDirectlyLoadAd() {
        return false;
    }

    public void create() {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), ImageActivity.class);
            // Both create and edit pass the whole Code under the extra key "code".
            intent.putExtra("code", this.code);
            startActivity(intent);
        }
    }

    public void edit() {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), CreateActivity.class);
            intent.putExtra("code", this.code);
            startActivity(intent);
        }
    }

    public void share() {
        if (isAdded()) {
            // The third argument is null, and getSocialManager may also return null; both
            // subclasses here return null.
            this.shareCode.shareCode(getActivity(), code, null, getSocialManager());
        }
    }

    protected abstract SocialManager getSocialManager();

}
