package com.hihonor.adsdk.base.valtetra;

/**
 * valtetraCallback
 */
public interface ValteTraCallback {
    /**
     * 返回json
     *
     * @param json json
     */
    void onResult(String json);
}
