/*
 * Holder for one image in a dynamic: its name, suffix, address and description.
 */
package com.zalmetia.http.request.data;

import com.zalmetia.model.dynamic.DynamicText;

/**
 * 图片数据格式
 */
public class DynamicImageData {

    public String picture;//图片
    public String pictureFormat;//图片后缀
    public String pictureUrl;//图片地址
    public DynamicText desc;//图片描述
}
