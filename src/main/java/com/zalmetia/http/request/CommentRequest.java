/*
 * Query for the comment or like list of one item, signed by type, code and timestamp.
 */
package com.zalmetia.http.request;

/**
 * 评论显示,点赞列表显示
 */
public class CommentRequest implements BaseData {
    //社交动态类型：点赞、评论、...
    public String socialType;
    //动态编号，一般是应用的资源编号
    public String socialCode;

    public CommentRequest() {
    }

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // A null field appears as "null" in the signed string.
        return socialType + '-' + socialCode + '-' + timestamp;
    }
}
