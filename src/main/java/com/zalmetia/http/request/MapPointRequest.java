/*
 * Carries a list of map level rectangles, and only each rectangle's level goes into the signing
 * key.
 */
package com.zalmetia.http.request;

import com.zalmetia.view.map.MapLevelRect;

import java.util.List;

/**
 * 地址点的请求类
 */

public class MapPointRequest implements BaseData {
    public List<MapLevelRect> levelRects;

    @Override
    public String getSignKey(long timestamp) {
        StringBuilder levelRectStrBuilder = new StringBuilder();
        // levelRects must be non-null, e.g. levels 3 and 5 at 1000 give "3-5-1000", and an empty
        // list gives "1000".
        for (int i = 0; i < levelRects.size(); i++) {
            levelRectStrBuilder.append(levelRects.get(i).level).append("-");
        }
        return levelRectStrBuilder.toString() + timestamp;
    }
}
