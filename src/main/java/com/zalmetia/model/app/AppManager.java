/*
 * Decides, per app-store channel, which features, ads and screens to hide, using a lazily created
 * singleton. The constructor decides once whether this install counts as a new user. isAlwayShield
 * gates on that and a minimum version code, and isShield also needs a remote store switch and an
 * unexpired time. Each feature check compares OperatorInfo.getAppStore() with a fixed channel
 * array through one of those two gates, and the VIP reward and ad-free checks add timestamps
 * stored through ConfigManager.
 */
package com.zalmetia.model.app;

import android.view.View;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.scan.ScanningSetting;
import com.zalmetia.validation.Validation;

public class AppManager {
    /**
     * Channel names are compared with case-sensitive equals, so entries must match
     * OperatorInfo.getAppStore() exactly. shieldAppStore, shieldVideoStore and
     * showConcealAgreeStore go through the time-limited isShieldStore check; every other array
     * uses only the version gate.
     */
    private final static String[] shieldAlwayAppStore = {"HuaWei", "Honor", "Oppo", "Vivo", "XiaoMi"};
    private final static String[] shieldAppStore = {"MeiZu", "Lenovo", "BaiDu", "App360"};
    private final static String[] adLargeViewStore = {"HuaWei"};
    private final static String[] adConfirmStore = {"HuaWei", "Honor", "Oppo", "Vivo", "XiaoMi"};
    private final static String[] shieldAdAppListStore = {"Honor", "Vivo", "BaiDu"};
    private final static String[] shieldSplashAppListStore = {"Oppo"};
    private final static String[] shieldAdLocationStore = {"Honor", "Vivo"};
    private final static String[] shieldAdBackendInfoStore = {"Honor", "Vivo"};
    private final static String[] shieldAdIpStore = {"Honor"};
    private final static String[] shieldOAIDStore = {"Honor", "Vivo", "BaiDu"};

    private final static String[] shieldAlwayRewardVideoStore = {"HuaWei"};
    private final static String[] shieldAlwaySocialStore = {"HuaWei", "Oppo", "Vivo", "XiaoMi"};
    private final static String[] shieldAlwayVideoStore = {"HuaWei", "Honor", "Oppo", "Vivo", "XiaoMi", "TengXun"};
    private final static String[] shieldVideoStore = {"MeiZu", "Lenovo", "BaiDu", "App360", "ALiBaBa"};
    private final static String[] shieldShareQrStore = {"TengXun"};

    private final static String[] showAlwayConcealAgreeStore = {"HuaWei", "TengXun"};
    private final static String[] showConcealAgreeStore = {"App360"};

    /**
     * Built-in default expiry in epoch milliseconds; the constructor replaces it with any positive
     * stored value, and isShield uses it as the end of its time window.
     */
    private long expiryTime = 1794326400000L;// 显示最终时间 2026-11-11
    /**
     * True when the stored expiry equals this build's default or none was stored; false makes
     * every store-based shield check return false.
     */
    private final boolean isNewUser;
    /**
     * Example: a stored 0 keeps the default, saves it and marks a new user; a later launch reads
     * that same value back and stays new; a stored value differing from the default marks an
     * existing user and is adopted.
     */
    private AppManager() {
        long time = ConfigManager.getExpiryTime();
        if (time > 0) {
            isNewUser = expiryTime == time;
            expiryTime = time;
        } else {
            isNewUser = true;
            ConfigManager.setExpiryTime(expiryTime);
        }
    }

    private static AppManager appManager = null;

    /**
     * The first call creates the instance, so the stored expiry is read, and possibly written, at
     * that moment.
     */
    public static AppManager getInstance() {
        if (appManager == null) {
            appManager = new AppManager();
        }
        return appManager;
    }

    /**
     * 是否一直隐藏(过期包或被隐藏的版本)
     *
     * @return
     */
    public boolean isAlwayShield() {
        if (!isNewUser) {
            return false;//不是新用户版本视为不隐藏
        }
        // Example: version code 120 with ShieldMinVersion 100 returns true; version code 90
        // returns false.
        if (ConfigManager.getVersionCode() >= OperatorInfo.getInstance().getScanningSetting().ShieldMinVersion) {
            return true;
        }
        return false;
    }

