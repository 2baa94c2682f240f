/*
 * Mutable holder for a pass-through message and an activation result code. Because the dispatcher
 * hands one instance to every observer, a setter call made by one observer changes what later
 * observers read.
 */
package com.hihonor.adsdk.base.activeresult;

/**
 * 激活多pkg结果回调
 */
public final class StartAppResult {
    /**
     * 透传信息
     */
    private String message;

    /**
     * 激活结果码
     */
    private int resultCode;

    public StartAppResult() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public StartAppResult(String message, int resultCode) {
        this.message = message;
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
