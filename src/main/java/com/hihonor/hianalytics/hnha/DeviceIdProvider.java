package com.hihonor.hianalytics.hnha;

import android.text.TextUtils;

import com.hihonor.hianalytics.util.DeviceInfoUtils;

/**
 * Device identifier resolver.
 *
 * <p>Centralizes how UDID, IMEI and SN values are collected, cached and fallback-resolved.
 */
public abstract class DeviceIdProvider {
    private boolean hasServiceToken() {
        return !TextUtils.isEmpty(RuntimeState.getServiceToken());
    }

    /**
     * Lazily fills the shared DeviceInfo so later calls reuse the first non-empty IMEI instead of
     * querying again.
     */
    private String readCachedImei() {
        com.hihonor.hianalytics.entity.DeviceInfo deviceInfo =
                com.hihonor.hianalytics.entity.EntityHolder.getInstance().getDeviceInfo();
        if (TextUtils.isEmpty(deviceInfo.getImei())) {
            deviceInfo.setImei(DeviceInfoUtils.getImei());
        }
        return deviceInfo.getImei();
    }

    private String readCachedSerialNumber() {
        com.hihonor.hianalytics.entity.DeviceInfo deviceInfo =
                com.hihonor.hianalytics.entity.EntityHolder.getInstance().getDeviceInfo();
        if (TextUtils.isEmpty(deviceInfo.getSerialNumber())) {
            deviceInfo.setSerialNumber(DeviceInfoUtils.getSerialNumber());
        }
        return deviceInfo.getSerialNumber();
    }

    /**
     * The UDID is cached in the shared DeviceInfo the same way, so it is fetched only while the
     * stored value is empty.
     */
    private String readCachedUdid() {
        com.hihonor.hianalytics.entity.DeviceInfo deviceInfo =
                com.hihonor.hianalytics.entity.EntityHolder.getInstance().getDeviceInfo();
        if (TextUtils.isEmpty(deviceInfo.getUdid())) {
            deviceInfo.setUdid(UdidSource.getUdid());
        }
        return deviceInfo.getUdid();
    }

    /**
     * Reads the UDID.
     */
    public abstract String getUdid();

    public abstract String getImei();

    /**
     * Reads the serial number used by SN and UDID-derived fallback paths.
     */
    public abstract String getSerialNumber();

    /**
     * Derives the fallback UDID from the serial number.
     */
    public abstract String deriveUdid(String serialNumber);

    /**
     * Returns the bit flags that select the fallback identifiers.
     */
    public abstract int getIdentifierMode();

    /**
     * Bits 4 and 1 together short-circuit to a UDID derived from the cached serial number, even if
     * that serial is empty. Bit 1 alone gives SN, bit 2 gives IMEI.
     */
    private DeviceId resolveFallbackIdentifier(int identifierMode) {
        String str = "";
        if ((identifierMode & 4) != 0 && (identifierMode & 1) != 0) {
            return new DeviceId(DeviceIdType.UDID, deriveUdid(readCachedSerialNumber()));
        }
        // An empty serial number here falls through to the IMEI or EMPTY choice rather than
        // returning an empty SN.
        if ((identifierMode & 1) != 0) {
            str = readCachedSerialNumber();
            if (!TextUtils.isEmpty(str)) {
                return new DeviceId(DeviceIdType.SN, str);
            }
        }
        // When bit 2 is clear this yields EMPTY carrying the last value tried, which is "" or the
        // empty serial just read.
        return (identifierMode & 2) != 0
                ? new DeviceId(DeviceIdType.IMEI, readCachedImei())
                : new DeviceId(DeviceIdType.EMPTY, str);
    }

    /**
     * Used when a service token exists. Any nonzero mode tries the cached UDID first, then IMEI on
     * bit 2, then SN on bit 1.
     */
    private DeviceId resolveIdentifier(int identifierMode) {
        String str = "";
        if (identifierMode != 0) {
            str = readCachedUdid();
            if (!TextUtils.isEmpty(str)) {
                return new DeviceId(DeviceIdType.UDID, str);
            }
        }
        if ((identifierMode & 2) != 0) {
            str = readCachedImei();
            if (!TextUtils.isEmpty(str)) {
                return new DeviceId(DeviceIdType.IMEI, str);
            }
        }
        // The SN result is returned even when the cached serial number is empty, so callers may
        // see SN with an empty value.
        return (identifierMode & 1) != 0
                ? new DeviceId(DeviceIdType.SN, readCachedSerialNumber())
                : new DeviceId(DeviceIdType.EMPTY, str);
    }

    /**
     * Resolves the device identifier.
     *
     * <p>Order: {@code UDID -> IMEI -> SN}. With a service token the SN is returned as is,
     * otherwise a UDID derived from the SN is returned. When none of them is available, the
     * cached identifiers selected by {@link #getIdentifierMode()} are used.
     */
    public DeviceId resolveDeviceId() {
        String udid = getUdid();
        if (!TextUtils.isEmpty(udid)) {
            return new DeviceId(DeviceIdType.UDID, udid);
        }
        String imei = getImei();
        if (!TextUtils.isEmpty(imei)) {
            return new DeviceId(DeviceIdType.IMEI, imei);
        }
        // The token check is taken once so the SN branch and the mode-based fallback agree on the
        // same state.
        boolean hasServiceToken = hasServiceToken();
        String serialNumber = getSerialNumber();
        if (!TextUtils.isEmpty(serialNumber)) {
            // A service token permits the raw serial number; without one, only the UDID derived
            // from it is exposed.
            return hasServiceToken
                    ? new DeviceId(DeviceIdType.SN, serialNumber)
                    : new DeviceId(DeviceIdType.UDID, deriveUdid(serialNumber));
        }
        // The abstract getters come first and the cached, mode-selected lookups only run once all
        // three gave nothing.
        return hasServiceToken
                ? resolveIdentifier(getIdentifierMode())
                : resolveFallbackIdentifier(getIdentifierMode());
    }
}
