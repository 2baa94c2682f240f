/*
 * Maps a security-mode string to a NetworkType: "WPA" and "WPA2" both give WPA, "WEP" and
 * "WPA2-EAP" their own values, and null or any other string gives NO_PASSWORD.
 */
package com.zalmetia.task.data;

public enum NetworkType {
    WEP,WPA,NO_PASSWORD,WPA2_EAP;
    public static NetworkType forIntentValue(String securityMode) {
        if(securityMode==null){
            return NO_PASSWORD;
        }
        switch (securityMode) {
            case "WEP":
                return WEP;
            case "WPA":
            case "WPA2":
                return WPA;
            case "WPA2-EAP":
                return WPA2_EAP;
        }
        return NO_PASSWORD;
    }
}