    /**
     * 是否隐藏(指定时间后隐藏)
     *
     * @return
     */
    public boolean isShield() {
        // All three must hold: the version gate, the remote switch set to exactly 1, and the
        // current time before expiryTime. Once that time passes, this returns false.
        if (isAlwayShield() && OperatorInfo.getInstance().getScanningSetting().IsShieldStore == 1 && System.currentTimeMillis() < expiryTime) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是隐藏平台
     */
    private boolean isAlwayShieldStore(String[] shields) {
        if (!isAlwayShield()) return false;
        String store = OperatorInfo.getAppStore();
        for (String a : shields) {
            if (store.equals(a)) return true;
        }
        return false;
    }

    private boolean isShieldStore(String[] shields) {
        return isShield() && isAlwayShieldStore(shields);
    }

    /**
     * 产品已隐藏
     *
     * @return
     */
    public boolean isShieldApp() {
        return isAlwayShieldStore(shieldAlwayAppStore) || isShieldStore(shieldAppStore);
    }

    /**
     * Sets every given view to GONE when the app is shielded for this store, otherwise VISIBLE,
     * and returns the same flag so callers can branch; with no views it only returns the flag.
     */
    public boolean shiledAppLayout(View... views) {
        boolean isShiled = isShieldApp();
        int visibility = isShiled ? View.GONE : View.VISIBLE;
        for (View v : views) {
            v.setVisibility(visibility);
        }
        return isShiled;
    }

    /**
     * 强制隐藏社交
     */
    public boolean isShieldSocial() {
        return isAlwayShieldStore(shieldAlwaySocialStore);
    }


    /**
     * 强制隐藏视频
     */
    public boolean isShieldVideo() {
        // Video is also hidden whenever social is, so adding a store to the social array hides
        // video too.
        return isAlwayShieldStore(shieldAlwayVideoStore) || isShieldStore(shieldVideoStore) || isShieldSocial();
    }

    /**
     * 是否显示大图广告
     *
     * @return
     */
    public boolean isAdLargeView() {
        return isAlwayShieldStore(adLargeViewStore);
    }

    /**
     * 是否确认前显示退出广告
     *
     * @return
     */
    public boolean isAdConfirm() {
        return isAlwayShieldStore(adConfirmStore);
    }

    /**
     * 是否显示广告应用
     *
     * @return
     */
    public boolean isShieldAdAppList() {
        return isAlwayShieldStore(shieldAdAppListStore);
    }

    /**
     * 是否显示开屏广告应用
     *
     * @return
     */
    public boolean isShieldSplashAppList() {
        return isAlwayShieldStore(shieldSplashAppListStore);
    }

    /**
     * 是否显示广告位置
     *
     * @return
     */
    public boolean isShieldAdLocation() {
        return isAlwayShieldStore(shieldAdLocationStore);
    }

    /**
     * 是否显示广告后台数据
     *
     * @return
     */
    public boolean isShieldAdBackendInfo() {
        return isAlwayShieldStore(shieldAdBackendInfoStore);
    }

    /**
     * 是否显示广告IP
     *
     * @return
     */
    public boolean isShieldAdIpStore() {
        return isAlwayShieldStore(shieldAdIpStore);
    }

    /**
     * 是否显示OAID
     *
     * @return
     */
    public boolean isShieldOAIDStore() {
        return isAlwayShieldStore(shieldOAIDStore);
    }

    /**
     * 是否显示激励视频
     *
     * @return
     */
    public boolean isShieldRewardVideo() {
        return isAlwayShieldStore(shieldAlwayRewardVideoStore);
    }


    /**
     * Vip免费奖励类型
     *
     * @return
     */

    public RewardType getVipFreeRewardType() {
        // Returns None when reward video is shielded or the user is VIP. With a positive
        // VipFreeInterval, a claim within that many milliseconds, whether stored locally or on the
        // operator, also gives None. After that, any earlier claim gives Vip1 and no claim gives
        // Vip. Example: an interval of 86400000 with a local claim two hours ago gives None, and a
        // claim two days ago gives Vip1.
        OperatorInfo info = OperatorInfo.getInstance();
        if (isShieldRewardVideo() || info.isVip()) {
            return RewardType.None;
        }
        ScanningSetting setting = info.getScanningSetting();
        if (setting.VipFreeInterval > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long vipFreeTime = ConfigManager.getVipFreeTime();
            if (currentTimeMillis - vipFreeTime < setting.VipFreeInterval) {
                return RewardType.None;
            }
            Operator operator = info.getOperator();
            if (operator != null && operator.FreeVipTime != null) {
                if (currentTimeMillis - operator.FreeVipTime.getTime() < setting.VipFreeInterval) {
                    return RewardType.None;
                }
            }
        }
        if (ConfigManager.getVipFreeTime() > 0) {
            return RewardType.Vip1;
        }
        Operator operator = info.getOperator();
        if (operator != null && operator.FreeVipTime != null) {
            return RewardType.Vip1;
        }
        return RewardType.Vip;
    }

    /**
     * 是否免广告(已登录、免广告期、万能点集奖励期间)
     *
     * @return
     */
    public boolean isShieldAdFree() {
        // The OR short-circuits, so any one condition makes ads free. The AdFreeInterval term
        // holds while fewer than that many milliseconds have passed since the stored ad-free time.
        OperatorInfo info = OperatorInfo.getInstance();
        return isShieldRewardVideo() //激励Vip直接免广告
                || info.isLogin()
                || ConfigManager.getVipFreeTime() > 0
                || System.currentTimeMillis() - ConfigManager.getAdFreeTime() < info.getScanningSetting().AdFreeInterval
                || info.isAdFree();
    }

    /**
     * 是否是指定隐藏平台
     *
     * @return
     */
    public boolean isShieldStore(String stores) {
        // Unlike the array overload, this skips the time window. stores needs a comma before and
        // after every name: ",A,B," matches store B, but "A,B" matches neither A nor B.
        return isAlwayShield() && !Validation.isEmpty(stores) && stores.contains("," + OperatorInfo.getAppStore() + ",");
    }

    /**
     * 是否隐藏万能类型二维码
     *
     * @return true隐藏
     */
    public boolean isShieldShareQr() {
        return isAlwayShieldStore(shieldShareQrStore);
    }

    /**
     * 是否显示不再提示广告
     *
     * @return
     */
    public boolean isShowConcealAgree() {
        return isAlwayShieldStore(showAlwayConcealAgreeStore) || isShieldStore(showConcealAgreeStore);
    }
}
