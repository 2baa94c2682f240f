package com.zalmetia.model;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.utils.HMSPackageManager;
import com.zalmetia.LoginActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.douyinapi.OAuthListener;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.AdBiddingApiRequest;
import com.zalmetia.http.request.AdSlotRequest;
import com.zalmetia.http.request.AppIdRequest;
import com.zalmetia.http.request.BaseRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.http.request.MessageLookRequest;
import com.zalmetia.http.request.VipUserAliRequest;
import com.zalmetia.http.request.VipUserRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.http.response.HttpVersionDataResponse;
import com.zalmetia.http.response.VipDeadlineDateResponse;
import com.zalmetia.http.response.VipUserResponse;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnAdChangedListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnOperationListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.location.LocationInfo;
import com.zalmetia.location.api.LocationApi;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.location.api.LocationType;
import com.zalmetia.location.api.RegeocodeApi;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.api.AdBiddingApi;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlotManager;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.api.GuangDianTongAd;
import com.zalmetia.model.ad.api.response.AdApiResponse;
import com.zalmetia.model.ad.api.response.AdSlotResponse;
import com.zalmetia.model.ad.info.AdInfo;
import com.zalmetia.model.ad.info.AdType;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.car.CarDataApi;
import com.zalmetia.model.car.api.CarApiType;
import com.zalmetia.model.drug.DrugDataApi;
import com.zalmetia.model.drug.api.DrugApiType;
import com.zalmetia.model.dynamic.DynamicCode;
import com.zalmetia.model.dynamic.SpaceUser;
import com.zalmetia.model.express.ExpressCompanyApi;
import com.zalmetia.model.express.ExpressDataApi;
import com.zalmetia.model.express.api.ExpressApiType;
import com.zalmetia.model.invoice.InvoiceParserApi;
import com.zalmetia.model.invoice.InvoiceSetting;
import com.zalmetia.model.message.MessageCount;
import com.zalmetia.model.product.ProductDataApi;
import com.zalmetia.model.product.api.ProductApiType;
import com.zalmetia.model.scan.ScanningSetting;
import com.zalmetia.model.trace.TraceConfig;
import com.zalmetia.model.trace.TraceParserApi;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;
import com.sigmob.windad.WindAds;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Cookie;

/**
 * Singleton store: callers reach it only through getInstance(), because the constructor is private
 * and all restore work happens in init(). The static members cache device identifiers and channel
 * data for the whole process, independently of the instance.
 */
public class OperatorInfo
{

    /*<editor-fold desc="Properties">*/

    public static final int scanningSettingWebVersion = 899, adBiddingApiWebVersion = 20
            , splashSlotWebVersion = 52, bannerSlotWebVersion = 35, expressSlotWebVersion = 55
            , expressSmallSlotWebVersion = 20, nativeSlotWebVersion = 1, nativeGridSlotWebVersion = 18
            , rewardSlotWebVersion = 13, productDataApiWebVersion = 117, expressDataApiWebVersion = 171
            , expressCompanyApiWebVersion = 14, drugDataApiWebVersion = 2, carDataApiWebVersion = 34
            , locationApiWebVersion = 44, regeocodeApiWebVersion = 18, invoiceSettingWebVersion = 7
            , invoiceParserApiWebVersion = 1, traceConfigWebVersion = 10, traceParserApiWebVersion = 1
            , adInfoWebVersion = 735;

    /**
     * Application identifier placed in the AppIdRequest, AdSlotRequest and AdBiddingApiRequest
     * bodies, so the per-app endpoints below return data for this app.
     */
    public static final String appId = "YOUR_APP_ID";

    /**
     * Static and one-shot: setDeviceId() removes each listener before calling it, so a
     * registration is answered by the next device-id assignment only. loadWebData() registers here
     * when no constant device id exists yet, which delays the device-id dependent refreshes until
     * one is assigned.
     */
    private static final List<OnValueChangedListener<String>> onDeviceIdInitListeners = new ArrayList<>();
    /**
     * Guards only creation of the singleton in getInstance(); none of the instance fields below
     * are read or written under this lock.
     */
    private static final Object sLock = new Object();
    /**
     * Set once by getInstance(); the space-user callback in refreshSpaceUser() also reaches the
     * instance through this field.
     */
    private static OperatorInfo operatorInfo = null;
    /**
     * Application context used as the PushAgent handle for push aliases and for the badge
     * fallback.
     */
    private final Application application;

    /*</editor-fold>*/

    /*<editor-fold desc="Constructors">*/

    private OperatorInfo()
    {
        // Takes the application from MainApplication and nothing else; no persisted state is read
        // here, because getInstance() stores the reference first and then runs init().
        application = MainApplication.getApplication();
    }

