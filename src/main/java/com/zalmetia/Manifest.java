/*
 * Holds the string names of the app's custom permissions for downloads and for sending
 * download-completed intents, grouped in one nested class.
 */
package com.zalmetia;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.zalmetia.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.zalmetia.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.zalmetia.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
