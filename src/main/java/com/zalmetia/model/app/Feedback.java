/*
 * Feedback record sent as request data. It takes its creation defaults from the current operator
 * and signs requests with the AppId and DeviceId it inherits.
 */
package com.zalmetia.model.app;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * Feedback model
 */
public class Feedback extends AppData implements BaseData, Serializable {
    /**
     * 反馈Id
     */
    public String FeedbackId;
    /**
     * 反馈类型
     */
    public String FeedbackType;
    /**
     * 反馈内容
     */
    public String FeedbackContent;
    /**
     * 是否已查看
     */
    public Integer IsLooked;
    /**
     * 反馈图片
     */
    public String FeedbackPicture;

    /**
     * 反馈人图像
     */
    public String CreateUserLogo;

    /**
     * 反馈时间
     */
    public Date CreateDate;

    //#region 接口实体扩展字段
    public boolean hideDate = false;
    /**
     * Copies the operator's logo only when an operator is present, and stamps the current time, so
     * each new instance starts with a creation date.
     */
    public Feedback() {
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            this.CreateUserLogo = operator.UserLogo;
        }
        this.CreateDate = new Date();
    }

    /**
     * Joins AppId, DeviceId and the timestamp with hyphens; a null id appears as the text null.
     */
    @Override
    public String getSignKey(long timestamp) {
        return AppId + "-" + DeviceId + "-" + timestamp;
    }

    //#endregion
}
