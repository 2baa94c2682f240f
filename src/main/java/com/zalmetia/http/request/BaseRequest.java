/*
 * Common envelope for API requests: the constructor fills user, app, time, device and store fields
 * from OperatorInfo and ConfigManager. sign is then set either by initSignKey or by a subclass
 * such as DataRequest.
 */
package com.zalmetia.http.request;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;

public class BaseRequest {
    //用户ID
    public String userId;
    //用户类型
    public String userType;
    //用户令牌
    public String token;
    //应用ID
    public String appId;
    //应用版本
    public int version;
    //时间戳
    public long time;
    //设备ID
    public String deviceId;
    //设备平台
    public String platform;
    //应用商店
    public String store;
    //签名，在主请求中做签名前，请阅读内部的 getSignKey 的方法解释
    public String sign;

    public BaseRequest() {
        this(true);
    }

    public BaseRequest(boolean isRealDeviceId) {
        Operator operator = OperatorInfo.getInstance().getOperator();
        // With no operator, userId, userType and token stay null and appear as "null" in the
        // string initSignKey builds.
        if (operator != null) {
            this.token = operator.AppToken;
            this.userId = operator.UserId;
            this.userType = operator.UserType;
        }
        this.appId = "YOUR_APP_ID";
        this.version = ConfigManager.getVersionCode();
        // Captured once here, and sign is computed from this value, so changing time later leaves
        // sign built from the old one.
        this.time = System.currentTimeMillis();
        // isRealDeviceId chooses between OperatorInfo's two device id sources.
        this.deviceId = isRealDeviceId ? OperatorInfo.getDeviceId() : OperatorInfo.getConstantDeviceId();
        this.platform = "Android";
        this.store = OperatorInfo.getAppStore();
    }

    /**
     * 对用户ID、用户类型、令牌、应用ID和时间戳拼接后的值加密，作为签名
     */
    public void initSignKey() {
        this.sign = AdvancedEncryption.encrypt(userId + '-' + userType + '-' + token + '-' + appId + '-' + time);
    }

}
