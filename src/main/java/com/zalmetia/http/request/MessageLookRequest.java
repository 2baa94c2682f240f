/*
 * Carries an all-messages flag and a list of message ids, and the key uses only the first id, e.g.
 * "false-m1-1000".
 */
package com.zalmetia.http.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息请求类
 */

public class MessageLookRequest implements BaseData {
    public boolean isAllLook; //是否是全部看行为
    public List<String> messageIds=new ArrayList<>(); //消息id集合

    @Override
    public String getSignKey(long timestamp) {
        return (isAllLook? "true":"false") + "-" + (messageIds.isEmpty() ? "" : messageIds.get(0) + "-") + timestamp;
    }
}
