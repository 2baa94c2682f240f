/*
 * Carries one user comment on a social item: its text, score, pictures, audit state and a snapshot
 * of the commenter's avatar and gender. The constructor copies that snapshot from the current
 * operator and stamps the creation time. getSignKey joins the app id, type, code and a timestamp
 * with hyphens.
 */
package com.zalmetia.model.social;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.model.AppData;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.base.Picture;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 社交点评
 */
public class SocialComment extends AppData implements BaseData, Serializable {

    /**
     * Social: 社交类型, Code: 社交项目
     */
    public String SocialType;
    public String SocialCode;

    /**
     * 评论ID
     */
    public String CommentId;

    /**
     * 评论
     */
    public String Comment;

    /**
     * 评分
     */
    public Float Score = 3f;

    /**
     * 图片
     */
    public List<Picture> Pictures;

    /**
     * 收藏社交信息
     */
    public SocialResponse socialResponse;

    /**
     * 审核状态
     */
    public Integer AuditStatus;

    /**
     * 审核备注
     */
    public String AuditNote;

    /**
     * 用户头像
     */
    public String CreateUserLogo;

    /**
     * 默认用户头像
     */
    public Integer CreateUserLogoIndex;

    /**
     * 性别
     */
    public Integer CreateUserGender;

    /**
     * 创建时间
     */
    public Date CreateDate;

    @Override
    public String getSignKey(long timeStamp) {
        // Example: AppId "a1", type "Product", code "123" and timestamp 1000 give
        // "a1-Product-123-1000"; a null part appears as the text "null".
        return AppId + "-" + SocialType + "-" + SocialCode + "-" + timeStamp;
    }

    public SocialComment() {
        // With no current operator, the logo, logo index and gender stay null.
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            CreateUserLogo = operator.UserLogo;
            CreateUserLogoIndex = operator.UserLogoIndex;
            CreateUserGender = operator.Gender;
        }
        // The creation time is set on every construction, with or without an operator.
        CreateDate = new Date();
    }
}
