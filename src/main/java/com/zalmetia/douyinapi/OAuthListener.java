/*
 * Callback pair reporting either an obtained open ID or a failure description.
 */
package com.zalmetia.douyinapi;

public interface OAuthListener
{
    /**
     * 成功处理
     *
     * @param openId 所需要的OPEN ID
     */
    void onSuccess(String openId);

    /**
     * 失败处理
     *
     * @param description 失败的描述
     */
    void onFailed(String description);
}
