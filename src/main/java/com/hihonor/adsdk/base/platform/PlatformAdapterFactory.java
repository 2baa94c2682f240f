/*
 * Process-wide singleton that detects the platform type once and lazily builds one adapter or
 * factory per capability for that type. Detection reads Build.MANUFACTURER and, only when it
 * matches HONOR_MANUFACTURER, reads a system property by reflection; any other outcome yields
 * OPEN. Each getter resolves the type, then creates its object under the shared lock, so later
 * calls return the same instance. isHonor, isOpen and the widget methods all route through these
 * getters.
 */
package com.hihonor.adsdk.base.platform;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.Logger;

import java.lang.reflect.Method;
import java.util.Locale;

public class PlatformAdapterFactory {
    
    private static final String PLATFORM_LOG_TAG = "PlatformAdapterFactory";
    private static final String HONOR_MANUFACTURER = "HONOR";
    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
    private static final String ROM_VERSION_PROPERTY = "ro.build.version.magic";
    
    /**
     * Each of these stays null until its getter first runs, then holds one instance for the life
     * of the process.
     */
    private InitStrategyProvider initStrategyProvider;
    private ChannelInfoAdapter channelInfoAdapter;
    private ValteTraAdapter valteTraAdapter;
    private RiskInfoAdapter riskInfoAdapter;
    private WidgetFactory widgetFactory;
    private DownloadButtonHandlerFactory downloadButtonFactory;
    /**
     * Meaningful only once detected is true; it is written before detected inside the lock, so an
     * unlocked reader that sees true also sees the type.
     */
    private volatile PlatformType platformType;
    
    private volatile boolean detected = false;
    
    /**
     * One monitor shared by detection and every lazy getter.
     */
    private final Object lock = new Object();
    
    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class
     * initialization runs exactly once.
     */
    private static final class InstanceHolder {
        private static final PlatformAdapterFactory INSTANCE = new PlatformAdapterFactory();
    }
    
    private PlatformAdapterFactory() {
    }
    
    public static PlatformAdapterFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    
    /**
     * Triggers detection on first use; exactly one of isHonor and isOpen is true, since the enum
     * has two values.
     */
    public static boolean isHonor() {
        return getInstance().getPlatformType() == PlatformType.HONOR;
    }
    
    public static boolean isOpen() {
        return getInstance().getPlatformType() == PlatformType.OPEN;
    }
    
    public com.hihonor.adsdk.base.widget.base.BaseWidget createSecondaryWidget() {
        return getWidgetFactory().createSecondaryWidget();
    }
    
    public com.hihonor.adsdk.base.widget.base.BaseWidget createPrimaryWidget() {
        return getWidgetFactory().createPrimaryWidget();
    }
    
    public ChannelInfoAdapter getChannelInfoAdapter() {
        if (channelInfoAdapter == null) {
            // Detection runs before the lock is taken; the second null check inside it stops two
            // racing threads from each creating an adapter.
            PlatformType type = getPlatformType();
            synchronized (lock) {
                if (channelInfoAdapter == null) {
                    if (type == PlatformType.HONOR) {
                        channelInfoAdapter = new HonorChannelInfoAdapter();
                    } else {
                        channelInfoAdapter = new OpenChannelInfoAdapter();
                    }
                }
            }
        }
        return channelInfoAdapter;
    }
    
    public ValteTraAdapter getValteTraAdapter() {
        if (valteTraAdapter == null) {
            PlatformType type = getPlatformType();
            synchronized (lock) {
                if (valteTraAdapter == null) {
                    if (type == PlatformType.HONOR) {
                        valteTraAdapter = new HonorValteTraAdapter();
                    } else {
                        valteTraAdapter = new OpenValteTraAdapter();
                    }
                }
            }
        }
        return valteTraAdapter;
    }
    
    public DownloadButtonHandlerFactory getDownloadButtonFactory() {
        if (downloadButtonFactory == null) {
            PlatformType type = getPlatformType();
            synchronized (lock) {
                if (downloadButtonFactory == null) {
                    if (type == PlatformType.HONOR) {
                        downloadButtonFactory = new HonorDownloadButtonHandlerFactory();
                    } else {
                        downloadButtonFactory = new OpenDownloadButtonHandlerFactory();
                    }
                }
            }
        }
        return downloadButtonFactory;
    }
    
