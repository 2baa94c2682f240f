/*
 * Paging parameters that default to page 1 of 10 rows and record the creation time. The key is
 * "page-rows-timestamp", e.g. "1-10-1000".
 */
package com.zalmetia.http.request;

import java.util.Date;

/**
 * 分页请求类
 */

public class PaginationRequest implements BaseData {
    public int page = 1;
    public int rows = 10;
    public Date time = new Date();

    @Override
    public String getSignKey(long timestamp) {
        return page + "-" + rows + "-" + timestamp;
    }
}
