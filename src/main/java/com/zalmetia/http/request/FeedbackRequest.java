/*
 * Feedback upload with an optional encoded picture; signing is delegated entirely to the Feedback
 * object.
 */
package com.zalmetia.http.request;

import com.zalmetia.model.app.Feedback;

/**
 * 反馈请求
 */
public class FeedbackRequest implements BaseData {
    public Feedback feedback;
    //图片的二进制的方式
    public String pictureBytes;
    //图片格式
    public String pictureFormat;

    public FeedbackRequest(Feedback feedback) {
        this.feedback = feedback;
    }

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // feedback must be non-null; pictureBytes and pictureFormat are not part of the signature.
        return feedback.getSignKey(timestamp);
    }
}