    /**
     * Rebuilds every in-memory setting from ConfigManager. Each block follows one rule: cached
     * JSON is used only when the stored web version is strictly greater than the compiled
     * constant, and a blank, unparseable or emptied cache falls back to defaults. Example for
     * product data: with constant 117 and stored 120 the cached list is parsed; with stored 117
     * the built-in defaults are used even though JSON is cached.
     */
    private void init()
    {
        //初始化用户信息
        String json = ConfigManager.getOperator();
        // A blank stored operator leaves operator null, which isLogin() reads as logged out.
        if (!Validation.isBlank(json))
        {
            operator = JsonManager.fromJson(json, Operator.class);
        }
        // Seeds the cached flags that setOperator() compares against to detect VIP and ad-shield
        // transitions. The field and the method share the name isVip; here the method result is
        // copied into the field.
        isVip = isVip();
        // Ads are shielded for VIP users, or while the temporary ad-free window from
        // updateAdFreeDeadlineTime() is still open.
        isShieldAd = isVip || isAdFree();

        //初始化网络设置
        if (ConfigManager.getScanningSettingWebVersion() > scanningSettingWebVersion)
        {
            // Reached only when the stored version beats the compiled one; with an equal or lower
            // stored version the default ScanningSetting is built instead, even if JSON is cached.
            json = ConfigManager.getScanningSetting();
            if (Validation.isBlank(json))
            {
                initDefaultScanningSetting();
            } else
            {
                // A null result from fromJson is treated like a blank cache and replaced by a
                // default instance, so getScanningSetting() never hands out null.
                scanningSetting = JsonManager.fromJson(json, ScanningSetting.class);
                if (scanningSetting == null)
                {
                    initDefaultScanningSetting();
                }
            }
        } else
        {
            // initDefaultScanningSetting() creates an object only while the field is still null,
            // so this does nothing if something already set it.
            initDefaultScanningSetting();
        }

        //广告设置
        updateAdSlotManager();
        // updateAdSlotManager() runs just before this block and fills adSlotManager from the
        // per-type slot caches that pass their own version test; only the bidding API itself is
        // restored here.
        if (ConfigManager.getAdBiddingApiWebVersion() > adBiddingApiWebVersion)
        {
            json = ConfigManager.getAdBiddingApi();
            if (Validation.isBlank(json))
            {
                initDefaultAdBiddingApi();
            } else
            {
                // The parsed object is kept as is; unlike the list blocks below, the bidding API
                // gets no app-version filtering.
                adBiddingApi = JsonManager.fromJson(json, AdBiddingApi.class);
                if (adBiddingApi == null)
                {
                    initDefaultAdBiddingApi();
                }
            }
        } else
        {
            initDefaultAdBiddingApi();
        }

        //商品数据设置
        if (ConfigManager.getProductDataApiWebVersion() > productDataApiWebVersion)
        {
            // The stored JSON is the raw server list written by setProductDataApis(), so it can
            // include entries outside this app version's range; filtering happens after parsing.
            json = ConfigManager.getProductDataApis();
            if (Validation.isBlank(json))
            {
                initDefaultProductDataApis();
            } else
            {
                // getValidProductDataApis() drops entries whose AppMinVersion/AppMaxVersion
                // exclude the running version code, removing them from the parsed list in place.
                productDataApis = getValidProductDataApis(JsonManager.fromJson(json, new TypeToken<List<ProductDataApi>>()
                {
                }));
                // Covers both a parse failure and a list that filtering emptied; in either case
                // the two built-in product entries replace it.
                if (productDataApis == null || productDataApis.isEmpty())
                {
                    initDefaultProductDataApis();
                }
            }
        } else
        {
            initDefaultProductDataApis();
        }

        //快递数据设置
        if (ConfigManager.getExpressDataApiWebVersion() > expressDataApiWebVersion)
        {
            // Same pattern for express tracking sources, with the four built-in entries as the
            // fallback.
            json = ConfigManager.getExpressDataApis();
            if (Validation.isBlank(json))
            {
                initDefaultExpressDataApis();
            } else
            {
                expressDataApis = getValidExpressDataApis(JsonManager.fromJson(json, new TypeToken<List<ExpressDataApi>>()
                {
                }));
                if (expressDataApis == null || expressDataApis.isEmpty())
                {
                    initDefaultExpressDataApis();
                }
            }
        } else
        {
            initDefaultExpressDataApis();
        }
        if (ConfigManager.getExpressCompanyApiWebVersion() > expressCompanyApiWebVersion)
        {
            // Express company sources are restored without app-version filtering; only null or
            // empty brings in the three defaults.
            json = ConfigManager.getExpressCompanyApis();
            if (Validation.isBlank(json))
            {
                initDefaultExpressCompanyApis();
            } else
            {
                expressCompanyApis = JsonManager.fromJson(json, new TypeToken<List<ExpressCompanyApi>>()
                {
                });
                if (expressCompanyApis == null || expressCompanyApis.isEmpty())
                {
                    initDefaultExpressCompanyApis();
                }
            }
        } else
        {
            initDefaultExpressCompanyApis();
        }
        if (ConfigManager.getDrugDataApiWebVersion() > drugDataApiWebVersion)
        {
            // Drug sources are filtered by app version, with one built-in entry as the fallback.
            json = ConfigManager.getDrugDataApis();
            if (Validation.isBlank(json))
            {
                initDefaultDrugDataApis();
            } else
            {
                drugDataApis = getValidDrugDataApis(JsonManager.fromJson(json, new TypeToken<List<DrugDataApi>>()
                {
                }));
                if (drugDataApis == null || drugDataApis.isEmpty())
                {
                    initDefaultDrugDataApis();
                }
            }
        } else
        {
            initDefaultDrugDataApis();
        }
        if (ConfigManager.getCarDataApiWebVersion() > carDataApiWebVersion)
        {
            // Car sources are filtered by app version, with one built-in entry as the fallback.
            json = ConfigManager.getCarDataApis();
            if (Validation.isBlank(json))
            {
                initDefaultCarDataApis();
            } else
            {
                carDataApis = getValidCarDataApis(JsonManager.fromJson(json, new TypeToken<List<CarDataApi>>()
                {
                }));
                if (carDataApis == null || carDataApis.isEmpty())
                {
                    initDefaultCarDataApis();
                }
            }
        } else
        {
            initDefaultCarDataApis();
        }

        //地点和位置信息设置
        if (ConfigManager.getLocationApiWebVersion() > locationApiWebVersion)
        {
            json = ConfigManager.getLocationApis();
            if (Validation.isBlank(json))
            {
                initDefaultLocationApis();
            } else
            {
                // getValidLocationApis() returns null when no remaining entry has ApiType
                // Location. A cache holding only regeocode entries is therefore discarded in
                // favour of the full default list of six.
                locationApis = getValidLocationApis(JsonManager.fromJson(json, new TypeToken<List<LocationApi>>()
                {
                }));
                if (locationApis == null || locationApis.isEmpty())
                {
                    initDefaultLocationApis();
                }
            }
        } else
        {
            initDefaultLocationApis();
        }
        if (ConfigManager.getRegeocodeApiWebVersion() > regeocodeApiWebVersion)
        {
            json = ConfigManager.getRegeocodeApis();
            if (Validation.isBlank(json))
            {
                initDefaultRegeocodeApis();
            } else
            {
                // Regeocode sources are kept when each passes isValid against the supported
                // platform names; an all-invalid list ends up empty and falls back to the three
                // defaults.
                regeocodeApis = getValidRegeocodeApis(JsonManager.fromJson(json, new TypeToken<List<RegeocodeApi>>()
                {
                }));
                if (regeocodeApis == null || regeocodeApis.isEmpty())
                {
                    initDefaultRegeocodeApis();
                }
            }
        } else
        {
            initDefaultRegeocodeApis();
        }

        //发票识别设置
        if (ConfigManager.getInvoiceSettingWebVersion() > invoiceSettingWebVersion)
        {
            json = ConfigManager.getInvoiceSettings();
            if (Validation.isBlank(json))
            {
                initDefaultInvoiceSetting();
            } else
            {
                // Only the first entry that survives app-version filtering is kept, so the field
                // holds one InvoiceSetting, not a list.
                invoiceSetting = getValidInvoiceSetting(JsonManager.fromJson(json, new TypeToken<List<InvoiceSetting>>()
                {
                }));
                if (invoiceSetting == null)
                {
                    initDefaultInvoiceSetting();
                }
            }
        } else
        {
            initDefaultInvoiceSetting();
        }
        if (ConfigManager.getInvoiceParserApiWebVersion() > invoiceParserApiWebVersion)
        {
            json = ConfigManager.getInvoiceParserApis();
            if (Validation.isBlank(json))
            {
                initDefaultInvoiceParserApis();
            } else
            {
                // Invoice parsers are used unfiltered; null or empty falls back to the four
                // built-in regex parsers.
                invoiceParserApis = JsonManager.fromJson(json, new TypeToken<List<InvoiceParserApi>>()
                {
                });
                if (invoiceParserApis == null || invoiceParserApis.isEmpty())
                {
                    initDefaultInvoiceParserApis();
                }
            }
        } else
        {
            initDefaultInvoiceParserApis();
        }

        //追溯设置
        if (ConfigManager.getTraceConfigWebVersion() > traceConfigWebVersion)
        {
            json = ConfigManager.getTraceConfigs();
            if (Validation.isBlank(json))
            {
                initDefaultTraceConfig();
            } else
            {
                // As with the invoice setting, the first trace config in range is kept as the
                // single active one.
                traceConfig = getValidTraceConfig(JsonManager.fromJson(json, new TypeToken<List<TraceConfig>>()
                {
                }));
                if (traceConfig == null)
                {
                    initDefaultTraceConfig();
                }
            }
        } else
        {
            initDefaultTraceConfig();
        }
        if (ConfigManager.getTraceParserApiWebVersion() > traceParserApiWebVersion)
        {
            json = ConfigManager.getTraceParserApis();
            if (Validation.isBlank(json))
            {
                initDefaultTraceParserApis();
            } else
            {
                // Trace parsers are used unfiltered; null or empty falls back to the built-in
                // prefix parsers.
                traceParserApis = JsonManager.fromJson(json, new TypeToken<List<TraceParserApi>>()
                {
                });
                if (traceParserApis == null || traceParserApis.isEmpty())
                {
                    initDefaultTraceParserApis();
                }
            }
        } else
        {
            initDefaultTraceParserApis();
        }

        //广告信息
        if (ConfigManager.getAdInfoWebVersion() > adInfoWebVersion)
        {
            json = ConfigManager.getAdInfos();
            if (Validation.isBlank(json))
            {
                initDefaultAdInfos();
            } else
            {
                // An empty list is accepted here, unlike the API lists; only a null parse result
                // resets to the defaults.
                adInfos = JsonManager.fromJson(json, new TypeToken<List<AdInfo>>()
                {
                });
                if (adInfos == null)
                {
                    initDefaultAdInfos();
                } else
                {
                    // Sorts the restored list into the six display buckets, using the isShieldAd()
                    // state computed above.
                    divideAdInfos();
                }
            }
        } else
        {
            initDefaultAdInfos();
        }

        //消息
        json = ConfigManager.getMessageCount();
        // Without a usable cache the field keeps its initial empty MessageCount, so
        // getMessageCount() does not return null after init.
        if (!Validation.isBlank(json))
        {
            MessageCount messageCount = JsonManager.fromJson(json, MessageCount.class);
            if (messageCount != null)
            {
                this.messageCount = messageCount;
            }
        }

        //位置信息
        json = ConfigManager.getLocation();
        // Restores the last saved location, so getSystemLocation() and getXyLocation() have a
        // value before any new fix arrives.
        if (!Validation.isBlank(json))
        {
            LocationInfo location = JsonManager.fromJson(json, LocationInfo.class);
            if (location != null)
            {
                // A blank provider is replaced so that the Location built in getSystemLocation()
                // gets a non-blank provider string.
                if (Validation.isBlank(location.provider))
                {
                    location.provider = "Network";
                }
                // Passes isSave false because the value just came from storage;
                // GuangDianTongAd.initUserData() still runs.
                setLocationInfo(location, false);
            }
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="Skin">*/

    private final List<OnActionListener> onSkinChangedListeners = new ArrayList<>();

    public void addOnSkinChangedListener(OnActionListener listener)
    {
        // The ArrayList allows duplicates, so a listener added twice is called twice per change
        // until it has been removed twice.
        onSkinChangedListeners.add(listener);
    }

    public void removeOnSkinChangedListener(OnActionListener listener)
    {
        onSkinChangedListeners.remove(listener);
    }

    public void sendSkinChangedListener()
    {
        // Public trigger. The index loop reads size() on each pass, so listeners added or removed
        // during dispatch change how many are visited.
        for (int i = 0; i < onSkinChangedListeners.size(); i++)
        {
            onSkinChangedListeners.get(i).onAction();
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="登录用户">*/

    private final List<OnActionListener> onUserChangedListeners = new ArrayList<>();

    public void addOnUserChangedListener(OnActionListener listener)
    {
        onUserChangedListeners.add(listener);
    }

    public void removeOnUserChangedListener(OnActionListener listener)
    {
        onUserChangedListeners.remove(listener);
    }

    /**
     * Called only from setOperator() with isNotify true, after the persisted operator has been
     * updated.
     */
    private void sendUserChangedListener()
    {
        for (int i = 0; i < onUserChangedListeners.size(); i++)
        {
            onUserChangedListeners.get(i).onAction();
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="OAuth">*/

    private final List<OAuthListener> oAuthListeners = new ArrayList<>();

    public void addOAuthListener(OAuthListener listener)
    {
        oAuthListeners.add(listener);
    }

    public void removeOAuthListener(OAuthListener listener)
    {
        oAuthListeners.remove(listener);
    }

    /**
     * Relays an OAuth success to every registered listener in registration order; this class keeps
     * no record of the result.
     */
    public void OAuthSuccess(String userId)
    {
        for (int i = 0; i < oAuthListeners.size(); i++)
        {
            oAuthListeners.get(i).onSuccess(userId);
        }
    }

    /**
     * Failure counterpart of OAuthSuccess(); the reason string is passed through unchanged.
     */
    public void OAuthFailed(String reason)
    {
        for (int i = 0; i < oAuthListeners.size(); i++)
        {
            oAuthListeners.get(i).onFailed(reason);
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="广告">*/

    private final List<OnAdChangedListener> onAdChangedListeners = new ArrayList<>();

    public void addOnAdChangedListener(OnAdChangedListener listener)
    {
        onAdChangedListeners.add(listener);
    }

    public void removeOnAdChangedListener(OnAdChangedListener listener)
    {
        onAdChangedListeners.remove(listener);
    }

    /**
     * Rebuilds the ad buckets before notifying, so listeners that read getMainAds() and the other
     * buckets already see the lists for the new shield state. Each listener receives the cached
     * isShieldAd field, not a fresh calculation.
     */
    private void sendAdChangedListener()
    {
        refreshAdInfos();

        for (int i = 0; i < onAdChangedListeners.size(); i++)
        {
            onAdChangedListeners.get(i).onChanged(isShieldAd);
        }
    }

    private final List<OnActionListener> onAdFreedListeners = new ArrayList<>();

    public void addOnAdFreedListener(OnActionListener listener)
    {
        onAdFreedListeners.add(listener);
    }

    public void removeOnAdFreedListener(OnActionListener listener)
    {
        onAdFreedListeners.remove(listener);
    }

    /**
     * Fired from updateAdFreeDeadlineTime() on every call, and from setOperator() when VIP state
     * or login state changes.
     */
    private void sendAdFreedListener()
    {
        for (int i = 0; i < onAdFreedListeners.size(); i++)
        {
            onAdFreedListeners.get(i).onAction();
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="扫描">*/

    private final List<OnValueChangedListener<Code>> onCodeChangedListeners = new ArrayList<>();

    public void addOnCodeChangedListener(OnValueChangedListener<Code> listener)
    {
        onCodeChangedListeners.add(listener);
    }

    public void removeOnCodeChangedListener(OnValueChangedListener<Code> listener)
    {
        onCodeChangedListeners.remove(listener);
    }

    /**
     * Public broadcast of a scanned code; nothing is filtered or stored here.
     */
    public void sendCodeChangedListener(Code code)
    {
        for (int i = 0; i < onCodeChangedListeners.size(); i++)
        {
            onCodeChangedListeners.get(i).onChanged(code);
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="空间">*/

    private final List<OnValueChangedListener<SpaceUser>> onSpaceUserChangedListeners = new ArrayList<>();

    public void addOnSpaceUserChangedListener(OnValueChangedListener<SpaceUser> listener)
    {
        onSpaceUserChangedListeners.add(listener);
    }

    public void removeOnSpaceUserChangedListener(OnValueChangedListener<SpaceUser> listener)
    {
        onSpaceUserChangedListeners.remove(listener);
    }

    /**
     * Forwards only when a user is logged in and both UserId and UserType match the current
     * operator; updates for other users, or while logged out, are dropped silently.
     */
    public void sendSpaceUserChangedListener(SpaceUser spaceUser)
    {
        if (operator != null
                && operator.UserId.equals(spaceUser.UserId)
                && operator.UserType.equals(spaceUser.UserType))
        {
            for (int i = 0; i < onSpaceUserChangedListeners.size(); i++)
            {
                onSpaceUserChangedListeners.get(i).onChanged(spaceUser);
            }
        }
    }

    private final List<OnValueChangedListener<DynamicCode>> onDynamicCodeAddListeners = new ArrayList<>();

    public void addOnDynamicCodeAddListener(OnValueChangedListener<DynamicCode> listener)
    {
        onDynamicCodeAddListeners.add(listener);
    }

    public void removeOnDynamicCodeAddListener(OnValueChangedListener<DynamicCode> listener)
    {
        onDynamicCodeAddListeners.remove(listener);
    }

    /**
     * Forwards only codes whose CreateUserId equals the logged-in operator's UserId; UserType is
     * not compared here, unlike in the space-user filter.
     */
    public void sendDynamicCodeAddListener(DynamicCode code)
    {
        if (operator != null
                && operator.UserId.equals(code.CreateUserId))
        {
            for (int i = 0; i < onDynamicCodeAddListeners.size(); i++)
            {
                onDynamicCodeAddListeners.get(i).onChanged(code);
            }
        }
    }

    private final List<OnValueChangedListener<DynamicCode>> onDynamicCodeChangedListeners = new ArrayList<>();

    public void addOnDynamicCodeChangedListener(OnValueChangedListener<DynamicCode> listener)
    {
        onDynamicCodeChangedListeners.add(listener);
    }

    public void removeOnDynamicCodeChangedListener(OnValueChangedListener<DynamicCode> listener)
    {
        onDynamicCodeChangedListeners.remove(listener);
    }

    /**
     * Same owner filter as sendDynamicCodeAddListener(), delivered to the separate
     * changed-listener list.
     */
    public void sendDynamicCodeChangedListener(DynamicCode code)
    {
        if (operator != null
                && operator.UserId.equals(code.CreateUserId))
        {
            for (int i = 0; i < onDynamicCodeChangedListeners.size(); i++)
            {
                onDynamicCodeChangedListeners.get(i).onChanged(code);
            }
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="账户">*/

    public boolean isLogin()
    {
        // Login depends only on a non-null operator; the token is not checked.
        return operator != null;
    }

    /**
     * Optionally shows a short toast, then opens LoginActivity. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context, such as the application, start the screen.
     */
    public void login(Context context, boolean isShowMessage)
    {
        if (isShowMessage)
        {
            ToastDialog.show(R.string.login_first, Toast.LENGTH_SHORT);
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true at once when logged in; otherwise it starts login and returns false, so the
     * caller can stop its action.
     */
    public boolean validLogin(Context context, boolean isShowMessage)
    {
        if (isLogin())
        {
            return true;
        }
        login(context, isShowMessage);
        return false;
    }

    /**
     * Computed live from the clock and the operator, so it can differ from the cached isShieldAd
     * field, which changes only in init(), setOperator() and updateAdFreeDeadlineTime().
     */
    public boolean isShieldAd()
    {
        return isAdFree() || isVip();
    }

    /**
     * Opens a new ad-free window starting now: 7,200,000 ms is two hours, so a call at time T sets
     * the deadline to T + 2 h. A repeated call restarts the window from the later call instead of
     * adding time to it.
     */
    public void updateAdFreeDeadlineTime()
    {
        ConfigManager.setAdFreeTime(System.currentTimeMillis());
        ConfigManager.setAdFreeDeadlineTime(System.currentTimeMillis() + 7200000L);

        //执行广告移除通知
        if (!isShieldAd)
        {
            // Ad-change listeners fire only on the false-to-true transition. An already shielded
            // user (VIP, or inside an earlier window) gets no ad-change event, but the ad-freed
            // listeners below fire every time.
            isShieldAd = true;
            sendAdChangedListener();
        }
        sendAdFreedListener();
    }

    /**
     * Inclusive comparison: the window counts as open up to and including the stored deadline
     * millisecond.
     */
    public boolean isAdFree()
    {
        return ConfigManager.getAdFreeDeadlineTime() >= System.currentTimeMillis();
    }

    /**
     * VIP时间未过期
     *
     * @return true VIP
     */
    public boolean isVip()
    {
        // VIP requires a logged-in operator whose deadline is at or after now; a null deadline
        // means not VIP.
        return operator != null && operator.VipDeadlineDate != null && operator.VipDeadlineDate.getTime() >= System.currentTimeMillis();
    }

    /**
     * VIP unlocks every reward type. Without VIP, only BatchCode can be unlocked, through its own
     * stored deadline, which must be strictly in the future; every other type returns false.
     */
    public boolean isUnlockFunction(RewardType rewardType)
    {
        if (isVip())
        {
            return true;
        } else if (rewardType == RewardType.BatchCode)
        {
            return ConfigManager.getBatchCodeDeadlineTime() > System.currentTimeMillis();
        }
        return false;
    }

    public void refreshUser()
    {
        refreshUser(false);
    }

    /**
     * Fetches the operator again. It is skipped while a refresh is in flight, when logged out, or
     * when ConfigManager reports no refresh is needed; an offline call returns without setting
     * isUserLoading. With retry true, one follow-up refreshUser() is scheduled after completion if
     * the need-refresh flag is still set.
     */
    public void refreshUser(boolean retry)
    {
        if (isUserLoading || !isLogin() || !ConfigManager.getNeedRefreshUser())
        {
            return;
        }
        if (ConfigManager.isNetWork())
        {
            // Set before dispatch and cleared in the callback whatever the outcome, so at most one
            // refresh request is outstanding.
            isUserLoading = true;
            BaseRequest request = new BaseRequest();
            // initSignKey() prepares the signed request body before it is serialized; the signing
            // itself lives in BaseRequest.
            request.initSignKey();
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/User/RefreshUser");
            httpRequest.json = JsonManager.toJson(request);
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpDataResponse<Operator> response = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<Operator>>()
                        {
                        });
                        if (response != null)
                        {
                            if (response.isSuccessful())
                            {
                                // A result for a different user is not stored as the operator.
                                // Only the envelope token is offered to updateToke(), which
                                // applies it only if the envelope ids match the current operator.
                                if (operator == null || !operator.UserId.equals(response.result.UserId)
                                        || !operator.UserType.equals(response.result.UserType))
                                {
                                    updateToke(response);
                                } else
                                {
                                    // Cleared only on the matching-user success path, so failed or
                                    // mismatched responses keep the flag set and allow the retry
                                    // below.
                                    ConfigManager.setNeedRefreshUser(false);
                                    // VIP is never shortened locally. If the stored deadline is
                                    // later than the server's, or the server sends none, the local
                                    // deadline is copied into the result. Example: local now+10
                                    // days and server now+3 days saves now+10 days.
                                    if (operator.VipDeadlineDate != null && (response.result.VipDeadlineDate == null
                                            || operator.VipDeadlineDate.after(response.result.VipDeadlineDate)))
                                    {
                                        response.result.VipDeadlineDate = operator.VipDeadlineDate;
                                    }
                                    // Persists the raw result JSON of the response instead of
                                    // reserializing the parsed object, then notifies listeners.
                                    setOperator(response.result, getResponseResultJson(dataResponse.result), true);
                                }
                            } else
                            {
                                updateToke(response);
                            }
                        }
                    }
                    isUserLoading = false;

                    // The recursive call is refreshUser(), which passes retry false, so one call
                    // with retry true causes at most one extra request.
                    if (retry && ConfigManager.getNeedRefreshUser())
                    {
                        // VipDelay from the scanning setting is the delay passed to postDelayed;
                        // zero or a negative value retries immediately.
                        int delayMilliseconds = getScanningSetting().VipDelay;
                        if (delayMilliseconds > 0)
                        {
                            // new Handler() binds to the Looper of the thread running this
                            // callback, so the delayed retry runs on that same thread.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    refreshUser();
                                }
                            }, delayMilliseconds);
                        } else
                        {
                            refreshUser();
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Checks a payment order on the PayWx endpoint. needRetry starts true, so transport failures
     * and unfinished orders both schedule one more check when retry is true. The follow-up passes
     * retry false, so one call makes at most two requests for the order.
     */
    public void refreshWxVip(boolean retry, String orderId)
    {
        if (isLogin() && ConfigManager.isNetWork())
        {
            VipUserRequest request = new VipUserRequest();
            request.orderId = orderId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/PayWx/RefreshVip");
            httpRequest.json = JsonManager.toJson(new DataRequest(request));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    boolean needRetry = true;
                    if (dataResponse.isSuccessful())
                    {
                        HttpDataResponse<VipUserResponse> response = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<VipUserResponse>>()
                        {
                        });
                        if (response != null)
                        {
                            if (response.isSuccessful())
                            {
                                // A finished payment clears the saved order id, so
                                // loadDeviceIdWebData() will not resume it on a later start. It
                                // also clears the user-refresh flag and stops the retry.
                                if (response.result.isPayFinished)
                                {
                                    ConfigManager.setWxOrderId("");
                                    ConfigManager.setNeedRefreshUser(false);
                                    needRetry = false;
                                }
                                // Same ownership rule as in refreshUser(): a result for another
                                // user only feeds updateToke().
                                if (operator == null || !operator.UserId.equals(response.result.operators.UserId)
                                        || !operator.UserType.equals(response.result.operators.UserType))
                                {
                                    updateToke(response);
                                } else
                                {
                                    // Keeps the later local VIP deadline when the server reports
                                    // an earlier one or none.
                                    if (operator.VipDeadlineDate != null && (response.result.operators.VipDeadlineDate == null
                                            || operator.VipDeadlineDate.after(response.result.operators.VipDeadlineDate)))
                                    {
                                        response.result.operators.VipDeadlineDate = operator.VipDeadlineDate;
                                    }
                                    String json = null;
                                    // Extracts the raw result.operators JSON. Any parse or shape
                                    // error leaves json null, and setOperator() then serializes
                                    // the parsed object instead.
                                    try
                                    {
                                        json = JsonManager.toJson(JsonParser.parseString(dataResponse.result)
                                                .getAsJsonObject().get("result")
                                                .getAsJsonObject().get("operators"));
                                    } catch (Throwable ex)
                                    {
                                    }
                                    setOperator(response.result.operators, json, true);
                                }
                            } else
                            {
                                updateToke(response);
                            }
                        }
                    }
                    // Unlike in refreshUser(), this retry does not check ConfigManager's
                    // need-refresh flag, only needRetry.
                    if (retry && needRetry)
                    {
                        int delayMilliseconds = getScanningSetting().VipDelay;
                        if (delayMilliseconds > 0)
                        {
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    refreshWxVip(false, orderId);
                                }
                            }, delayMilliseconds);
                        } else
                        {
                            refreshWxVip(false, orderId);
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Same flow as refreshWxVip(), against the PayAli endpoint, with a payAppId in the request;
     * the Ali order id is cleared on completion.
     */
    public void refreshAliVip(boolean retry, String orderId)
    {
        if (isLogin() && ConfigManager.isNetWork())
        {
            VipUserAliRequest request = new VipUserAliRequest();
            request.payAppId = "YOUR_ALIPAY_APP_ID";
            request.orderId = orderId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/PayAli/RefreshVip");
            httpRequest.json = JsonManager.toJson(new DataRequest(request));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    boolean needRetry = true;
                    if (dataResponse.isSuccessful())
                    {
                        HttpDataResponse<VipUserResponse> response = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<VipUserResponse>>()
                        {
                        });
                        if (response != null)
                        {
                            if (response.isSuccessful())
                            {
                                if (response.result.isPayFinished)
                                {
                                    // Clearing the stored id stops loadDeviceIdWebData() from
                                    // resuming this order on later starts.
                                    ConfigManager.setAliOrderId("");
                                    ConfigManager.setNeedRefreshUser(false);
                                    needRetry = false;
                                }
                                if (operator == null || !operator.UserId.equals(response.result.operators.UserId)
                                        || !operator.UserType.equals(response.result.operators.UserType))
                                {
                                    updateToke(response);
                                } else
                                {
                                    if (operator.VipDeadlineDate != null && (response.result.operators.VipDeadlineDate == null
                                            || operator.VipDeadlineDate.after(response.result.operators.VipDeadlineDate)))
                                    {
                                        response.result.operators.VipDeadlineDate = operator.VipDeadlineDate;
                                    }
                                    String json = null;
                                    try
                                    {
                                        json = JsonManager.toJson(JsonParser.parseString(dataResponse.result)
                                                .getAsJsonObject().get("result")
                                                .getAsJsonObject().get("operators"));
                                    } catch (Throwable ex)
                                    {
                                    }
                                    setOperator(response.result.operators, json, true);
                                }
                            } else
                            {
                                updateToke(response);
                            }
                        }
                    }
                    if (retry && needRetry)
                    {
                        int delayMilliseconds = getScanningSetting().VipDelay;
                        if (delayMilliseconds > 0)
                        {
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    refreshAliVip(false, orderId);
                                }
                            }, delayMilliseconds);
                        } else
                        {
                            refreshAliVip(false, orderId);
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Applies a new token from a response envelope. It needs a logged-in operator and a non-blank
     * userId, userType and token matching the operator's UserId and UserType; otherwise nothing
     * changes. Listeners are not notified, because isNotify is false.
     */
    public void updateToke(HttpResponse response)
    {
        if (operator != null && !Validation.isBlank(response.userId)
                && !Validation.isBlank(response.userType) && !Validation.isBlank(response.token)
                && response.userId.equals(operator.UserId)
                && response.userType.equals(operator.UserType))
        {
            operator.AppToken = response.token;
            // Edits the stored JSON in place, so fields kept in the raw cache survive; the whole
            // operator is reserialized only when the cache is blank or unparseable.
            String json = ConfigManager.getOperator();
            if (Validation.isBlank(json))
            {
                setOperator(operator, null, false);
            } else
            {
                JsonObject jsonObject = JsonManager.fromJson(json);
                if (jsonObject == null)
                {
                    setOperator(operator, null, false);
                } else
                {
                    jsonObject.remove("AppToken");
                    jsonObject.addProperty("AppToken", operator.AppToken);
                    setOperator(operator, JsonManager.toJson(jsonObject), false);
                }
            }
        }
    }

    /**
     * Extends VIP from a response. It applies only for the matching user, and only when the new
     * deadline is strictly after the current one or none is set, so an older value never shortens
     * VIP.
     */
    public void updateVipDeadlineDate(HttpDataResponse<VipDeadlineDateResponse> response)
    {
        if (operator != null && !Validation.isBlank(response.userId)
                && !Validation.isBlank(response.userType)
                && response.userId.equals(operator.UserId)
                && response.userType.equals(operator.UserType)
                && (operator.VipDeadlineDate == null || operator.VipDeadlineDate.before(response.result.VipDeadlineDate)))
        {
            // A confirmed extension means the pending user refresh is no longer needed.
            ConfigManager.setNeedRefreshUser(false);
            operator.VipDeadlineDate = response.result.VipDeadlineDate;
            operator.FreeVipTime = response.result.FreeVipTime;
            String json = ConfigManager.getOperator();
            if (Validation.isBlank(json))
            {
                setOperator(operator, null, true);
            } else
            {
                JsonObject jsonObject = JsonManager.fromJson(json);
                if (jsonObject == null)
                {
                    setOperator(operator, null, true);
                } else
                {
                    // Dates are written back into the stored JSON as text in this pattern,
                    // formatted in SimpleDateFormat's default time zone; the other stored fields
                    // stay as they were.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jsonObject.remove("VipDeadlineDate");
                    jsonObject.addProperty("VipDeadlineDate", format.format(operator.VipDeadlineDate));
                    jsonObject.remove("FreeVipTime");
                    jsonObject.addProperty("FreeVipTime", format.format(operator.FreeVipTime));
                    setOperator(operator, JsonManager.toJson(jsonObject), true);
                }
            }
        }
    }

    /**
     * Holds the space-user request in flight, so a newer call can stop it; only one such request
     * is tracked at a time.
     */
    private HttpTask spaceTask;

    public void refreshSpaceUser()
    {
        if (isLogin() && ConfigManager.isNetWork())
        {
            // Stops the previous request through stop(true) and drops the reference before a new
            // one is created.
            if (spaceTask != null)
            {
                spaceTask.stop(true);
                spaceTask = null;
            }
            BaseRequest request = new BaseRequest();
            request.initSignKey();
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/SpaceUser/Get");
            httpRequest.json = JsonManager.toJson(request);
            spaceTask = new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpDataResponse<SpaceUser> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpDataResponse<SpaceUser>>()
                                {
                                });
                        if (response != null)
                        {
                            // The token update runs before the success check, so even a failed
                            // envelope can refresh the token when its ids match.
                            operatorInfo.updateToke(response);
                            if (response.isSuccessful())
                            {
                                // sendSpaceUserChangedListener() still drops the result unless it
                                // belongs to the current operator.
                                sendSpaceUserChangedListener(response.result);
                            }
                        }
                    }
                }
            });
            spaceTask.execute();
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="扫描设置">*/

    private boolean isScanningSettingLoading = false, isScanningSettingLoaded = false;

    /**
     * Start-up network refresh. The scanning setting is requested until one request succeeds, and
     * its outcome decides whether loadWebVersionData() fetches only the advanced lists or all of
     * them. Ad bidding data is requested in parallel. The device-id dependent refreshes run now,
     * or later when a device id is first assigned. Nothing happens offline.
     */
    public void loadWebData(boolean isNeedDeviceId)
    {
        if (ConfigManager.isNetWork())
        {
            // isScanningSettingLoaded stays false after a failure, so a later loadWebData() call
            // requests the setting again.
            if (!isScanningSettingLoading && !isScanningSettingLoaded)
            {
                isScanningSettingLoading = true;
                HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/ScanningSetting/Get");
                new HttpTask(httpRequest, new OnHttpCompleteListener()
                {
                    @Override
                    public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                    {
                        // Stays true on a transport failure or an unsuccessful envelope. In that
                        // case every list is requested, since no fresh per-list versions are
                        // available to compare.
                        boolean isNeedLoad = true;
                        if (dataResponse.isSuccessful())
                        {
                            HttpDataResponse<ScanningSetting> response = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<ScanningSetting>>()
                            {
                            });
                            if (response != null && response.isSuccessful())
                            {
                                isNeedLoad = false;
                                isScanningSettingLoaded = true;
                                // The new setting is saved before loadWebVersionData() reads its
                                // per-list versions from it.
                                setScanningSetting(response.result, getResponseResultJson(dataResponse.result));
                                loadWebVersionData(false, isNeedDeviceId);
                            }
                        }
                        if (isNeedLoad)
                        {
                            loadWebVersionData(true, isNeedDeviceId);
                        }
                        isScanningSettingLoading = false;
                    }
                }).execute();
            }

            // Runs independently of the scanning setting; its own loading and loaded flags stop
            // repeats.
            loadAdBiddingData(isNeedDeviceId);

            if (isNeedDeviceId)
            {
                loadDeviceIdWebData();
            } else
            {
                // getConstantDeviceId() may start the asynchronous OAID lookup. When that lookup
                // yields an id, its callback calls getDeviceId(), which assigns it, and
                // setDeviceId() drains this listener. If the lookup finds nothing, the listener
                // waits for any later setDeviceId() call.
                if (Validation.isBlank(getConstantDeviceId()))
                {
                    addOnDeviceIdInitListener(new OnValueChangedListener<String>()
                    {
                        @Override
                        public void onChanged(String value)
                        {
                            loadDeviceIdWebData();
                        }
                    });
                } else
                {
                    loadDeviceIdWebData();
                }
            }
        }
    }

    /**
     * Work that needs a device id: resumes payment checks for saved order ids, refreshes the user,
     * and loads the message count once.
     */
    private void loadDeviceIdWebData()
    {
        //执行微信充值完成监听
        String orderId = ConfigManager.getWxOrderId();
        if (!Validation.isBlank(orderId))
        {
            // retry true allows one delayed re-check if the payment is not finished yet.
            refreshWxVip(true, orderId);
        }

        //执行阿里充值完成监听
        orderId = ConfigManager.getAliOrderId();
        if (!Validation.isBlank(orderId))
        {
            refreshAliVip(true, orderId);
        }

        //刷新用户
        refreshUser();

        //刷新消息数量
        loadMessageCount(false);
    }

    /**
     * Fetches each server list. A list is requested only when it is neither loading nor loaded,
     * and either isLoadAll is true or the scanning setting's version for it exceeds max(compiled
     * constant, stored version). Example: with compiled 117 and stored 120, server version 121 is
     * fetched and server version 120 is skipped.
     */
    public void loadWebVersionData(boolean isLoadAll, boolean isNeedDeviceId)
    {
        if (!ConfigManager.isNetWork())
        {
            return;
        }
        // getScanningSetting() returns a non-null object, so a default setting supplies the
        // version fields when none was loaded.
        ScanningSetting scanningSetting = getScanningSetting();
        if (!isProductDataApiLoading && !isProductDataApiLoaded && (isLoadAll
                || scanningSetting.ProductDataApiVersion > Math.max(productDataApiWebVersion
                        , ConfigManager.getProductDataApiWebVersion())))
        {
            // Set before dispatch and cleared in the callback, so overlapping calls do not start a
            // second request.
            isProductDataApiLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/ProductDataApi/GetProductDataApis");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<ProductDataApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<ProductDataApi>>>()
                                {
                                });
                        // Loaded is set only for a successful, non-empty list. An empty list
                        // leaves the flag false and the current data unchanged, so a later call
                        // can try again.
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isProductDataApiLoaded = true;
                            // Passes the raw result JSON and the response dataVersion, which
                            // setProductDataApis() prefers over the scanning-setting version.
                            setProductDataApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isProductDataApiLoading = false;
                }
            }).execute();
        }
        if (!isExpressDataApiLoading && !isExpressDataApiLoaded && (isLoadAll
                || scanningSetting.ExpressDataApiVersion > Math.max(expressDataApiWebVersion
                        , ConfigManager.getExpressDataApiWebVersion())))
        {
            isExpressDataApiLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/ExpressDataApi/GetExpressDataApis");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<ExpressDataApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<ExpressDataApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isExpressDataApiLoaded = true;
                            setExpressDataApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isExpressDataApiLoading = false;
                }
            }).execute();
        }
        if (!isExpressCompanyApiLoading && !isExpressCompanyApiLoaded && (isLoadAll
                || scanningSetting.ExpressCompanyApiVersion > Math.max(expressCompanyApiWebVersion
                        , ConfigManager.getExpressCompanyApiWebVersion())))
        {
            isExpressCompanyApiLoading = true;
            // This request carries no JSON body, unlike the product, express, drug and car
            // requests, which wrap an AppIdRequest.
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/ExpressCompanyApi/GetList");
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<ExpressCompanyApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<ExpressCompanyApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isExpressCompanyApiLoaded = true;
                            setExpressCompanyApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isExpressCompanyApiLoading = false;
                }
            }).execute();
        }

        if (!isDrugDataApiLoading && !isDrugDataApiLoaded && (isLoadAll
                || scanningSetting.DrugDataApiVersion > Math.max(drugDataApiWebVersion
                        , ConfigManager.getDrugDataApiWebVersion())))
        {
            isDrugDataApiLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/DrugDataApi/GetList");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<DrugDataApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<DrugDataApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isDrugDataApiLoaded = true;
                            setDrugDataApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isDrugDataApiLoading = false;
                }
            }).execute();
        }
        if (!isCarDataApiLoading && !isCarDataApiLoaded && (isLoadAll
                || scanningSetting.CarDataApiVersion > Math.max(carDataApiWebVersion
                        , ConfigManager.getCarDataApiWebVersion())))
        {
            isCarDataApiLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/CarDataApi/GetCarDataApis");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<CarDataApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<CarDataApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isCarDataApiLoaded = true;
                            setCarDataApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isCarDataApiLoading = false;
                }
            }).execute();
        }

        if (!isLocationApiLoading && !isLocationApiLoaded && (isLoadAll
                || scanningSetting.LocationApiVersion > Math.max(locationApiWebVersion
                        , ConfigManager.getLocationApiWebVersion())))
        {
            isLocationApiLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/LocationApi/GetLocationApis");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<LocationApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<LocationApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isLocationApiLoaded = true;
                            setLocationApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isLocationApiLoading = false;
                }
            }).execute();
        }
        if (!isRegeocodeApiLoading && !isRegeocodeApiLoaded && (isLoadAll
                || scanningSetting.RegeocodeApiVersion > Math.max(regeocodeApiWebVersion
                        , ConfigManager.getRegeocodeApiWebVersion())))
        {
            isRegeocodeApiLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/RegeocodeApi/GetRegeocodeApis");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<RegeocodeApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<RegeocodeApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isRegeocodeApiLoaded = true;
                            setRegeocodeApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isRegeocodeApiLoading = false;
                }
            }).execute();
        }
        if (!isInvoiceSettingLoading && !isInvoiceSettingLoaded && (isLoadAll
                || scanningSetting.InvoiceSettingVersion > Math.max(invoiceSettingWebVersion
                        , ConfigManager.getInvoiceSettingWebVersion())))
        {
            isInvoiceSettingLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/InvoiceSetting/GetList");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<InvoiceSetting>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<InvoiceSetting>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isInvoiceSettingLoaded = true;
                            setInvoiceSettings(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isInvoiceSettingLoading = false;
                }
            }).execute();
        }
        if (!isInvoiceParserApiLoading && !isInvoiceParserApiLoaded && (isLoadAll
                || scanningSetting.InvoiceParserApiVersion > Math.max(invoiceParserApiWebVersion
                        , ConfigManager.getInvoiceParserApiWebVersion())))
        {
            isInvoiceParserApiLoading = true;
            // Sent without a JSON body, like the express company and trace parser requests.
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/InvoiceParserApi/GetList");
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<InvoiceParserApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<InvoiceParserApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isInvoiceParserApiLoaded = true;
                            setInvoiceParserApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isInvoiceParserApiLoading = false;
                }
            }).execute();
        }

        if (!isTraceConfigLoading && !isTraceConfigLoaded && (isLoadAll
                || scanningSetting.TraceConfigVersion > Math.max(traceConfigWebVersion
                        , ConfigManager.getTraceConfigWebVersion())))
        {
            isTraceConfigLoading = true;
            AppIdRequest request = new AppIdRequest();
            request.appId = appId;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/TraceConfig/GetList");
            httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<TraceConfig>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<TraceConfig>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isTraceConfigLoaded = true;
                            setTraceConfigs(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isTraceConfigLoading = false;
                }
            }).execute();
        }
        if (!isTraceParserApiLoading && !isTraceParserApiLoaded && (isLoadAll
                || scanningSetting.TraceParserApiVersion > Math.max(traceParserApiWebVersion
                        , ConfigManager.getTraceParserApiWebVersion())))
        {
            isTraceParserApiLoading = true;
            HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/TraceParserApi/GetList");
            new HttpTask(httpRequest, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    if (dataResponse.isSuccessful())
                    {
                        HttpVersionDataResponse<List<TraceParserApi>> response = JsonManager.fromJson(dataResponse.result,
                                new TypeToken<HttpVersionDataResponse<List<TraceParserApi>>>()
                                {
                                });
                        if (response != null && response.isSuccessful() && !response.result.isEmpty())
                        {
                            isTraceParserApiLoaded = true;
                            setTraceParserApis(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                        }
                    }
                    isTraceParserApiLoading = false;
                }
            }).execute();
        }

        // Ad infos use a different gate. Unless everything is being loaded, the loaded flag is set
        // in advance when the server version is not above max(compiled, stored), which makes
        // loadAdInfos() return at once. Example: compiled 735, stored 740 and server 740 means no
        // request; server 741 means a request.
        if (!isLoadAll && !isAdInfoLoaded)
        {
            isAdInfoLoaded = scanningSetting.AdInfoVersion <= Math.max(adInfoWebVersion, ConfigManager.getAdInfoWebVersion());
        }
        // Called unconditionally; loadAdInfos() applies its own loading, loaded and network
        // checks.
        loadAdInfos(isNeedDeviceId);
    }

    /**
     * Returns the "result" member of a response body as JSON text, or null. The setters treat null
     * as "serialize the parsed object" and then skip storing a version.
     */
    public String getResponseResultJson(String dataResponse)
    {
        return getJsonByName(dataResponse, "result");
    }

    /**
     * Parses the body as a JSON object and reserializes one member. It returns null when the body
     * is not an object or lacks the member, so callers fall back to their parsed objects.
     */
    public String getJsonByName(String dataResponse, String name)
    {
        JsonObject jsonObject = JsonManager.fromJson(dataResponse);
        if (jsonObject == null)
        {
            return null;
        } else
        {
            JsonElement resultElement = jsonObject.get(name);
            if (resultElement == null)
            {
                return null;
            } else
            {
                return JsonManager.toJson(resultElement);
            }
        }
    }

    /**
     * Replaced as a whole by setScanningSetting(); the getter creates a default when it is null.
     */
    private ScanningSetting scanningSetting = null;

    private void initDefaultScanningSetting()
    {
        if (scanningSetting == null)
        {
            scanningSetting = new ScanningSetting();
        }
    }

    /**
     * Never returns null: a default instance is created on first access if neither init() nor the
     * network provided one.
     */
    public ScanningSetting getScanningSetting()
    {
        initDefaultScanningSetting();
        return scanningSetting;
    }

    /**
     * Replaces the setting and persists it. AppManager's always-shield answer is read before and
     * after the swap; when it changes from true to false, adSlotManager is reset and refilled from
     * the slot caches using the new answer. Only raw server JSON updates the stored
     * ScanningSettingVersion.
     */
    private void setScanningSetting(ScanningSetting scanningSetting, String json)
    {
        boolean isShieldStore = AppManager.getInstance().isAlwayShield();
        this.scanningSetting = scanningSetting;
        if (isShieldStore && !AppManager.getInstance().isAlwayShield())
        {
            adSlotManager.resetAdSlot();
            updateAdSlotManager();
        }
        if (json == null)
        {
            ConfigManager.setScanningSetting(JsonManager.toJson(scanningSetting));
        } else
        {
            ConfigManager.setScanningSetting(json);
            // The version is recorded only together with raw server JSON; init() trusts the cache
            // only when this version exceeds the compiled one.
            ConfigManager.setScanningSettingWebVersion(scanningSetting.ScanningSettingVersion);
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="广告选择器和接口">*/

    private boolean isAdBiddingApiLoading = false, isAdBiddingApiLoaded = false;
    private AdBiddingApi adBiddingApi = null;

    /**
     * Convenience overload that passes isNeedDeviceId false.
     */
    public void loadAdBiddingData()
    {
        loadAdBiddingData(false);
    }

    public void loadAdBiddingData(boolean isNeedDeviceId)
    {
        loadAdBiddingSlots(isNeedDeviceId);
        loadAdBiddingApi(isNeedDeviceId);
    }

    private boolean isAdBiddingSlotLoading = false, isAdBiddingSlotLoaded = false;
    /**
     * Final, and shared with callers through getAdSlotManager(); slot updates are applied to this
     * same object, which is never replaced.
     */
    private final AdSlotManager adSlotManager = new AdSlotManager();

    /**
     * Requests ad slots for every type until one request succeeds. Each version field is the
     * higher of the compiled and stored values, e.g. compiled splash 52 with stored 60 sends 60.
     * Native and native-grid versions are sent, while the response handling below reads only the
     * splash, banner, express, express-small and reward slots.
     */
    public void loadAdBiddingSlots(boolean isNeedDeviceId)
    {
        if (isAdBiddingSlotLoading || isAdBiddingSlotLoaded || !ConfigManager.isNetWork())
        {
            return;
        }
        isAdBiddingSlotLoading = true;
        AdSlotRequest request = new AdSlotRequest();
        request.appId = appId;
        request.appVersion = ConfigManager.getVersionCode();
        request.splashVersion = Math.max(splashSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.Splash.name(), splashSlotWebVersion));
        request.bannerVersion = Math.max(bannerSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.Banner.name(), bannerSlotWebVersion));
        request.expressVersion = Math.max(expressSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.Express.name(), expressSlotWebVersion));
        request.expressSmallVersion = Math.max(expressSmallSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.ExpressSmall.name(), expressSmallSlotWebVersion));
        request.nativeVersion = Math.max(nativeSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.Native.name(), nativeSlotWebVersion));
        request.nativeGridVersion = Math.max(nativeGridSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.NativeGrid.name(), nativeGridSlotWebVersion));
        request.rewardVersion = Math.max(rewardSlotWebVersion, ConfigManager.getAdSlotWebVersion(AdSlotType.Reward.name(), rewardSlotWebVersion));
        HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/AdBiddingSlot/GetAdSlots");
        httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
            {
                if (dataResponse.isSuccessful())
                {
                    HttpDataResponse<AdSlotResponse> response = JsonManager.fromJson(dataResponse.result,
                            new TypeToken<HttpDataResponse<AdSlotResponse>>()
                            {
                            });
                    if (response != null && response.isSuccessful())
                    {
                        // Any successful envelope marks the slots loaded, even when every slot
                        // list is missing or empty.
                        isAdBiddingSlotLoaded = true;
                        // Read once, so every slot type in this response uses the same
                        // always-shield value.
                        boolean isShieldStore = AppManager.getInstance().isAlwayShield();
                        // The raw body is parsed again so each slot list can be saved exactly as
                        // the server sent it.
                        JsonObject jsonObject = JsonManager.fromJson(dataResponse.result);
                        String adSlotType;
                        if (response.result.splashSlot != null && response.result.splashSlot.adSlots != null
                                && !response.result.splashSlot.adSlots.isEmpty())
                        {
                            adSlotType = AdSlotType.Splash.name();
                            // If the raw body cannot be parsed, the parsed slots are reserialized
                            // and no version is saved. getAdBiddingSlots() reads a cache only when
                            // its stored version beats the compiled one, so these slots may not be
                            // restored on the next start.
                            if (jsonObject == null)
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(response.result.splashSlot.adSlots));
                            } else
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(jsonObject.getAsJsonObject("result").getAsJsonObject("splashSlot")
                                        .get("adSlots")));
                                // The per-type version is saved alongside the slots and is sent
                                // back in the next AdSlotRequest.
                                ConfigManager.setAdSlotWebVersion(adSlotType, response.result.splashSlot.version);
                            }
                            // Only non-empty lists reach adSlotManager, so a missing or empty list
                            // keeps the slots already in place.
                            adSlotManager.updateSplashSlot(response.result.splashSlot.adSlots, isShieldStore);
                        }
                        if (response.result.bannerSlot != null && response.result.bannerSlot.adSlots != null
                                && !response.result.bannerSlot.adSlots.isEmpty())
                        {
                            adSlotType = AdSlotType.Banner.name();
                            if (jsonObject == null)
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(response.result.bannerSlot.adSlots));
                            } else
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(jsonObject.getAsJsonObject("result").getAsJsonObject("bannerSlot")
                                        .get("adSlots")));
                                ConfigManager.setAdSlotWebVersion(adSlotType, response.result.bannerSlot.version);
                            }
                            adSlotManager.updateBannerSlot(response.result.bannerSlot.adSlots, isShieldStore);
                        }
                        if (response.result.expressSlot != null && response.result.expressSlot.adSlots != null
                                && !response.result.expressSlot.adSlots.isEmpty())
                        {
                            adSlotType = AdSlotType.Express.name();
                            if (jsonObject == null)
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(response.result.expressSlot.adSlots));
                            } else
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(jsonObject.getAsJsonObject("result").getAsJsonObject("expressSlot")
                                        .get("adSlots")));
                                ConfigManager.setAdSlotWebVersion(adSlotType, response.result.expressSlot.version);
                            }
                            adSlotManager.updateExpressSlot(response.result.expressSlot.adSlots, isShieldStore);
                        }
                        if (response.result.expressSmallSlot != null && response.result.expressSmallSlot.adSlots != null
                                && !response.result.expressSmallSlot.adSlots.isEmpty())
                        {
                            adSlotType = AdSlotType.ExpressSmall.name();
                            if (jsonObject == null)
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(response.result.expressSmallSlot.adSlots));
                            } else
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(jsonObject.getAsJsonObject("result").getAsJsonObject("expressSmallSlot")
                                        .get("adSlots")));
                                ConfigManager.setAdSlotWebVersion(adSlotType, response.result.expressSmallSlot.version);
                            }
                            adSlotManager.updateExpressSmallSlot(response.result.expressSmallSlot.adSlots, isShieldStore);
                        }
                        if (response.result.rewardSlot != null && response.result.rewardSlot.adSlots != null
                                && !response.result.rewardSlot.adSlots.isEmpty())
                        {
                            adSlotType = AdSlotType.Reward.name();
                            if (jsonObject == null)
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(response.result.rewardSlot.adSlots));
                            } else
                            {
                                ConfigManager.setAdSlots(adSlotType, JsonManager.toJson(jsonObject.getAsJsonObject("result").getAsJsonObject("rewardSlot")
                                        .get("adSlots")));
                                ConfigManager.setAdSlotWebVersion(adSlotType, response.result.rewardSlot.version);
                            }
                            adSlotManager.updateRewardSlot(response.result.rewardSlot.adSlots, isShieldStore);
                        }
                    }
                }
                isAdBiddingSlotLoading = false;
            }
        }).execute();
    }

    /**
     * Returns the cached slots for one type only when its stored version exceeds the compiled one
     * and the cache is not blank; otherwise null.
     */
    private List<AdBiddingSlot> getAdBiddingSlots(String adSlotType, int webVersion)
    {
        if (ConfigManager.getAdSlotWebVersion(adSlotType, webVersion) > webVersion)
        {
            String json = ConfigManager.getAdSlots(adSlotType);
            if (!Validation.isBlank(json))
            {
                return JsonManager.fromJson(json, new TypeToken<List<AdBiddingSlot>>()
                {
                });
            }
        }
        return null;
    }

    public AdSlotManager getAdSlotManager()
    {
        return adSlotManager;
    }

    /**
     * Fills adSlotManager from the five cached slot types and leaves a type with no usable cache
     * untouched. Called during init() and after setScanningSetting() resets the manager.
     */
    private void updateAdSlotManager()
    {
        List<AdBiddingSlot> adBiddingSlots;
        boolean isShieldStore = AppManager.getInstance().isAlwayShield();

        adBiddingSlots = getAdBiddingSlots(AdSlotType.Splash.name(), splashSlotWebVersion);
        if (adBiddingSlots != null && !adBiddingSlots.isEmpty())
        {
            adSlotManager.updateSplashSlot(adBiddingSlots, isShieldStore);
        }

        adBiddingSlots = getAdBiddingSlots(AdSlotType.Banner.name(), bannerSlotWebVersion);
        if (adBiddingSlots != null && !adBiddingSlots.isEmpty())
        {
            adSlotManager.updateBannerSlot(adBiddingSlots, isShieldStore);
        }

        adBiddingSlots = getAdBiddingSlots(AdSlotType.Express.name(), expressSlotWebVersion);
        if (adBiddingSlots != null && !adBiddingSlots.isEmpty())
        {
            adSlotManager.updateExpressSlot(adBiddingSlots, isShieldStore);
        }

        adBiddingSlots = getAdBiddingSlots(AdSlotType.ExpressSmall.name(), expressSmallSlotWebVersion);
        if (adBiddingSlots != null && !adBiddingSlots.isEmpty())
        {
            adSlotManager.updateExpressSmallSlot(adBiddingSlots, isShieldStore);
        }

        adBiddingSlots = getAdBiddingSlots(AdSlotType.Reward.name(), rewardSlotWebVersion);
        if (adBiddingSlots != null && !adBiddingSlots.isEmpty())
        {
            adSlotManager.updateRewardSlot(adBiddingSlots, isShieldStore);
        }
    }

    /**
     * Requests the bidding API configuration until one request succeeds, sending the higher of the
     * compiled and stored API versions. A successful envelope marks it loaded even if it carries
     * no adBiddingApi.
     */
    public void loadAdBiddingApi(boolean isNeedDeviceId)
    {
        if (isAdBiddingApiLoading || isAdBiddingApiLoaded || !ConfigManager.isNetWork())
        {
            return;
        }
        isAdBiddingApiLoading = true;
        AdBiddingApiRequest request = new AdBiddingApiRequest();
        request.appId = appId;
        request.appVersion = ConfigManager.getVersionCode();
        request.apiVersion = Math.max(adBiddingApiWebVersion, ConfigManager.getAdBiddingApiWebVersion());
        HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/AdBiddingApi/GetAdApi");
        httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
            {
                if (dataResponse.isSuccessful())
                {
                    HttpDataResponse<AdApiResponse> response = JsonManager.fromJson(dataResponse.result,
                            new TypeToken<HttpDataResponse<AdApiResponse>>()
                            {
                            });
                    if (response != null && response.isSuccessful())
                    {
                        isAdBiddingApiLoaded = true;
                        if (response.result.adBiddingApi != null)
                        {
                            JsonObject jsonObject = JsonManager.fromJson(dataResponse.result);
                            if (jsonObject == null)
                            {
                                ConfigManager.setAdBiddingApi(JsonManager.toJson(response.result.adBiddingApi));
                            } else
                            {
                                // Saves the adBiddingApi object exactly as sent; the version is
                                // stored only if the response has one and the raw parse worked.
                                ConfigManager.setAdBiddingApi(JsonManager.toJson(jsonObject.getAsJsonObject("result").getAsJsonObject("adBiddingApi")));
                                if (response.result.version != null)
                                {
                                    ConfigManager.setAdBiddingApiWebVersion(response.result.version);
                                }
                            }
                            // The in-memory object changes only when the response included a new
                            // one.
                            adBiddingApi = response.result.adBiddingApi;
                        }
                    }
                }
                isAdBiddingApiLoading = false;
            }
        }).execute();
    }

    private void initDefaultAdBiddingApi()
    {
        if (adBiddingApi == null)
        {
            adBiddingApi = new AdBiddingApi();
        }
    }

    /**
     * Never null: a default AdBiddingApi is created on first access when nothing was restored or
     * loaded.
     */
    public AdBiddingApi getAdBiddingApi()
    {
        initDefaultAdBiddingApi();
        return adBiddingApi;
    }

    /*</editor-fold>*/

    /*<editor-fold desc="商品数据api">*/

    private boolean isProductDataApiLoading = false, isProductDataApiLoaded = false;
    /**
     * Null until init() or a getter fills it; its entries come either from the cache or server, or
     * from the defaults.
     */
    private List<ProductDataApi> productDataApis = null;

    /**
     * Removes, in place, the entries whose version range excludes the running version code; bounds
     * are inclusive and a null bound is open. Iterating from the end keeps the unvisited indices
     * stable after remove(i). Example with min 100 and max 200: version 99 is removed, 100 and 200
     * are kept, 201 is removed.
     */
    private List<ProductDataApi> getValidProductDataApis(List<ProductDataApi> productDataApis)
    {
        if (productDataApis != null && !productDataApis.isEmpty())
        {
            int versionCode = ConfigManager.getVersionCode();
            ProductDataApi productDataApi;
            for (int i = productDataApis.size() - 1; i >= 0; i--)
            {
                productDataApi = productDataApis.get(i);
                if ((productDataApi.AppMinVersion != null && versionCode < productDataApi.AppMinVersion)
                        || (productDataApi.AppMaxVersion != null && versionCode > productDataApi.AppMaxVersion))
                {
                    productDataApis.remove(i);
                }
            }
        }
        return productDataApis;
    }

    /**
     * Builds two built-in product sources when the field is null or empty. The second is a web
     * source limited by BarcodeRegex to 13-digit codes beginning with 978; it requires ProductName
     * and ProductPrice, uses timeouts of 10000 and a DisableTime of 10 × 60000 = 600000.
     */
    private void initDefaultProductDataApis()
    {
        if (productDataApis == null || productDataApis.isEmpty())
        {
            List<ProductDataApi> productDataApis = new ArrayList<>();
            ProductDataApi productDataApi;

            productDataApi = new ProductDataApi();
            productDataApi.ApiCode = ProductApiType.Uquba.name();
            productDataApi.ApiGroupCode = ProductApiType.Uquba.name();
            productDataApi.IsWeb = 0;
            productDataApi.CanRepeatRequest = 1;
            productDataApi.DisableTime = 0L;
            productDataApi.MustLoadFieldJson = null;
            productDataApi.ConnectTimeout = 0L;
            productDataApi.ReadTimeout = 0L;
            productDataApi.IsSource = 0;
            productDataApi.IsUpload = 1;
            productDataApi.IsSave = 0;
            productDataApi.SaveIndex = 4;
            productDataApis.add(productDataApi);

            productDataApi = new ProductDataApi();
            productDataApi.ApiCode = ProductApiType.DouBanWeb.name();
            productDataApi.ApiGroupCode = ProductApiType.DouBan.name();
            productDataApi.IsWeb = 1;
            productDataApi.CanRepeatRequest = 0;
            productDataApi.DisableTime = 10 * 60000L;
            productDataApi.BarcodeRegex = "^978\\d{10}$";
            productDataApi.MustLoadFieldJson = "[\"ProductName\",\"ProductPrice\"]";
            productDataApi.ConnectTimeout = 10000L;
            productDataApi.ReadTimeout = 10000L;
            productDataApi.IsSource = 0;
            productDataApi.IsUpload = 1;
            productDataApi.IsSave = 1;
            productDataApi.SaveIndex = 3;
            productDataApis.add(productDataApi);

            // Defaults pass through the same version filter as cached or server lists.
            this.productDataApis = getValidProductDataApis(productDataApis);
        }
    }

    /**
     * Re-creates the defaults whenever the list is null or empty, so callers get a non-empty list
     * unless filtering removed every default.
     */
    public List<ProductDataApi> getProductDataApis()
    {
        initDefaultProductDataApis();
        return productDataApis;
    }

    /**
     * Persists the unfiltered list, then keeps only in-range entries in memory. The stored version
     * is the response dataVersion when present; otherwise it is the scanning setting's
     * ProductDataApiVersion, and only if that is higher than the stored one. With json null, no
     * version is written.
     */
    private void setProductDataApis(List<ProductDataApi> productDataApis, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setProductDataApis(JsonManager.toJson(productDataApis));
        } else
        {
            ConfigManager.setProductDataApis(json);
            if (dataVersion == null)
            {
                // Example: stored 120 with scanning setting 118 leaves 120 stored; a setting of
                // 125 raises it to 125.
                int dataVersionCode = getScanningSetting().ProductDataApiVersion;
                if (dataVersionCode > ConfigManager.getProductDataApiWebVersion())
                {
                    ConfigManager.setProductDataApiWebVersion(dataVersionCode);
                }
            } else
            {
                ConfigManager.setProductDataApiWebVersion(dataVersion);
            }
        }
        // Filtering after persisting keeps out-of-range entries on disk; the list kept in memory
        // is the same object that was passed in, trimmed in place.
        this.productDataApis = getValidProductDataApis(productDataApis);
    }

    /*</editor-fold>*/

    /*<editor-fold desc="物流api">*/

    private boolean isExpressDataApiLoading = false, isExpressDataApiLoaded = false;
    private List<ExpressDataApi> expressDataApis = null;

    /**
     * Same inclusive app-version filter as for product sources, applied in place to the express
     * list.
     */
    private List<ExpressDataApi> getValidExpressDataApis(List<ExpressDataApi> expressDataApis)
    {
        if (expressDataApis != null && !expressDataApis.isEmpty())
        {
            int versionCode = ConfigManager.getVersionCode();
            ExpressDataApi expressDataApi;
            for (int i = expressDataApis.size() - 1; i >= 0; i--)
            {
                expressDataApi = expressDataApis.get(i);
                if ((expressDataApi.AppMinVersion != null && versionCode < expressDataApi.AppMinVersion)
                        || (expressDataApi.AppMaxVersion != null && versionCode > expressDataApi.AppMaxVersion))
                {
                    expressDataApis.remove(i);
                }
            }
        }
        return expressDataApis;
    }

    /**
     * Four built-in express tracking sources with SaveIndex 4, 2, 5 and 7. Two of them carry a
     * CompanyCodeRegex with a negative lookahead, so each matches any non-empty company code
     * except those starting with its excluded prefix.
     */
    private void initDefaultExpressDataApis()
    {
        if (expressDataApis == null || expressDataApis.isEmpty())
        {
            List<ExpressDataApi> expressDataApis = new ArrayList<>();
            ExpressDataApi expressDataApi;

            expressDataApi = new ExpressDataApi();
            expressDataApi.ApiCode = ExpressApiType.Track17Web2.name();
            expressDataApi.ApiGroupCode = ExpressApiType.Track17.name();
            expressDataApi.IsWeb = 1;
            expressDataApi.CanRepeatRequest = 0;
            expressDataApi.DisableTime = 0L;
            expressDataApi.CompanyCodeRegex = "^(?!190766).+";
            expressDataApi.MustLoadFieldJson = "[\"items\"]";
            expressDataApi.ConnectTimeout = 10000L;
            expressDataApi.ReadTimeout = 10000L;
            expressDataApi.IsUpload = 1;
            expressDataApi.IsSave = 1;
            expressDataApi.SaveIndex = 4;
            expressDataApis.add(expressDataApi);

            expressDataApi = new ExpressDataApi();
            expressDataApi.ApiCode = ExpressApiType.TaoBaoWeb3.name();
            expressDataApi.ApiGroupCode = ExpressApiType.TaoBao.name();
            expressDataApi.IsWeb = 1;
            expressDataApi.CanRepeatRequest = 0;
            expressDataApi.DisableTime = 10 * 60000L;
            expressDataApi.MustLoadFieldJson = "[\"items\"]";
            expressDataApi.ConnectTimeout = 10000L;
            expressDataApi.ReadTimeout = 10000L;
            expressDataApi.IsUpload = 1;
            expressDataApi.IsSave = 1;
            expressDataApi.SaveIndex = 2;
            expressDataApis.add(expressDataApi);

            expressDataApi = new ExpressDataApi();
            expressDataApi.ApiCode = ExpressApiType.Uquba.name();
            expressDataApi.ApiGroupCode = ExpressApiType.Uquba.name();
            expressDataApi.IsWeb = 0;
            expressDataApi.CanRepeatRequest = 1;
            expressDataApi.DisableTime = 0L;
            expressDataApi.MustLoadFieldJson = "[\"items\"]";
            expressDataApi.ConnectTimeout = 0L;
            expressDataApi.ReadTimeout = 0L;
            expressDataApi.IsUpload = 1;
            expressDataApi.IsSave = 0;
            expressDataApi.SaveIndex = 5;
            expressDataApis.add(expressDataApi);

            expressDataApi = new ExpressDataApi();
            expressDataApi.ApiCode = ExpressApiType.KuaiDi100Web2.name();
            expressDataApi.ApiGroupCode = ExpressApiType.KuaiDi100.name();
            expressDataApi.IsWeb = 1;
            expressDataApi.CanRepeatRequest = 0;
            expressDataApi.DisableTime = 0L;
            expressDataApi.CompanyCodeRegex = "^(?!shunfeng).+";
            expressDataApi.MustLoadFieldJson = "[\"items\"]";
            expressDataApi.ConnectTimeout = 10000L;
            expressDataApi.ReadTimeout = 10000L;
            expressDataApi.IsUpload = 1;
            expressDataApi.IsSave = 1;
            expressDataApi.SaveIndex = 7;
            expressDataApis.add(expressDataApi);

            // The defaults are version-filtered, like server lists, before being stored in the
            // field.
            this.expressDataApis = getValidExpressDataApis(expressDataApis);
        }
    }

    public List<ExpressDataApi> getExpressDataApis()
    {
        initDefaultExpressDataApis();
        return expressDataApis;
    }

    /**
     * Persists the unfiltered list and its version as setProductDataApis() does, then filters the
     * list kept in memory.
     */
    private void setExpressDataApis(List<ExpressDataApi> expressDataApis, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setExpressDataApis(JsonManager.toJson(expressDataApis));
        } else
        {
            ConfigManager.setExpressDataApis(json);
            if (dataVersion == null)
            {
                int dataVersionCode = getScanningSetting().ExpressDataApiVersion;
                if (dataVersionCode > ConfigManager.getExpressDataApiWebVersion())
                {
                    ConfigManager.setExpressDataApiWebVersion(dataVersionCode);
                }
            } else
            {
                ConfigManager.setExpressDataApiWebVersion(dataVersion);
            }
        }
        this.expressDataApis = getValidExpressDataApis(expressDataApis);
    }

    private boolean isExpressCompanyApiLoading = false, isExpressCompanyApiLoaded = false;
    private List<ExpressCompanyApi> expressCompanyApis = null;

    /**
     * Three built-in company sources with SaveIndex 1 to 3, stored without version filtering.
     */
    private void initDefaultExpressCompanyApis()
    {
        if (expressCompanyApis == null || expressCompanyApis.isEmpty())
        {
            List<ExpressCompanyApi> expressCompanyApis = new ArrayList<>();
            ExpressCompanyApi expressCompanyApi;

            expressCompanyApi = new ExpressCompanyApi();
            expressCompanyApi.ApiCode = ExpressApiType.TaoBao.name();
            expressCompanyApi.ApiGroupCode = ExpressApiType.TaoBao.name();
            expressCompanyApi.ConnectTimeout = 0L;
            expressCompanyApi.ReadTimeout = 0L;
            expressCompanyApi.IsUpload = 1;
            expressCompanyApi.IsSave = 1;
            expressCompanyApi.SaveIndex = 1;
            expressCompanyApis.add(expressCompanyApi);

            expressCompanyApi = new ExpressCompanyApi();
            expressCompanyApi.ApiCode = ExpressApiType.KuaiDi100.name();
            expressCompanyApi.ApiGroupCode = ExpressApiType.KuaiDi100.name();
            expressCompanyApi.ConnectTimeout = 0L;
            expressCompanyApi.ReadTimeout = 0L;
            expressCompanyApi.IsUpload = 1;
            expressCompanyApi.IsSave = 1;
            expressCompanyApi.SaveIndex = 2;
            expressCompanyApis.add(expressCompanyApi);

            expressCompanyApi = new ExpressCompanyApi();
            expressCompanyApi.ApiCode = ExpressApiType.Uquba.name();
            expressCompanyApi.ApiGroupCode = ExpressApiType.Uquba.name();
            expressCompanyApi.ConnectTimeout = 0L;
            expressCompanyApi.ReadTimeout = 0L;
            expressCompanyApi.IsUpload = 1;
            expressCompanyApi.IsSave = 1;
            expressCompanyApi.SaveIndex = 3;
            expressCompanyApis.add(expressCompanyApi);

            this.expressCompanyApis = expressCompanyApis;
        }
    }

    public List<ExpressCompanyApi> getExpressCompanyApis()
    {
        initDefaultExpressCompanyApis();
        return expressCompanyApis;
    }

    /**
     * Unlike the data-API setters, assigns the field before persisting and applies no app-version
     * filter.
     */
    private void setExpressCompanyApis(List<ExpressCompanyApi> expressCompanyApis, String json, Integer dataVersion)
    {
        this.expressCompanyApis = expressCompanyApis;
        if (json == null)
        {
            ConfigManager.setExpressCompanyApis(JsonManager.toJson(expressCompanyApis));
        } else
        {
            ConfigManager.setExpressCompanyApis(json);
            if (dataVersion == null)
            {
                int dataVersionCode = getScanningSetting().ExpressCompanyApiVersion;
                if (dataVersionCode > ConfigManager.getExpressCompanyApiWebVersion())
                {
                    ConfigManager.setExpressCompanyApiWebVersion(dataVersionCode);
                }
            } else
            {
                ConfigManager.setExpressCompanyApiWebVersion(dataVersion);
            }
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="药品api">*/

    private boolean isDrugDataApiLoading = false, isDrugDataApiLoaded = false;
    private List<DrugDataApi> drugDataApis = null;

    /**
     * In-place inclusive app-version filter for drug sources.
     */
    private List<DrugDataApi> getValidDrugDataApis(List<DrugDataApi> drugDataApis)
    {
        if (drugDataApis != null && !drugDataApis.isEmpty())
        {
            int versionCode = ConfigManager.getVersionCode();
            DrugDataApi drugDataApi;
            for (int i = drugDataApis.size() - 1; i >= 0; i--)
            {
                drugDataApi = drugDataApis.get(i);
                if ((drugDataApi.AppMinVersion != null && versionCode < drugDataApi.AppMinVersion)
                        || (drugDataApi.AppMaxVersion != null && versionCode > drugDataApi.AppMaxVersion))
                {
                    drugDataApis.remove(i);
                }
            }
        }
        return drugDataApis;
    }

    /**
     * One built-in, non-web drug source, used when nothing valid is cached or loaded.
     */
    private void initDefaultDrugDataApis()
    {
        if (drugDataApis == null || drugDataApis.isEmpty())
        {
            List<DrugDataApi> drugDataApis = new ArrayList<>();
            DrugDataApi drugDataApi;

            drugDataApi = new DrugDataApi();
            drugDataApi.ApiCode = DrugApiType.Uquba.name();
            drugDataApi.ApiGroupCode = DrugApiType.Uquba.name();
            drugDataApi.IsWeb = 0;
            drugDataApi.CanRepeatRequest = 1;
            drugDataApi.DisableTime = 0L;
            drugDataApi.MustLoadFieldJson = null;
            drugDataApi.ConnectTimeout = 0L;
            drugDataApi.ReadTimeout = 0L;
            drugDataApi.IsUpload = 1;
            drugDataApi.IsSave = 0;
            drugDataApi.SaveIndex = 2;
            drugDataApis.add(drugDataApi);

            this.drugDataApis = getValidDrugDataApis(drugDataApis);
        }
    }

    public List<DrugDataApi> getDrugDataApis()
    {
        initDefaultDrugDataApis();
        return drugDataApis;
    }

    /**
     * Same persist-then-filter order as the other data-API setters.
     */
    private void setDrugDataApis(List<DrugDataApi> drugDataApis, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setDrugDataApis(JsonManager.toJson(drugDataApis));
        } else
        {
            ConfigManager.setDrugDataApis(json);
            if (dataVersion == null)
            {
                int dataVersionCode = getScanningSetting().DrugDataApiVersion;
                if (dataVersionCode > ConfigManager.getDrugDataApiWebVersion())
                {
                    ConfigManager.setDrugDataApiWebVersion(dataVersionCode);
                }
            } else
            {
                ConfigManager.setDrugDataApiWebVersion(dataVersion);
            }
        }
        this.drugDataApis = getValidDrugDataApis(drugDataApis);
    }

    /*</editor-fold>*/

    /*<editor-fold desc="车辆api">*/

    private boolean isCarDataApiLoading = false, isCarDataApiLoaded = false;
    private List<CarDataApi> carDataApis = null;

    /**
     * In-place inclusive app-version filter for car sources.
     */
    private List<CarDataApi> getValidCarDataApis(List<CarDataApi> carDataApis)
    {
        if (carDataApis != null && !carDataApis.isEmpty())
        {
            int versionCode = ConfigManager.getVersionCode();
            CarDataApi carDataApi;
            for (int i = carDataApis.size() - 1; i >= 0; i--)
            {
                carDataApi = carDataApis.get(i);
                if ((carDataApi.AppMinVersion != null && versionCode < carDataApi.AppMinVersion)
                        || (carDataApi.AppMaxVersion != null && versionCode > carDataApi.AppMaxVersion))
                {
                    carDataApis.remove(i);
                }
            }
        }
        return carDataApis;
    }

    /**
     * One built-in car source, mirroring the drug default but with SaveIndex 1.
     */
    private void initDefaultCarDataApis()
    {
        if (carDataApis == null || carDataApis.isEmpty())
        {
            List<CarDataApi> carDataApis = new ArrayList<>();
            CarDataApi carDataApi;

            carDataApi = new CarDataApi();
            carDataApi.ApiCode = CarApiType.Uquba.name();
            carDataApi.ApiGroupCode = CarApiType.Uquba.name();
            carDataApi.IsWeb = 0;
            carDataApi.CanRepeatRequest = 1;
            carDataApi.DisableTime = 0L;
            carDataApi.MustLoadFieldJson = null;
            carDataApi.ConnectTimeout = 0L;
            carDataApi.ReadTimeout = 0L;
            carDataApi.IsUpload = 1;
            carDataApi.IsSave = 0;
            carDataApi.SaveIndex = 1;
            carDataApis.add(carDataApi);

            this.carDataApis = getValidCarDataApis(carDataApis);
        }
    }

    public List<CarDataApi> getCarDataApis()
    {
        initDefaultCarDataApis();
        return carDataApis;
    }

    /**
     * Persists the raw JSON and the version, then filters the list kept in memory.
     */
    private void setCarDataApis(List<CarDataApi> carDataApis, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setCarDataApis(JsonManager.toJson(carDataApis));
        } else
        {
            ConfigManager.setCarDataApis(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().CarDataApiVersion;
                if (i > ConfigManager.getCarDataApiWebVersion())
                {
                    ConfigManager.setCarDataApiWebVersion(i);
                }
            } else
            {
                ConfigManager.setCarDataApiWebVersion(dataVersion);
            }
        }
        this.carDataApis = getValidCarDataApis(carDataApis);
    }

    /*</editor-fold>*/

    /*<editor-fold desc="地点和位置信息">*/

    private boolean isLocationApiLoading = false, isLocationApiLoaded = false;
    private List<LocationApi> locationApis = null;

    /**
     * Cache of supported platform names, built on first use; the values are empty strings, so the
     * map serves as a set of names.
     */
    private HashMap<String, String> supportLocationPlatforms = null;

    /**
     * Filled from LocationPlatform.values() once; later calls reuse the same map.
     */
    private HashMap<String, String> getSupportLocationPlatforms()
    {
        if (supportLocationPlatforms == null)
        {
            HashMap<String, String> supportLocationPlatforms = new HashMap<>();
            for (LocationPlatform platform : LocationPlatform.values())
            {
                supportLocationPlatforms.put(platform.name(), "");
            }
            this.supportLocationPlatforms = supportLocationPlatforms;
        }
        return supportLocationPlatforms;
    }

    /**
     * Removes entries that isValid() rejects against the supported platforms. If no surviving
     * entry has ApiType Location, the whole list becomes null, which makes the getter rebuild the
     * defaults. Example: one valid Location entry plus one Regeocode entry keeps both; Regeocode
     * entries alone return null.
     */
    private List<LocationApi> getValidLocationApis(List<LocationApi> locationApis)
    {
        if (locationApis != null && !locationApis.isEmpty())
        {
            HashMap<String, String> supportLocationPlatforms = getSupportLocationPlatforms();
            LocationApi locationApi;
            // Any valid Location entry flips this to false; a list made only of regeocode entries
            // cannot be used.
            boolean isNeedDefaultLocationApi = true;
            for (int i = locationApis.size() - 1; i >= 0; i--)
            {
                locationApi = locationApis.get(i);
                if (locationApi.isValid(supportLocationPlatforms))
                {
                    if (LocationType.Location.name().equals(locationApi.ApiType))
                    {
                        isNeedDefaultLocationApi = false;
                    }
                } else
                {
                    locationApis.remove(i);
                }
            }
            if (isNeedDefaultLocationApi)
            {
                locationApis = null;
            }
        }
        return locationApis;
    }

    /**
     * Six defaults: three Location providers and three Regeocode providers. Radius is 1000 except
     * for the last regeocode entry, which has 500; Timeout is 0 or 10000; IsDefault marks the
     * first two Location entries and the first Regeocode entry.
     */
    private void initDefaultLocationApis()
    {
        if (locationApis == null || locationApis.isEmpty())
        {
            List<LocationApi> locationApis = new ArrayList<>();
            LocationApi locationApi;

            locationApi = new LocationApi();
            locationApi.ApiCode = LocationPlatform.Tencent.name();
            locationApi.ApiType = LocationType.Location.name();
            locationApi.Timeout = 0L;
            locationApi.Radius = 1000;
            locationApi.IsDefault = 1;
            locationApis.add(locationApi);

            locationApi = new LocationApi();
            locationApi.ApiCode = LocationPlatform.HuaWei.name();
            locationApi.ApiType = LocationType.Location.name();
            locationApi.Timeout = 10000L;
            locationApi.Radius = 1000;
            locationApi.IsDefault = 1;
            locationApis.add(locationApi);

            locationApi = new LocationApi();
            locationApi.ApiCode = LocationPlatform.Android.name();
            locationApi.ApiType = LocationType.Location.name();
            locationApi.Timeout = 10000L;
            locationApi.Radius = 1000;
            locationApi.IsDefault = 0;
            locationApis.add(locationApi);

            locationApi = new LocationApi();
            locationApi.ApiCode = LocationPlatform.HuaWeiRegeocode.name();
            locationApi.ApiType = LocationType.Regeocode.name();
            locationApi.Timeout = 0L;
            locationApi.Radius = 1000;
            locationApi.IsDefault = 1;
            locationApis.add(locationApi);

            locationApi = new LocationApi();
            locationApi.ApiCode = LocationPlatform.AndroidRegeocode.name();
            locationApi.ApiType = LocationType.Regeocode.name();
            locationApi.Timeout = 0L;
            locationApi.Radius = 1000;
            locationApi.IsDefault = 0;
            locationApis.add(locationApi);

            locationApi = new LocationApi();
            locationApi.ApiCode = LocationPlatform.UqubaRegeocode.name();
            locationApi.ApiType = LocationType.Regeocode.name();
            locationApi.Timeout = 0L;
            locationApi.Radius = 500;
            locationApi.IsDefault = 0;
            locationApis.add(locationApi);

            this.locationApis = getValidLocationApis(locationApis);
        }
    }

    /**
     * Rebuilds the defaults when the field is null or empty, which covers a server list rejected
     * for lacking a Location entry.
     */
    public List<LocationApi> getLocationApis()
    {
        initDefaultLocationApis();
        return locationApis;
    }

    /**
     * After persisting, clears the saved best location and best location-regeocode choices with
     * empty strings, so selection starts over with the new list. The filtered result may be null,
     * in which case getLocationApis() falls back to the defaults.
     */
    private void setLocationApis(List<LocationApi> locationApis, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setLocationApis(JsonManager.toJson(locationApis));
        } else
        {
            ConfigManager.setLocationApis(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().LocationApiVersion;
                if (i > ConfigManager.getLocationApiWebVersion())
                {
                    ConfigManager.setLocationApiWebVersion(i);
                }
            } else
            {
                ConfigManager.setLocationApiWebVersion(dataVersion);
            }
        }
        ConfigManager.setBestLocationApi("");
        ConfigManager.setBestLocationRegeocodeApi("");
        this.locationApis = getValidLocationApis(locationApis);
    }

    private boolean isRegeocodeApiLoading = false, isRegeocodeApiLoaded = false;
    private List<RegeocodeApi> regeocodeApis = null;

    /**
     * Removes unsupported regeocode entries in place. Unlike location APIs, no entry type is
     * required, and an emptied list is returned empty.
     */
    private List<RegeocodeApi> getValidRegeocodeApis(List<RegeocodeApi> regeocodeApis)
    {
        if (regeocodeApis != null && !regeocodeApis.isEmpty())
        {
            RegeocodeApi regeocodeApi;
            HashMap<String, String> supportLocationPlatforms = getSupportLocationPlatforms();
            for (int i = regeocodeApis.size() - 1; i >= 0; i--)
            {
                regeocodeApi = regeocodeApis.get(i);
                if (!regeocodeApi.isValid(supportLocationPlatforms))
                {
                    regeocodeApis.remove(i);
                }
            }
        }
        return regeocodeApis;
    }

    /**
     * Three built-in regeocode sources, each with radius 1000; the first is marked as the default.
     */
    private void initDefaultRegeocodeApis()
    {
        if (regeocodeApis == null || regeocodeApis.isEmpty())
        {
            List<RegeocodeApi> regeocodeApis = new ArrayList<>();
            RegeocodeApi regeocodeApi;

            regeocodeApi = new RegeocodeApi();
            regeocodeApi.ApiCode = LocationPlatform.HuaWeiRegeocode.name();
            regeocodeApi.Radius = 1000;
            regeocodeApi.IsDefault = 1;
            regeocodeApis.add(regeocodeApi);

            regeocodeApi = new RegeocodeApi();
            regeocodeApi.ApiCode = LocationPlatform.AndroidRegeocode.name();
            regeocodeApi.Radius = 1000;
            regeocodeApi.IsDefault = 0;
            regeocodeApis.add(regeocodeApi);

            regeocodeApi = new RegeocodeApi();
            regeocodeApi.ApiCode = LocationPlatform.UqubaRegeocode.name();
            regeocodeApi.Radius = 1000;
            regeocodeApi.IsDefault = 0;
            regeocodeApis.add(regeocodeApi);

            this.regeocodeApis = getValidRegeocodeApis(regeocodeApis);
        }
    }

    public List<RegeocodeApi> getRegeocodeApis()
    {
        initDefaultRegeocodeApis();
        return regeocodeApis;
    }

    /**
     * Persists the list and the version, resets the saved best regeocode choice, then filters.
     */
    private void setRegeocodeApis(List<RegeocodeApi> regeocodeApis, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setRegeocodeApis(JsonManager.toJson(regeocodeApis));
        } else
        {
            ConfigManager.setRegeocodeApis(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().RegeocodeApiVersion;
                if (i > ConfigManager.getRegeocodeApiWebVersion())
                {
                    ConfigManager.setRegeocodeApiWebVersion(i);
                }
            } else
            {
                ConfigManager.setRegeocodeApiWebVersion(dataVersion);
            }
        }
        ConfigManager.setBestRegeocodeApi("");
        this.regeocodeApis = getValidRegeocodeApis(regeocodeApis);
    }

    /*</editor-fold>*/

    /*<editor-fold desc="发票设置">*/

    private boolean isInvoiceSettingLoading = false, isInvoiceSettingLoaded = false;
    private InvoiceSetting invoiceSetting = null;

    /**
     * Filters by the inclusive app-version range in place, then returns the first survivor, or
     * null when none is left.
     */
    private InvoiceSetting getValidInvoiceSetting(List<InvoiceSetting> invoiceSettings)
    {
        if (invoiceSettings != null && !invoiceSettings.isEmpty())
        {
            int versionCode = ConfigManager.getVersionCode();
            InvoiceSetting invoiceSetting;
            for (int i = invoiceSettings.size() - 1; i >= 0; i--)
            {
                invoiceSetting = invoiceSettings.get(i);
                if ((invoiceSetting.AppMinVersion != null && versionCode < invoiceSetting.AppMinVersion)
                        || (invoiceSetting.AppMaxVersion != null && versionCode > invoiceSetting.AppMaxVersion))
                {
                    invoiceSettings.remove(i);
                }
            }
            if (!invoiceSettings.isEmpty())
            {
                return invoiceSettings.get(0);
            }
        }
        return null;
    }

    /**
     * Builds one default setting and selects it through the same filter. JsFormat holds a JSON
     * array whose script fills four form fields from four %s placeholders in order; JsFieldJson
     * names those values code, number, time (formatted yyyyMMdd) and fee, in the same order.
     */
    private void initDefaultInvoiceSetting()
    {
        if (invoiceSetting == null)
        {
            List<InvoiceSetting> invoiceSettings = new ArrayList<>();
            InvoiceSetting invoiceSetting;

            invoiceSetting = new InvoiceSetting();
            invoiceSetting.Url = "https://inv-veri.chinatax.gov.cn";
            invoiceSetting.JsFormat = "[{\"Url\":\"inv-veri.chinatax.gov.cn\",\"JsContent\":\"javascript:"
                    + "var code=document.getElementById(\\\"fpdm\\\");if(code){code.value=\\\"%s\\\";}"
                    + "var number=document.getElementById(\\\"fphm\\\");if(number){number.value=\\\"%s\\\";}"
                    + "var time=document.getElementById(\\\"kprq\\\");if(time){time.value=\\\"%s\\\";}"
                    + "var fee=document.getElementById(\\\"kjje\\\");if(fee){fee.value=\\\"%s\\\";}"
                    + "\"}]";
            invoiceSetting.JsFieldJson = "[{\"Name\":\"code\"},{\"Name\":\"number\"},{\"Name\":\"time\",\"Format\":\"yyyyMMdd\"},{\"Name\":\"fee\"}]";
            invoiceSettings.add(invoiceSetting);

            this.invoiceSetting = getValidInvoiceSetting(invoiceSettings);
        }
    }

    /**
     * Re-creates the default when the field is null, which also happens after setInvoiceSettings()
     * filtered everything out.
     */
    public InvoiceSetting getInvoiceSetting()
    {
        initDefaultInvoiceSetting();
        return invoiceSetting;
    }

    /**
     * Persists the full list and its version; memory keeps only the first in-range entry.
     */
    private void setInvoiceSettings(List<InvoiceSetting> invoiceSettings, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setInvoiceSettings(JsonManager.toJson(invoiceSettings));
        } else
        {
            ConfigManager.setInvoiceSettings(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().InvoiceSettingVersion;
                if (i > ConfigManager.getInvoiceSettingWebVersion())
                {
                    ConfigManager.setInvoiceSettingWebVersion(i);
                }
            } else
            {
                ConfigManager.setInvoiceSettingWebVersion(dataVersion);
            }
        }
        invoiceSetting = getValidInvoiceSetting(invoiceSettings);
    }

    private boolean isInvoiceParserApiLoading = false, isInvoiceParserApiLoaded = false;
    private List<InvoiceParserApi> invoiceParserApis = null;

    /**
     * Four built-in invoice text parsers. In each Regex the amount group ([0-9]+(\.[0-9]+)?)
     * contains a nested optional decimal group, which is why RegexFieldJson skips an index after
     * fee. In parser 1, fee is group 5, its decimal part group 6, and time group 7.
     */
    private void initDefaultInvoiceParserApis()
    {
        if (invoiceParserApis == null || invoiceParserApis.isEmpty())
        {
            List<InvoiceParserApi> invoiceParserApis = new ArrayList<>();
            InvoiceParserApi invoiceParserApi;

            invoiceParserApi = new InvoiceParserApi();
            invoiceParserApi.Code = "1";
            // Parser 1: a 10-digit code (group 3), an 8-digit number (group 4), an 8-digit date
            // (group 7) and a check code (group 8); addressCode is taken from characters 0 to 4 of
            // the code.
            invoiceParserApi.Regex = "^(01),([0-9]{2}),([0-9]{10}),([0-9]{8}),([0-9]+(\\.[0-9]+)?),([0-9]{8}),([0-9]*)";
            invoiceParserApi.RegexFieldJson = "[{\"Name\":\"invoiceType\",\"Index\":2},"
                    + "{\"Name\":\"code\",\"Index\":3},"
                    + "{\"Name\":\"number\",\"Index\":4},"
                    + "{\"Name\":\"fee\",\"Index\":5},"
                    + "{\"Name\":\"time\",\"Format\":\"yyyyMMdd\",\"Index\":7},"
                    + "{\"Name\":\"checkCode\",\"Index\":8},"
                    + "{\"Name\":\"addressCode\",\"Index\":3,\"Start\":0,\"End\":4}]";
            invoiceParserApis.add(invoiceParserApi);

            invoiceParserApi = new InvoiceParserApi();
            invoiceParserApi.Code = "2";
            // Parser 2 differs only in its 12-digit code and in taking addressCode from characters
            // 1 to 5.
            invoiceParserApi.Regex = "^(01),([0-9]{2}),([0-9]{12}),([0-9]{8}),([0-9]+(\\.[0-9]+)?),([0-9]{8}),([0-9]*)";
            invoiceParserApi.RegexFieldJson = "[{\"Name\":\"invoiceType\",\"Index\":2},"
                    + "{\"Name\":\"code\",\"Index\":3},"
                    + "{\"Name\":\"number\",\"Index\":4},"
                    + "{\"Name\":\"fee\",\"Index\":5},"
                    + "{\"Name\":\"time\",\"Format\":\"yyyyMMdd\",\"Index\":7},"
                    + "{\"Name\":\"checkCode\",\"Index\":8},"
                    + "{\"Name\":\"addressCode\",\"Index\":3,\"Start\":1,\"End\":5}]";
            invoiceParserApis.add(invoiceParserApi);

            invoiceParserApi = new InvoiceParserApi();
            invoiceParserApi.Code = "3";
            // Parser 3 expects an empty code field (two commas in a row) and a 20-digit number in
            // group 3. Number, fee and time therefore move to groups 3, 4 and 6, and addressCode
            // comes from characters 2 to 4 of the number.
            invoiceParserApi.Regex = "^(01),([0-9]{2}),,([0-9]{20}),([0-9]+(\\.[0-9]+)?),([0-9]{8}),";
            invoiceParserApi.RegexFieldJson = "[{\"Name\":\"invoiceType\",\"Index\":2},"
                    + "{\"Name\":\"number\",\"Index\":3},"
                    + "{\"Name\":\"fee\",\"Index\":4},"
                    + "{\"Name\":\"time\",\"Format\":\"yyyyMMdd\",\"Index\":6},"
                    + "{\"Name\":\"addressCode\",\"Index\":3,\"Start\":2,\"End\":4}]";
            invoiceParserApis.add(invoiceParserApi);

            invoiceParserApi = new InvoiceParserApi();
            invoiceParserApi.Code = "4";
            // Parser 4 adds a 15-, 18- or 20-character alphanumeric taxNumber as group 5. That
            // pushes fee to group 6, its decimal part to 7, time to 8 and the check code to 9.
            invoiceParserApi.Regex = "^(01),([0-9]{2}),([0-9]{12}),([0-9]{8}),([0-9A-Za-z]{15}|[0-9A-Za-z]{18}|[0-9A-Za-z]{20}),([0-9]+(\\.[0-9]+)?),([0-9]{8}),([0-9A-Za-z]+)";
            invoiceParserApi.RegexFieldJson = "[{\"Name\":\"invoiceType\",\"Index\":2},"
                    + "{\"Name\":\"code\",\"Index\":3},"
                    + "{\"Name\":\"number\",\"Index\":4},"
                    + "{\"Name\":\"taxNumber\",\"Index\":5},"
                    + "{\"Name\":\"fee\",\"Index\":6},"
                    + "{\"Name\":\"time\",\"Format\":\"yyyyMMdd\",\"Index\":8},"
                    + "{\"Name\":\"checkCode\",\"Index\":9},"
                    + "{\"Name\":\"addressCode\",\"Index\":3,\"Start\":1,\"End\":5}]";
            // Maps two invoiceType values to display names, for this parser only.
            invoiceParserApi.TypeMapJson = "{\"08\":\"区块链发票(增值税专用发票)\",\"10\":\"区块链发票(增值税普通发票)\"}";
            invoiceParserApis.add(invoiceParserApi);

            this.invoiceParserApis = invoiceParserApis;
        }
    }

    public List<InvoiceParserApi> getInvoiceParserApis()
    {
        initDefaultInvoiceParserApis();
        return invoiceParserApis;
    }

    /**
     * Assigns first and applies no filtering; otherwise it persists like the other setters.
     */
    private void setInvoiceParserApis(List<InvoiceParserApi> invoiceParserApis, String json, Integer dataVersion)
    {
        this.invoiceParserApis = invoiceParserApis;
        if (json == null)
        {
            ConfigManager.setInvoiceParserApis(JsonManager.toJson(invoiceParserApis));
        } else
        {
            ConfigManager.setInvoiceParserApis(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().InvoiceParserApiVersion;
                if (i > ConfigManager.getInvoiceParserApiWebVersion())
                {
                    ConfigManager.setInvoiceParserApiWebVersion(i);
                }
            } else
            {
                ConfigManager.setInvoiceParserApiWebVersion(dataVersion);
            }
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="追溯">*/

    private boolean isTraceConfigLoading = false, isTraceConfigLoaded = false;
    private TraceConfig traceConfig = null;

    /**
     * Inclusive app-version filter in place, returning the first survivor or null.
     */
    private TraceConfig getValidTraceConfig(List<TraceConfig> traceConfigs)
    {
        if (traceConfigs != null && !traceConfigs.isEmpty())
        {
            int versionCode = ConfigManager.getVersionCode();
            TraceConfig traceConfig;
            for (int i = traceConfigs.size() - 1; i >= 0; i--)
            {
                traceConfig = traceConfigs.get(i);
                if ((traceConfig.AppMinVersion != null && versionCode < traceConfig.AppMinVersion)
                        || (traceConfig.AppMaxVersion != null && versionCode > traceConfig.AppMaxVersion))
                {
                    traceConfigs.remove(i);
                }
            }
            if (!traceConfigs.isEmpty())
            {
                return traceConfigs.get(0);
            }
        }
        return null;
    }

    /**
     * Single default trace config. The strings are regexes inside JSON inside Java literals, so
     * every backslash is doubled twice: \\\\s in source becomes \\s in the JSON and \s in the
     * regex. UrlFormat's two %s take companyCode and then productCode, in UrlFieldJson order.
     */
    private void initDefaultTraceConfig()
    {
        if (traceConfig == null)
        {
            List<TraceConfig> traceConfigs = new ArrayList<>();
            TraceConfig traceConfig;

            traceConfig = new TraceConfig();
            traceConfig.UrlFormat = "https://foodcredit.miit.gov.cn/zs/traceInfo_ministry?enterpriseCode=%s&traceCode=%s";
            traceConfig.UrlFieldJson = "[{\"Name\":\"companyCode\"},{\"Name\":\"productCode\"}]";
            // Captures the number in group 1 of the query-count sentence as scanCount.
            traceConfig.RegexFieldJson = "[{\"Index\":1,\"Regex\":\"这是该产品的第\\\\s*(\\\\d+)\\\\s*次查询\",\"Name\":\"scanCount\"}]";
            // ItemRegex matches each detail block from the column class through the closing div.
            // ItemRegexFieldJson then takes group 1 of the column pattern as key (the text before
            // an optional colon) and group 1 of the text-class pattern as value.
            traceConfig.ItemRegex = "\\sclass\\s*=\\s*\"ft-info-detail-column[\\s\"][\\s\\S]+?\\sclass\\s*=\\s*\"ft-info-detail-text[\\s\"][\\s\\S]+?</div\\s*>";
            traceConfig.ItemRegexFieldJson = "[{\"Index\":1,\"Regex\":\"\\\\sclass\\\\s*=\\\\s*\\\"ft-info-detail-column[\\\\s\\\"][^>]*>([^<]+?)(:[^<]*)?<\",\"Name\":\"key\"},"
                    + "{\"Index\":1,\"Regex\":\"\\\\sclass\\\\s*=\\\\s*\\\"ft-info-detail-text[\\\\s\\\"][^>]*>([\\\\s\\\\S]+?)</div\\\\s*>\",\"Name\":\"value\"}]";
            traceConfigs.add(traceConfig);

            this.traceConfig = getValidTraceConfig(traceConfigs);
        }
    }

    public TraceConfig getTraceConfig()
    {
        initDefaultTraceConfig();
        return traceConfig;
    }

    /**
     * Persists the full list and its version; memory keeps the first in-range config.
     */
    private void setTraceConfigs(List<TraceConfig> traceConfigs, String json, Integer dataVersion)
    {
        if (json == null)
        {
            ConfigManager.setTraceConfigs(JsonManager.toJson(traceConfigs));
        } else
        {
            ConfigManager.setTraceConfigs(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().TraceConfigVersion;
                if (i > ConfigManager.getTraceConfigWebVersion())
                {
                    ConfigManager.setTraceConfigWebVersion(i);
                }
            } else
            {
                ConfigManager.setTraceConfigWebVersion(dataVersion);
            }
        }
        this.traceConfig = getValidTraceConfig(traceConfigs);
    }

    private boolean isTraceParserApiLoading = false, isTraceParserApiLoaded = false;
    private List<TraceParserApi> traceParserApis = null;

    /**
     * Built-in parsers for trace code texts. The first, with Code "1", captures its prefix through
     * RegexIndex 1; all the others leave RegexIndex null and match a fixed prefix followed by a
     * 16- or 20-digit serial.
     */
    private void initDefaultTraceParserApis()
    {
        if (traceParserApis == null || traceParserApis.isEmpty())
        {
            List<TraceParserApi> traceParserApis = new ArrayList<>();
            TraceParserApi traceParserApi;

            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "1";
            traceParserApi.Name = null;
            traceParserApi.Regex = "^(86.1000.[0-9]{2})/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = 1;
            traceParserApis.add(traceParserApi);

            //飞鹤
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "feihe";
            traceParserApi.Name = "飞鹤";
            traceParserApi.Regex = "^feihe.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //君乐宝
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "c.jlbry.com";
            traceParserApi.Name = "君乐宝";
            traceParserApi.Regex = "^c.jlbry.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //欧世蒙牛
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "mengniu";
            traceParserApi.Name = "欧世蒙牛";
            traceParserApi.Regex = "^https?://s.mengniuarla.com/query?SN=/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //多美滋
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "dmz";
            traceParserApi.Name = "多美滋";
            traceParserApi.Regex = "^https?://s.yslsys.com/t/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //惠氏
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "huis";
            traceParserApi.Name = "惠氏";
            traceParserApi.Regex = "^wnme.cn/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //和氏
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "heshi";
            traceParserApi.Name = "和氏";
            traceParserApi.Regex = "^https?://zsxt.heshimilk.com/s/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //圣元
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "sy";
            traceParserApi.Name = "圣元";
            traceParserApi.Regex = "^sy/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //百跃
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "xaby";
            traceParserApi.Name = "百跃";
            traceParserApi.Regex = "^xaby.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //优利士
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "yls";
            traceParserApi.Name = "优利士";
            traceParserApi.Regex = "^ylshi.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //花冠
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "huaguan";
            traceParserApi.Name = "花冠";
            traceParserApi.Regex = "^huaguan/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //陕西金牛
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "shanxijinniu";
            traceParserApi.Name = "陕西金牛";
            traceParserApi.Regex = "^sxjnry.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //淮南益益
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "hnyy";
            traceParserApi.Name = "淮南益益";
            traceParserApi.Regex = "^ahhnyy.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //千岛湖
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "canobank";
            traceParserApi.Name = "千岛湖";
            traceParserApi.Regex = "^canobank/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //纽籁特
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "niulaite";
            traceParserApi.Name = "纽籁特";
            traceParserApi.Regex = "^niulaite/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //百跃羊乳（合水）古象
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "byhsgx";
            traceParserApi.Name = "百跃羊乳（合水）古象";
            traceParserApi.Regex = "^byhs.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //陕西秦龙
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "qinlong";
            traceParserApi.Name = "陕西秦龙";
            traceParserApi.Regex = "^sxqlry.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //宜品
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "yp";
            traceParserApi.Name = "宜品";
            traceParserApi.Regex = "^yp/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //美力源
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "mly";
            traceParserApi.Name = "美力源";
            traceParserApi.Regex = "^sxmly.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            //杨凌步源堂
            traceParserApi = new TraceParserApi();
            traceParserApi.Code = "ylsf";
            traceParserApi.Name = "杨凌步源堂";
            traceParserApi.Regex = "^byt.com/([0-9]{16}|[0-9]{20})$";
            traceParserApi.RegexIndex = null;
            traceParserApis.add(traceParserApi);

            // Stored unfiltered, in insertion order.
            this.traceParserApis = traceParserApis;
        }
    }

    public List<TraceParserApi> getTraceParserApis()
    {
        initDefaultTraceParserApis();
        return traceParserApis;
    }

    /**
     * Assigns before persisting and applies no filtering, like setInvoiceParserApis().
     */
    private void setTraceParserApis(List<TraceParserApi> traceParserApis, String json, Integer dataVersion)
    {
        this.traceParserApis = traceParserApis;
        if (json == null)
        {
            ConfigManager.setTraceParserApis(JsonManager.toJson(traceParserApis));
        } else
        {
            ConfigManager.setTraceParserApis(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().TraceParserApiVersion;
                if (i > ConfigManager.getTraceParserApiWebVersion())
                {
                    ConfigManager.setTraceParserApiWebVersion(i);
                }
            } else
            {
                ConfigManager.setTraceParserApiWebVersion(dataVersion);
            }
        }
    }

    /*</editor-fold>*/

    /*<editor-fold desc="广告信息">*/

    private boolean isAdInfoLoading = false, isAdInfoLoaded = false;
    /**
     * The full restored or loaded list; the six final lists below are buckets that divideAdInfos()
     * refills in place.
     */
    private List<AdInfo> adInfos = new ArrayList<>();
    /**
     * The bucket lists are final and returned directly by the getters, so anyone holding one sees
     * it cleared and refilled on each divideAdInfos().
     */
    private final List<AdInfo> mainAds = new ArrayList<>();
    private final List<AdInfo> mainExpressAds = new ArrayList<>();
    private final List<AdInfo> selfAds = new ArrayList<>();
    private final List<AdInfo> selfExpressAds = new ArrayList<>();
    private final List<AdInfo> settingAds = new ArrayList<>();
    private final List<AdInfo> titleAds = new ArrayList<>();

    /**
     * Notified by refreshAdInfos() after every re-bucketing.
     */
    private final List<OnActionListener> onAdInfoListeners = new ArrayList<>();

    public void addOnAdInfoListener(OnActionListener listener)
    {
        onAdInfoListeners.add(listener);
    }

    public void removeOnAdInfoListener(OnActionListener listener)
    {
        onAdInfoListeners.remove(listener);
    }

    public void loadAdInfos()
    {
        loadAdInfos(false);
    }

    /**
     * Requests the ad info list until one request succeeds. Unlike the API lists, a successful
     * empty list still counts as loaded and replaces the current ads.
     */
    public void loadAdInfos(boolean isNeedDeviceId)
    {
        if (isAdInfoLoading || isAdInfoLoaded || !ConfigManager.isNetWork())
        {
            return;
        }
        isAdInfoLoading = true;
        AppIdRequest request = new AppIdRequest();
        request.appId = appId;
        HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/AdInfo/GetList");
        httpRequest.json = JsonManager.toJson(new DataRequest(request, isNeedDeviceId));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
            {
                if (dataResponse.isSuccessful())
                {
                    HttpVersionDataResponse<List<AdInfo>> response = JsonManager.fromJson(dataResponse.result,
                            new TypeToken<HttpVersionDataResponse<List<AdInfo>>>()
                            {
                            });
                    if (response != null && response.isSuccessful())
                    {
                        isAdInfoLoaded = true;
                        // setAdInfos() persists the list, re-buckets it, then notifies the ad-info
                        // listeners.
                        setAdInfos(response.result, getResponseResultJson(dataResponse.result), response.dataVersion);
                    }
                }
                isAdInfoLoading = false;
            }
        }).execute();
    }

    /**
     * The default is an empty list; dividing it clears every bucket.
     */
    private void initDefaultAdInfos()
    {
        adInfos = new ArrayList<>();
        divideAdInfos();
    }

    /**
     * Assigns the list, persists the raw JSON and version (dataVersion first, otherwise a higher
     * scanning-setting version), then re-buckets and notifies.
     */
    private void setAdInfos(List<AdInfo> adInfos, String json, Integer dataVersion)
    {
        this.adInfos = adInfos;
        if (json == null)
        {
            ConfigManager.setAdInfos(JsonManager.toJson(adInfos));
        } else
        {
            ConfigManager.setAdInfos(json);
            if (dataVersion == null)
            {
                int i = getScanningSetting().AdInfoVersion;
                if (i > ConfigManager.getAdInfoWebVersion())
                {
                    ConfigManager.setAdInfoWebVersion(i);
                }
            } else
            {
                ConfigManager.setAdInfoWebVersion(dataVersion);
            }
        }
        refreshAdInfos();
    }

    /**
     * Clears the six buckets and refills them from adInfos. An item is kept only inside its
     * inclusive app-version range, between StartDate and DeadlineDate (a null bound is open), when
     * it is not shielded for the store, and, while ads are shielded, only if IsAd is 0.
     */
    private void divideAdInfos()
    {
        AppManager appManager = AppManager.getInstance();
        // True when ads are not shielded; then items with any IsAd value pass, otherwise only IsAd
        // 0 items do.
        boolean isNeedFree = !isShieldAd();

        mainAds.clear();
        mainExpressAds.clear();
        selfAds.clear();
        selfExpressAds.clear();
        settingAds.clear();
        titleAds.clear();

        AdInfo adInfo;
        int versionCode = ConfigManager.getVersionCode();
        for (int i = 0; i < adInfos.size(); i++)
        {
            adInfo = adInfos.get(i);
            if ((adInfo.AppMinVersion == null || adInfo.AppMinVersion <= versionCode)
                    && (adInfo.AppMaxVersion == null || adInfo.AppMaxVersion >= versionCode)
                    && (adInfo.StartDate == null || adInfo.StartDate.getTime() <= System.currentTimeMillis())
                    && (adInfo.DeadlineDate == null || adInfo.DeadlineDate.getTime() >= System.currentTimeMillis())
                    && (isNeedFree || adInfo.IsAd == 0) && !appManager.isShieldStore(adInfo.ShieldStore))
            {
                // AdType is matched with contains(), so one item can join several buckets; e.g. an
                // AdType holding both the Main and Setting names lands in mainAds and settingAds.
                // A blank AdType joins no bucket but still gets its icon mapped.
                if (!Validation.isBlank(adInfo.AdType))
                {
                    if (adInfo.AdType.contains(AdType.Main.name()))
                    {
                        mainAds.add(adInfo);
                    }
                    if (adInfo.AdType.contains(AdType.MExpress.name()))
                    {
                        mainExpressAds.add(adInfo);
                    }
                    if (adInfo.AdType.contains(AdType.Self.name()))
                    {
                        selfAds.add(adInfo);
                    }
                    if (adInfo.AdType.contains(AdType.SExpress.name()))
                    {
                        selfExpressAds.add(adInfo);
                    }
                    if (adInfo.AdType.contains(AdType.Setting.name()))
                    {
                        settingAds.add(adInfo);
                    }
                    if (adInfo.AdType.contains(AdType.Title.name()))
                    {
                        titleAds.add(adInfo);
                    }
                }
                // Three known icon URLs are mapped to bundled drawables. The mapping is written
                // into the shared AdInfo and skipped once AdIconRes is set.
                if (adInfo.AdIconRes == null)
                {
                    if ("http://www.qrcode.example/Resource/DocumentFile/d68ba79b-f39e-4773-92b2-9e7101e265b5/20260111/dd61a099-6eee-4569-bb26-d6f4ba964322.webp".equals(adInfo.AdIconUrl))
                    {
                        adInfo.AdIconRes = R.drawable.adinfo_app;
                    } else if ("http://www.qrcode.example/Resource/DocumentFile/d68ba79b-f39e-4773-92b2-9e7101e265b5/20231118/30b2387a-a209-477e-8faf-e111d822d0ab.webp".equals(adInfo.AdIconUrl))
                    {
                        adInfo.AdIconRes = R.drawable.adinfo_close;
                    } else if ("http://www.qrcode.example/Resource/DocumentFile/d68ba79b-f39e-4773-92b2-9e7101e265b5/20240315/d3d865a7-c52b-4609-9cad-5b5b6acdd71d.webp".equals(adInfo.AdIconUrl))
                    {
                        adInfo.AdIconRes = R.drawable.adinfo_hongbao_self;
                    }
                }
            }
        }
    }


    /**
     * Re-buckets, then notifies every ad-info listener; called from setAdInfos() and
     * sendAdChangedListener().
     */
    private void refreshAdInfos()
    {
        divideAdInfos();

        for (int i = 0; i < onAdInfoListeners.size(); i++)
        {
            onAdInfoListeners.get(i).onAction();
        }
    }

    /**
     * Returns the live bucket, not a copy.
     */
    public List<AdInfo> getMainAds()
    {
        return mainAds;
    }

    public List<AdInfo> getMainExpressAds()
    {
        return mainExpressAds;
    }

    public List<AdInfo> getSelfAds()
    {
        return selfAds;
    }

    public List<AdInfo> getSelfExpressAds()
    {
        return selfExpressAds;
    }

    public List<AdInfo> getSettingAds()
    {
        return settingAds;
    }

    public List<AdInfo> getTitleAds()
    {
        return titleAds;
    }

    /*</editor-fold>*/

    /*<editor-fold desc="消息">*/

    private boolean isMessageCountLoading = false, isMessageCountLoaded = false;
    /**
     * Not null after construction; init() replaces it from the cache and setMessageCount()
     * replaces it later.
     */
    private MessageCount messageCount = new MessageCount();
    private final List<OnActionListener> onMessageCountListeners = new ArrayList<>();

    public void addOnMessageCountListener(OnActionListener listener)
    {
        onMessageCountListeners.add(listener);
    }

    public void removeOnMessageCountListener(OnActionListener listener)
    {
        onMessageCountListeners.remove(listener);
    }

    /**
     * Skips while a request is in flight or while offline. With isNow false it loads only until
     * the first success; isNow true forces a reload even after a success, which setOperator() uses
     * when the push alias changes.
     */
    public void loadMessageCount(boolean isNow)
    {
        if (isMessageCountLoading || !(isNow || !isMessageCountLoaded) || !ConfigManager.isNetWork())
        {
            return;
        }
        isMessageCountLoading = true;
        AppIdRequest request = new AppIdRequest();
        request.appId = appId;
        HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/Message/getMessageCount");
        // Uses the one-argument DataRequest, so no isNeedDeviceId value is passed.
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
            {
                // Loaded only when setMessageCount(DataResponse) succeeded, so a failure is retried.
                isMessageCountLoaded = setMessageCount(dataResponse);
                // Cleared after the loaded flag is stored, whatever the outcome.
                isMessageCountLoading = false;
            }
        }).execute();
    }

    public MessageCount getMessageCount()
    {
        return messageCount;
    }

    /**
     * Stores the count, persists the given JSON or a serialization of the object, notifies
     * listeners, then tries launcher badge updates. The badge attempts stop at the first one that
     * returns without throwing, and every exception is swallowed.
     */
    public void setMessageCount(MessageCount messageCount, String json)
    {
        this.messageCount = messageCount;
        ConfigManager.setMessageCount(json == null ? JsonManager.toJson(messageCount) : json);

        for (int i = 0; i < onMessageCountListeners.size(); i++)
        {
            onMessageCountListeners.get(i).onAction();
        }

        try
        {
            // Starts at 0, so a null count object leaves the badge at 0.
            int badge = 0;
            try
            {
                if (messageCount != null)
                {
                    // Example: messageCount 3 and feedbackCount 2 give a badge of 5.
                    badge = messageCount.messageCount + messageCount.feedbackCount;
                }
            } catch (Throwable ex)
            {
                // If summing fails, no badge method is attempted at all.
                return;
            }

            //华为通知
            try
            {
                // First attempt, through a launcher badge content provider. ContentResolver.call
                // on an authority that is not installed throws, which moves on to the next
                // attempt.
                Bundle bundle = new Bundle();
                bundle.putString("package", "com.zalmetia");
                bundle.putString("class", "com.zalmetia.SplashActivity");
                bundle.putInt("badgenumber", badge);
                MainApplication.getContent().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bundle);
                return;
            } catch (Throwable ignored)
            {
            }

            //荣耀通知
            try
            {
                // Second launcher provider: same method and bundle keys, different authority.
                Bundle bundle = new Bundle();
                bundle.putString("package", "com.zalmetia");
                bundle.putString("class", "com.zalmetia.SplashActivity");
                bundle.putInt("badgenumber", badge);
                MainApplication.getContent().call(Uri.parse("content://com.hihonor.android.launcher.settings/badge/"),
                        "change_badge", null, bundle);
                return;
            } catch (Throwable ignored)
            {
            }

            //Android通知
            try
            {
                // Third attempt, with a different method name and different bundle keys.
                Bundle bundle = new Bundle();
                bundle.putString("app_badge_packageName", "com.zalmetia");
                bundle.putInt("app_badge_count", badge);
                MainApplication.getContent().call(Uri.parse("content://com.android.badge/badge"),
                        "setAppBadgeCount", null, bundle);
                return;
            } catch (Throwable ignored)
            {
            }

            //VIVO角标通知
            try
            {
                // Runs only when an OS version string is stored; a blank value skips to the next
                // attempt.
                String os = ConfigManager.getVivoOsVersion();
                if (!Validation.isBlank(os))
                {
                    // When compareVersion returns 0 or less against "12.0", the provider path
                    // runs; otherwise a broadcast is sent instead.
                    if (ConfigManager.compareVersion(os, "12.0") <= 0)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("package", "com.zalmetia");
                        bundle.putString("class", "com.zalmetia.SplashActivity");
                        bundle.putInt("badgenumber", badge);
                        try
                        {
                            // The unstable client is null when no provider answers, and then this
                            // path falls through; a non-null client is closed in finally before
                            // returning.
                            ContentProviderClient contentProviderClient = MainApplication.getContent()
                                    .acquireUnstableContentProviderClient(Uri.parse("content://com.vivo.abe.provider.launcher.notification.num"));
                            if (contentProviderClient != null)
                            {
                                try
                                {
                                    contentProviderClient.call("change_badge", null, bundle);
                                } finally
                                {
                                    contentProviderClient.close();
                                }
                                return;
                            }
                        } catch (Throwable ignored)
                        {
                        }
                    } else
                    {
                        try
                        {
                            Intent intent = new Intent();
                            intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                            intent.putExtra("packageName", "com.zalmetia");
                            intent.putExtra("className", "com.zalmetia.SplashActivity");
                            intent.putExtra("notificationNum", badge);
                            try
                            {
                                // Reads FLAG_RECEIVER_INCLUDE_BACKGROUND from Intent by
                                // reflection. If the field is absent, null or inaccessible, the
                                // literal flag value is added instead.
                                Class<?> clazz = Class.forName(Intent.class.getCanonicalName());
                                Field flagField = clazz.getField("FLAG_RECEIVER_INCLUDE_BACKGROUND");
                                Object tempFlag = flagField.get(clazz);
                                if (tempFlag == null)
                                {
                                    intent.addFlags(0x01000000);
                                } else
                                {
                                    intent.addFlags((Integer) tempFlag);
                                }
                            } catch (Throwable ignored)
                            {
                                intent.addFlags(0x01000000);
                            }
                            // Sent through the application context; a successful send ends the
                            // badge chain.
                            MainApplication.getApplication().sendBroadcast(intent);
                            return;
                        } catch (Throwable ignored)
                        {
                        }
                    }
                }
            } catch (Throwable ex)
            {
                // An exception escaping the OS-version branch ends the whole chain and skips the
                // remaining attempts.
                return;
            }

            //魅族通知
            try
            {
                // Last provider attempt; if it throws, the badge is set through the push SDK's
                // setBadgeNum.
                Bundle bundle = new Bundle();
                bundle.putString("package", "com.zalmetia");
                bundle.putString("class", "com.zalmetia.SplashActivity");
                bundle.putInt("badge_number", badge);
                MainApplication.getContent().call(Uri.parse("content://com.meizu.flyme.launcher.app_extras/badge_extras"),
                        "change_badge", null, bundle);
                return;
            } catch (Throwable ignored)
            {
            }

            //友盟设置
            PushAgent.getInstance(application).setBadgeNum(badge);
        } catch (Throwable ignored)
        {
        }
    }

    /**
     * Parses a message-count envelope and, on success, applies it through
     * setMessageCount(MessageCount, String) with the raw result JSON.
     */
    public boolean setMessageCount(DataResponse<String> dataResponse)
    {
        if (dataResponse.isSuccessful())
        {
            HttpDataResponse<MessageCount> response = JsonManager.fromJson(dataResponse.result,
                    new TypeToken<HttpDataResponse<MessageCount>>()
                    {
                    });
            if (response != null && response.isSuccessful())
            {
                setMessageCount(response.result, getResponseResultJson(dataResponse.result));
                // True after a successful update, false otherwise. loadMessageCount stores this as
                // its loaded flag, and lookFeedback calls its listener only when it is true.
                return true;
            }
        }
        return false;
    }

    /**
     * Marks messages as looked at and applies the returned count. The optional listener gets
     * onSuccess only after the count is applied. It gets onFail with the server_error text when
     * the body does not parse, with the envelope message when the envelope reports failure, or
     * with the transport message when the request fails.
     */
    public void lookMessage(MessageLookRequest request, final OnOperationListener listener)
    {
        HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/Message/lookMessage");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
            {
                if (dataResponse.isSuccessful())
                {
                    HttpDataResponse<MessageCount> response = JsonManager.fromJson(dataResponse.result,
                            new TypeToken<HttpDataResponse<MessageCount>>()
                            {
                            });
                    if (response == null)
                    {
                        if (listener != null)
                        {
                            listener.onFail(MainApplication.getResString(R.string.server_error));
                        }
                    } else if (response.isSuccessful())
                    {
                        setMessageCount(response.result, getResponseResultJson(dataResponse.result));
                        if (listener != null)
                        {
                            listener.onSuccess();
                        }
                    } else
                    {
                        if (listener != null)
                        {
                            listener.onFail(response.message);
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        listener.onFail(dataResponse.message);
                    }
                }
            }
        }).execute();
    }

    /**
     * Feedback variant: applies the returned count through setMessageCount(DataResponse). The
     * optional listener is called only on success and hears nothing on failure.
     */
    public void lookFeedback(MessageLookRequest request, final OnActionListener listener)
    {
        HttpRequest httpRequest = new HttpRequest("https://app.qrcode.example/api/Message/lookFeedback");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean isCancelled, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
            {
                if (setMessageCount(dataResponse) && listener != null)
                {
                    listener.onAction();
                }
            }
        }).execute();
    }

    /*</editor-fold>*/

    /*<editor-fold desc="数据">*/

    public static OperatorInfo getInstance()
    {
        // Creation and init() happen under sLock, so concurrent first calls build one instance.
        synchronized (sLock)
        {
            if (operatorInfo == null)
            {
                // Assigned before init() runs. Because synchronized is reentrant, a getInstance()
                // call made during init() on this thread returns this instance instead of building
                // another.
                operatorInfo = new OperatorInfo();
                operatorInfo.init();
            }
            return operatorInfo;
        }
    }

    /**
     * Null means logged out. It is replaced only through setOperator(), while updateToke() and
     * updateVipDeadlineDate() change it in place.
     */
    private Operator operator = null;
    /**
     * isVip and isShieldAd cache the last announced states, so setOperator() can fire listeners
     * only on a change; isUserLoading blocks overlapping refreshUser() calls.
     */
    private boolean isVip = false, isUserLoading = false, isShieldAd = false;
    /**
     * Last user id registered as a push alias; empty means none is registered.
     */
    private String pushUserId = "";
    /**
     * Raw request from setLocation(); locationInfo holds the derived value that the getters use.
     */
    private LocationRequest location = null;
    private LocationInfo locationInfo = null;

    public LocationRequest getLocation()
    {
        return location;
    }

    /**
     * Keeps the request and converts it into a saved LocationInfo. Gps and BeiDou map to the GPS
     * provider, Fused and Passive to their own providers, and any other string to the network
     * provider. A null locationType throws NullPointerException from the String switch.
     */
    public void setLocation(LocationRequest location)
    {
        this.location = location;
        LocationInfo locationInfo = new LocationInfo();
        switch (location.locationType)
        {
            case "Gps":
            case "BeiDou":
                locationInfo.provider = LocationManager.GPS_PROVIDER;
                break;
            case "Fused":
                locationInfo.provider = LocationManager.FUSED_PROVIDER;
                break;
            case "Passive":
                locationInfo.provider = LocationManager.PASSIVE_PROVIDER;
                break;
            default:
                locationInfo.provider = LocationManager.NETWORK_PROVIDER;
                break;
        }
        locationInfo.latitude = location.latitude;
        locationInfo.longitude = location.longitude;
        locationInfo.altitude = location.altitude;
        locationInfo.accuracy = location.accuracy;
        locationInfo.time = location.time;
        setLocationInfo(locationInfo);
    }

    public LocationInfo getLocationInfo()
    {
        return locationInfo;
    }

    /**
     * Calls GuangDianTongAd.initUserData() whether or not the value is saved.
     */
    private void setLocationInfo(LocationInfo locationInfo, boolean isSave)
    {
        this.locationInfo = locationInfo;
        if (isSave)
        {
            ConfigManager.setLocation(JsonManager.toJson(locationInfo));
        }
        //更新广点通信息
        GuangDianTongAd.initUserData();
    }

    public void setLocationInfo(LocationInfo locationInfo)
    {
        setLocationInfo(locationInfo, true);
    }

    /**
     * Reads the field once into a local, so all values come from one object even if
     * setLocationInfo() replaces it meanwhile. Altitude and accuracy are set only when present,
     * and accuracy is narrowed to float.
     */
    public Location getSystemLocation()
    {
        if (this.locationInfo == null)
        {
            return null;
        } else
        {
            LocationInfo locationInfo = this.locationInfo;
            Location systemLocation = new Location(locationInfo.provider);
            systemLocation.setLatitude(locationInfo.latitude);
            systemLocation.setLongitude(locationInfo.longitude);
            if (locationInfo.hasAltitude())
            {
                systemLocation.setAltitude(locationInfo.altitude);
            }
            if (locationInfo.hasAccuracy())
            {
                systemLocation.setAccuracy((float) locationInfo.accuracy);
            }
            systemLocation.setTime(locationInfo.time);
            return systemLocation;
        }
    }

    /**
     * Copy holding only latitude and longitude, in the app's own Location type; null when no
     * location is known.
     */
    public com.zalmetia.location.Location getXyLocation()
    {
        LocationInfo locationInfo = this.locationInfo;
        return locationInfo == null ? null : new com.zalmetia.location.Location(locationInfo.latitude, locationInfo.longitude);
    }

    public Operator getOperator()
    {
        return operator;
    }

    /**
     * Replaces the operator and persists it: logout stores an empty string, and a null json means
     * the object is serialized. WindAds receives the user id and, when a birthday is set, an age.
     * With isNotify true, the push alias, message count, user listeners and ad state follow.
     */
    public void setOperator(Operator operator, String json, boolean isNotify)
    {
        // Login state before the change, compared at the end so that ad-freed listeners fire on
        // login or logout.
        boolean isLogin = isLogin();
        this.operator = operator;
        if (operator == null)
        {
            json = "";
        } else if (json == null)
        {
            json = JsonManager.toJson(operator);
        }
        ConfigManager.setOperator(json);

        if (operator != null)
        {
            WindAds.setUserId(operator.UserId);
            if (operator.Birthday != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(operator.Birthday);
                // Age is only the difference in years, ignoring month and day: born in year Y−30
                // gives 30 even before this year's birthday. Zero or negative results are not
                // sent.
                int age = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                if (age > 0)
                {
                    WindAds.sharedAds().setUserAge(age);
                }
            }
        }
        if (isNotify)
        {
            // A changed alias means a different user, so the message count is reloaded even if it
            // was loaded before.
            if (refreshPushUserId())
            {
                loadMessageCount(true);
            }
            sendUserChangedListener();

            // isAdFree here means VIP or an open ad-free window, the same rule init() uses; it is
            // what gets stored in isShieldAd.
            boolean isVip = isVip(), isAdFree = (isVip || isAdFree());
            if (isShieldAd != isAdFree)
            {
                isShieldAd = isAdFree;
                sendAdChangedListener();
            }
            // A VIP change fires the ad-freed listeners; otherwise a login or logout does, so one
            // call fires them at most once.
            if (this.isVip != isVip)
            {
                this.isVip = isVip;
                sendAdFreedListener();
            } else if (isLogin != isLogin())
            {
                sendAdFreedListener();
            }
        }
    }

    /**
     * Keeps the push alias in step with the operator. When the user id differs from the last
     * registered one, the old alias is deleted (if there was one) and the new one is set (if it is
     * non-blank). Returns true on any change, including logout. Callback results are ignored.
     */
    public boolean refreshPushUserId()
    {
        String userId = operator == null ? "" : operator.UserId;
        if (!userId.equals(pushUserId))
        {
            PushAgent pushAgent = PushAgent.getInstance(application);
            if (!Validation.isBlank(pushUserId))
            {
                pushAgent.deleteAlias(pushUserId, "UserId", new UPushAliasCallback()
                {
                    @Override
                    public void onMessage(boolean b, String s)
                    {

                    }
                });
            }
            pushUserId = userId;
            if (!Validation.isBlank(userId))
            {
                pushAgent.setAlias(pushUserId, "UserId", new UPushAliasCallback()
                {
                    @Override
                    public void onMessage(boolean b, String s)
                    {

                    }
                });
            }
            return true;
        }
        return false;
    }

    /*</editor-fold>*/

    /*<editor-fold desc="数据操作">*/

    private static final int[] userLogos = {R.drawable.user_icon1, R.drawable.user_icon2, R.drawable.user_icon3,
            R.drawable.user_icon4, R.drawable.user_icon5, R.drawable.user_icon6, R.drawable.user_icon7,
            R.drawable.user_icon8, R.drawable.user_icon9, R.drawable.user_icon10};

    /**
     * Maps an icon index to one of ten drawables: null gives index 0, and other values use the
     * absolute value modulo 10, e.g. 13 gives user_icon4 and −2 gives user_icon3.
     */
    public static int getUserLogo(Integer iconIndex)
    {
        return userLogos[iconIndex == null ? 0 : Math.abs(iconIndex) % userLogos.length];
    }

    private static String appStore = null;

    /**
     * Reads the UMENG_CHANNEL metadata once and caches it; a blank value becomes "App".
     */
    public static String getAppStore()
    {
        if (appStore == null)
        {
            String name = ConfigManager.getMetaData("UMENG_CHANNEL");
            appStore = Validation.isBlank(name) ? "App" : name;
        }
        return appStore;
    }

    private static String manufacturer = null;

    /**
     * Cached on the first call. Build.MANUFACTURER is upper-cased, so matching ignores case. Two
     * specific manufacturers get their own labels, and everything else, including an empty value,
     * becomes "Android".
     */
    public static String getManufacturer()
    {
        if (manufacturer == null)
        {
            String temp = Build.MANUFACTURER;
            if (Validation.isEmpty(temp))
            {
                manufacturer = "Android";
            } else
            {
                temp = temp.toUpperCase();
                if ("HUAWEI".equals(temp))
                {
                    manufacturer = "HuaWei";
                } else if ("HONOR".equals(temp))
                {
                    manufacturer = "Honor";
                } else
                {
                    manufacturer = "Android";
                }
            }
        }
        return manufacturer;
    }

    private static Integer hmsVersion = null;

    /**
     * Cached after the first call; any failure while querying HMSPackageManager caches 0.
     */
    public static int getHmsVersion()
    {
        if (hmsVersion == null)
        {
            int value = 0;
            try
            {
                value = HMSPackageManager.getInstance(MainApplication.getApplication()).getHmsVersionCode();
            } catch (Throwable ex)
            {
            }
            hmsVersion = value;
        }
        return hmsVersion;
    }

    /**
     * Compares the cached HMS version code against the threshold 400300.
     */
    public static boolean isHms()
    {
        return getHmsVersion() >= 400300;
    }

    private static String imei = null;

    /**
     * Cached for the process once computed, even when empty, so a failed lookup is not retried
     * until restart. A valid stored value wins. Otherwise TelephonyManager.getDeviceId() is tried,
     * and only below Android Q; only a valid result is persisted. Any exception, such as a missing
     * permission, yields "".
     */
    public static String getImei()
    {
        if (imei == null)
        {
            String temp = ConfigManager.getImei();
            if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
            {
                try
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        temp = ((TelephonyManager) MainApplication.getService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
                        {
                            temp = "";
                        } else
                        {
                            ConfigManager.setImei(temp);
                        }
                    } else
                    {
                        temp = "";
                    }
                } catch (Throwable ex)
                {
                    temp = "";
                }
            }
            imei = temp;
        }
        return imei;
    }

    private static String imsi = null;

    /**
     * Same caching and fallback as getImei(), using getSubscriberId().
     */
    public static String getImsi()
    {
        if (imsi == null)
        {
            String temp = ConfigManager.getImsi();
            if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
            {
                try
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        temp = ((TelephonyManager) MainApplication.getService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                        if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
                        {
                            temp = "";
                        } else
                        {
                            ConfigManager.setImsi(temp);
                        }
                    } else
                    {
                        temp = "";
                    }
                } catch (Throwable ex)
                {
                    temp = "";
                }
            }
            imsi = temp;
        }
        return imsi;
    }

    private static String androidId = null;

    /**
     * Uses the stored value first, then Settings.Secure.ANDROID_ID; one specific constant value is
     * rejected, like a blank or invalid one. Only accepted values are persisted, and the result is
     * cached even when it is "".
     */
    public static String getAndroidID()
    {
        if (androidId == null)
        {
            String temp = ConfigManager.getAndroidId();
            if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
            {
                try
                {
                    temp = Settings.Secure.getString(MainApplication.getContent(), Settings.Secure.ANDROID_ID);
                    if (Validation.isBlank(temp) || Validation.isInvalidId(temp) || "9774d56d682e549c".equals(temp))
                    {
                        temp = "";
                    } else
                    {
                        ConfigManager.setAndroidId(temp);
                    }
                } catch (Throwable ex)
                {
                    temp = "";
                }
            }
            androidId = temp;
        }
        return androidId;
    }

    private static String oaId = null;

    /**
     * With a valid stored OAID this returns it. Otherwise it caches "" at once, so later calls do
     * not start another lookup, and asks UMConfigure asynchronously, which means the first call
     * returns "". On the UI thread, a valid OAID is then cached, persisted and offered to
     * getDeviceId().
     */
    public static String getOaId()
    {
        if (oaId == null)
        {
            String temp = ConfigManager.getOaId();
            if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
            {
                oaId = "";
                UMConfigure.getOaid(MainApplication.getApplication(), new OnGetOaidListener()
                {
                    @Override
                    public void onGetOaid(String oaid)
                    {
                        ThreadUtils.runOnUIThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (Validation.isBlank(oaid) || Validation.isInvalidId(oaid))
                                {
                                    oaId = "";
                                } else
                                {
                                    oaId = oaid;
                                    ConfigManager.setOaId(oaId);
                                    // Has an effect only if no device id has been assigned yet; in
                                    // that case getConstantDeviceId() now finds this OAID and
                                    // assigns "oaid:" plus the value.
                                    getDeviceId();
                                }
                            }
                        });
                    }
                });
            } else
            {
                oaId = temp;
            }
        }
        return oaId;
    }

    /**
     * Resolves the device id from lasting sources only: a valid stored id first, then OAID, UMID
     * and IMEI, each saved with its prefix through setDeviceId(). Returns null when none is
     * available; getDeviceId() adds further fallbacks. Example: no stored id, an empty OAID and
     * UMID "u1" give "umid:u1".
     */
    public static String getConstantDeviceId()
    {
        if (deviceId == null)
        {
            String temp = ConfigManager.getDeviceId();
            if (Validation.isBlank(temp) || Validation.isInvalidId(temp))
            {
                temp = getOaId();
                if (!Validation.isBlank(temp) && !Validation.isInvalidId(temp))
                {
                    //获取oaid
                    setDeviceId("oaid:" + temp);
                } else
                {
                    temp = UMConfigure.getUMIDString(MainApplication.getApplication());
                    if (!Validation.isBlank(temp) && !Validation.isInvalidId(temp))
                    {
                        //获取umid
                        setDeviceId("umid:" + temp);
                    } else
                    {
                        temp = getImei();
                        if (!Validation.isBlank(temp) && !Validation.isInvalidId(temp))
                        {
                            //获取imei
                            setDeviceId("imei:" + temp);
                        }
                    }
                }
            } else
            {
                deviceId = temp;
            }
        }
        return deviceId;
    }

    private static String deviceId = null;

    /**
     * Always returns a value. It tries getConstantDeviceId() first, then Android ID and IMSI: both
     * valid gives "androidid_imsi:" plus the MD5 of "a,i"; only Android ID gives "androidid:";
     * only IMSI gives "imsi:"; neither gives "uuid:" plus the MD5 of a random UUID and the current
     * time. The result is persisted, so later starts reuse it through the stored-id check.
     */
    public static String getDeviceId()
    {
        if (deviceId == null)
        {
            getConstantDeviceId();
            if (deviceId == null)
            {
                String tempAndroidId = getAndroidID();
                String tempImsi = getImsi();
                if (Validation.isBlank(tempAndroidId) || Validation.isInvalidId(tempAndroidId))
                {
                    if (Validation.isBlank(tempImsi) || Validation.isInvalidId(tempImsi))
                    {
                        //生成标识
                        setDeviceId("uuid:" + AdvancedEncryption.getMd5(UUID.randomUUID().toString() + (new Date()).getTime()));
                    } else
                    {
                        //获取imsi
                        setDeviceId("imsi:" + tempImsi);
                    }
                } else
                {
                    if (Validation.isBlank(tempImsi) || Validation.isInvalidId(tempImsi))
                    {
                        //获取androidId
                        setDeviceId("androidid:" + tempAndroidId);
                    } else
                    {
                        //获取androidId和imsi
                        setDeviceId("androidid_imsi:" + AdvancedEncryption.getMd5(tempAndroidId + "," + tempImsi));
                    }
                }
            }
        }
        return deviceId;
    }

    /**
     * Sets the static id, persists it and drains the one-shot listeners. Each listener is removed
     * before it runs, and the loop checks for emptiness on every pass, so listeners added during
     * dispatch are also called now.
     */
    private static void setDeviceId(String deviceId)
    {
        OperatorInfo.deviceId = deviceId;
        ConfigManager.setDeviceId(deviceId);
        OnValueChangedListener<String> listener;
        while (!onDeviceIdInitListeners.isEmpty())
        {
            listener = onDeviceIdInitListeners.get(0);
            onDeviceIdInitListeners.remove(listener);
            listener.onChanged(deviceId);
        }
    }

    /**
     * The listener fires only on the next setDeviceId(); if an id is already set it keeps waiting,
     * which is why loadWebData() checks getConstantDeviceId() before registering.
     */
    public static void addOnDeviceIdInitListener(OnValueChangedListener<String> listener)
    {
        onDeviceIdInitListeners.add(listener);
    }

    /*</editor-fold>*/
}
