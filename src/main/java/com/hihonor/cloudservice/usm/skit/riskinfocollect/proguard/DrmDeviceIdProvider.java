/*
 * Reads the DRM framework's device-unique-id property for a scheme and returns it as single-line
 * Base64, or "" when anything fails.
 */
package com.hihonor.cloudservice.usm.skit.riskinfocollect.proguard;

import android.media.MediaDrm;
import android.util.Base64;

import java.util.UUID;

/**
 * Drm工具类
 *
 */
public final class DrmDeviceIdProvider {

    /**
     * 获取Drm【base64】
     * @return base64 编码的设备标识，失败时为空字符串
     */
    public static String getDrmDeviceId() {
        String result = "";
        try {
            UUID schemeUuid = UUID.fromString("");
            MediaDrm mediaDrm = new MediaDrm(schemeUuid);
            byte[] propertyByteArray = mediaDrm.getPropertyByteArray(
                "deviceUniqueId");
            // NO_WRAP keeps the encoding free of line breaks, so it fits in a single field.
            result = Base64.encodeToString(propertyByteArray, Base64.NO_WRAP);
        } catch (Throwable t) {
            // Any failure, including an unsupported scheme or a missing property, is logged and
            // turned into "".
            ErrorLogger.logError(t, new StringBuilder("getDId err : "), "");
            result = "";
        }
        return result;
    }
}
