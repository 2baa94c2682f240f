/*
 * Gson holder for the result object of a web-scan reply, reached through UrlSecurity.getResult and
 * leading to UrlSecurityData through getData.
 */
package com.zalmetia.code.detail;

public class UrlSecurityResult {
    private String msg;
    private String scantime; // 扫描时间
    private UrlSecurityData data;
    private String state;
    /**
     * An int field, so a missing webstate key reads as 0, while the String fields read as null.
     */
    private int webstate;
    public int getWebstate() {
        return webstate;
    }
    public void setWebstate(int webstate) {
        this.webstate = webstate;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getScantime() {
        return scantime;
    }
    public void setScantime(String scantime) {
        this.scantime = scantime;
    }
    public UrlSecurityData getData() {
        return data;
    }
    public void setData(UrlSecurityData data) {
        this.data = data;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    
}