    /**
     * Once the volatile detected flag is true, calls return without locking; the re-check inside
     * the lock keeps detectPlatform to a single run even when several threads arrive first
     * together.
     */
    public PlatformType getPlatformType() {
        if (detected) {
            return platformType;
        }
        
        synchronized (lock) {
            if (detected) {
                return platformType;
            }
            
            platformType = detectPlatform();
            detected = true;
            Logger.info(PLATFORM_LOG_TAG, "getEnvironment, 平台环境检测完成: " + platformType);
            return platformType;
        }
    }
    
    /**
     * Example: "honor" or "Honor" upper-cases to HONOR_MANUFACTURER and goes on to the ROM check,
     * while "other" returns OPEN at once; Locale.ROOT keeps the upper-casing independent of the
     * device language.
     */
    private PlatformType detectPlatform() {
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            return PlatformType.OPEN;
        }
        
        String upperCaseBrand = brand.toUpperCase(Locale.ROOT);
        boolean isHonorBrand = HONOR_MANUFACTURER.equals(upperCaseBrand);
        
        if (isHonorBrand) {
            // A matching manufacturer alone is not enough; the ROM check must also pass, otherwise
            // the result is OPEN.
            boolean isHonorRom = isHonorRom();
            return isHonorRom ? PlatformType.HONOR : PlatformType.OPEN;
        }
        
        return PlatformType.OPEN;
    }
    
    private boolean isHonorRom() {
        // The ROM counts as Honor's when the magic version system property is set.
        try {
            // Reflection reaches android.os.SystemProperties, which is not public API; a missing
            // class or method lands in the catch.
            Class<?> systemProperties = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The method is static, so the receiver is null; with the empty default, an unset
            // property returns "" and therefore false.
            String version = (String) get.invoke(null, ROM_VERSION_PROPERTY, "");
            return !TextUtils.isEmpty(version);
        } catch (Exception e) {
            Logger.warn(PLATFORM_LOG_TAG, "isHonorRom, 荣耀ROM检测失败, 降级为OPEN: " + e.getMessage());
            return false;
        }
    }
    
    
    /**
     * Unlike the adapters, the choices here are OaidStrategy classes from the init.oaid package,
     * assigned as the InitStrategyProvider.
     */
    public InitStrategyProvider getInitStrategyProvider() {
        if (initStrategyProvider == null) {
            PlatformType type = getPlatformType();
            synchronized (lock) {
                if (initStrategyProvider == null) {
                    if (type == PlatformType.HONOR) {
                        initStrategyProvider = 
                                new com.hihonor.adsdk.base.init.oaid.HonorOaidStrategy();
                    } else {
                        initStrategyProvider =
                                new com.hihonor.adsdk.base.init.oaid.OpenOaidStrategy();
                        
                    }
                }
            }
        }
        return initStrategyProvider;
    }
    
    /**
     * Only one RiskInfoAdapter exists per process, so the synchronized refresh in
     * OpenRiskInfoAdapter always locks on this single instance.
     */
    public RiskInfoAdapter getRiskInfoAdapter() {
        if (riskInfoAdapter == null) {
            PlatformType type = getPlatformType();
            synchronized (lock) {
                if (riskInfoAdapter == null) {
                    if (type == PlatformType.HONOR) {
                        riskInfoAdapter = new HonorRiskInfoAdapter();
                    } else {
                        riskInfoAdapter = new OpenRiskInfoAdapter();
                    }
                }
            }
        }
        return riskInfoAdapter;
    }
    
    /**
     * Backs createPrimaryWidget and createSecondaryWidget, so the first widget request can be what
     * fixes the platform type.
     */
    public WidgetFactory getWidgetFactory() {
        if (widgetFactory == null) {
            PlatformType type = getPlatformType();
            synchronized (lock) {
                if (widgetFactory == null) {
                    if (type == PlatformType.HONOR) {
                        widgetFactory = new HonorWidgetFactory();
                    } else {
                        widgetFactory = new OpenWidgetFactory();
                    }
                }
            }
        }
        return widgetFactory;
    }
}
