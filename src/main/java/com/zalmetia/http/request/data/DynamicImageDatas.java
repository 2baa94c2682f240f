/*
 * Groups image entries with the layout settings used to show them together.
 */
package com.zalmetia.http.request.data;

import java.util.List;

/**
 * 多图片数据格式
 */
public class DynamicImageDatas {
    public List<DynamicImageData> images;//图片数据集合
    public int column;//图片展示的列数
    public boolean isFillScreen;//是否填满屏幕宽
}
