/*
 * Turns a scanned network description into a WifiConfiguration, saves it to the system's network
 * list and connects to it. execute runs the work on a thread pool and discards the result, while
 * connect runs on the caller's thread and reports success. The steps run in order: make sure Wi-Fi
 * is on, build credentials for a WPA, WEP or open network, update a saved entry with the same
 * quoted SSID or add a new one, then enable it and reconnect.
 */
package com.zalmetia.wifi;

import android.annotation.SuppressLint;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.data.NetworkType;

/**
 * 按扫描到的WIFI信息添加并连接网络（Android 10以下）
 */
@SuppressWarnings("deprecation")
public class WifiConfigManager
{

    private final WifiManager wifiManager;

    public WifiConfigManager(WifiManager wifiManager)
    {
        this.wifiManager = wifiManager;
    }

    /**
     * 在线程池中连接
     */
    public void execute(final WifiParsedResult result)
    {
        ThreadUtils.runOnThreadPool(new Runnable()
        {
            @Override
            public void run()
            {
                connect(result);
            }
        });
    }

    /**
     * 添加并连接网络，返回是否成功
     */
    @SuppressLint("MissingPermission")
    public boolean connect(WifiParsedResult result)
    {
        // A missing manager, result or SSID ends with false before any system call is made.
        if (wifiManager == null || result == null || result.getSsid() == null)
        {
            return false;
        }
        // Turning Wi-Fi on is attempted only when it is off, and a refused request ends the
        // attempt.
        if (!wifiManager.isWifiEnabled() && !wifiManager.setWifiEnabled(true))
        {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        // The SSID is wrapped in double quotes, and the lookup of saved networks below compares
        // against this quoted form.
        config.SSID = quote(result.getSsid());
        config.hiddenSSID = result.isHidden();
        String password = result.getPassword();
        NetworkType type = NetworkType.forIntentValue(result.getNetworkEncryption());
        if (type == NetworkType.WPA)
        {
            config.preSharedKey = quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        else if (type == NetworkType.WEP)
        {
            // Hex keys of 10, 26 or 58 digits go in bare; any other password is quoted as text, so
            // abcde becomes "abcde".
            config.wepKeys[0] = isHex(password) ? password : quote(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        }
        else if (type == NetworkType.NO_PASSWORD)
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        else
        {
            // Any encryption type other than WPA, WEP or no password ends the attempt with false
            // and saves nothing.
            return false;
        }
        int networkId = -1;
        if (wifiManager.getConfiguredNetworks() != null)
        {
            for (WifiConfiguration existing : wifiManager.getConfiguredNetworks())
            {
                // The first saved network with the same quoted SSID is overwritten with the new
                // settings and keeps its id.
                if (config.SSID.equals(existing.SSID))
                {
                    networkId = existing.networkId;
                    config.networkId = networkId;
                    wifiManager.updateNetwork(config);
                    break;
                }
            }
        }
        if (networkId == -1)
        {
            networkId = wifiManager.addNetwork(config);
        }
        // Short-circuits, so a failed add (-1) skips the enable step and reconnect; each later
        // call runs only if the one before it returned true.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
    }

    private static String quote(String s)
    {
        // A missing password stays null instead of becoming a quoted literal.
        return s == null ? null : "\"" + s + "\"";
    }

    private static boolean isHex(String s)
    {
        return s != null && (s.length() == 10 || s.length() == 26 || s.length() == 58) && s.matches("[0-9A-Fa-f]+");
    }
}
