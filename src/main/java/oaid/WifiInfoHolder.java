/*
 * Mutable holder for one Wi-Fi reading, with MAC address, SSID, signal strength, a timestamp and
 * optionally the platform WifiInfo, filled in through setters.
 */
package oaid;

import android.net.wifi.WifiInfo;

/**
 * 存储Wifi信息类
 */
public class WifiInfoHolder {

    /**
     * Wifi MacAddress
     */
    public String macAddress = "";

    /***
     * Wifi名称
     */
    public String ssid = "";


    /**
     * Has a setter but no getter, so readers use the field directly; stays 0 until set.
     */
    public long timestamp = 0;

    /**
     * Defaults to 0 until setRssi is called, with no separate marker for an unset value.
     */
    public int rssi;

    public WifiInfo wifiInfo = null;


    public WifiInfoHolder() {
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }


    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}
