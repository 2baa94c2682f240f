/*
 * Snapshot of device and app facts taken when the object is created, compared against conditions
 * by Conditional.isValid and AdSlot.isValid.
 */
package com.zalmetia.model.ad.api;

import android.os.Build;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;

import java.util.HashMap;

public class ConditionalInfo {
    public final HashMap<String, String> supportAdnMap = new HashMap<String, String>(); // 当前支持的adn，例如Csj,GDt
    public final boolean isHms = OperatorInfo.isHms();
    public final String appStore = OperatorInfo.getAppStore();
    public final String manufacturer = OperatorInfo.getManufacturer();
    public final int appVersion = ConfigManager.getVersionCode();
    public final int androidVersion = Build.VERSION.SDK_INT;

    {
        // Registers every AdAdn name, so all count as supported until a caller removes keys;
        // AdSlot.isValid reads only the keys.
        for (AdAdn adAdn: AdAdn.values()) {
            supportAdnMap.put(adAdn.name(), "");
        }
    }
}
