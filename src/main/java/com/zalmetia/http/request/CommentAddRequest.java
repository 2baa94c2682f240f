/*
 * Payload for creating a comment with optional pictures; only the comment's AppId, SocialType and
 * SocialCode are signed.
 */
package com.zalmetia.http.request;

import com.zalmetia.model.social.SocialComment;

import java.util.List;

/**
 * 评论创建接口
 */
public class CommentAddRequest implements BaseData {
    //评论
    public SocialComment comment;
    //图片的二进制的方式
    public List<String> pictures;
    //图片格式
    public String pictureFormat;

    public CommentAddRequest() {
    }

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // comment must be set before signing, or this throws a NullPointerException; pictures and
        // pictureFormat are not part of the string.
        return comment.AppId + '-' + comment.SocialType + '-' + comment.SocialCode + '-' + timestamp;
    }
}
