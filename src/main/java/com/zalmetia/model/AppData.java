/*
 * Takes one serializable snapshot of who is using the app, where they are, and on which device and
 * build. The constructor reads the current location and operator from the OperatorInfo singleton
 * and copies each one only when it is present. It then fills the device fields from
 * android.os.Build and the app fields from application resources, ConfigManager and OperatorInfo.
 * Subclasses such as DataDynamic take this snapshot at the moment they are constructed.
 */
package com.zalmetia.model;

import android.os.Build;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.request.LocationRequest;

import java.io.Serializable;

public class AppData implements Serializable {
    public String UserCountry;
    public String UserProvince;
    public String UserCity;
    public String UserAddress;
    public Double UserLocationX;
    public Double UserLocationY;
    public String CreateUserId;
    public String CreateUserName;
    public String PhoneBrand;
    public String PhoneManu;
    public String PhoneModel;
    public String PhoneName;
    public String SystemVersion;
    public Integer SystemSdk;
    public String DeviceId;
    public String AppId;
    public String AppName;
    public Integer AppVersionCode;
    public String AppVersionName;
    public String AppStore;

    public AppData() {
        OperatorInfo operatorInfo = OperatorInfo.getInstance();
        LocationRequest location = operatorInfo.getLocation();
        // With no stored location, every User* field stays null, because they are boxed types with
        // no defaults.
        if (location != null) {
            this.UserCountry = location.country;
            this.UserProvince = location.province;
            this.UserCity = location.city;
            this.UserAddress = location.address;
            // Longitude goes into X and latitude into Y, so X/Y follow map-axis order, not lat/lng
            // order.
            this.UserLocationX = location.longitude;
            this.UserLocationY = location.latitude;
        }
        Operator operator = operatorInfo.getOperator();
        // With no operator, CreateUserId and CreateUserName stay null.
        if (operator != null) {
            this.CreateUserId = operator.UserId;
            this.CreateUserName = operator.UserNick;
        }
        this.PhoneBrand = Build.BRAND;
        this.PhoneManu = Build.MANUFACTURER;
        this.PhoneModel = Build.MODEL;
        this.PhoneName = Build.PRODUCT;
        this.SystemVersion = Build.VERSION.RELEASE;
        this.SystemSdk = Build.VERSION.SDK_INT;
        this.DeviceId = OperatorInfo.getDeviceId();
        this.AppId = "YOUR_APP_ID";
        this.AppName = MainApplication.getResString(R.string.app_name);
        this.AppVersionCode = ConfigManager.getVersionCode();
        this.AppVersionName = ConfigManager.getVersionName();
        this.AppStore = OperatorInfo.getAppStore();
    }
}
