package com.zalmetia.model.dynamic;

import java.util.List;

/**
 * @className DynamicCodeList
 * @description 匿名分享详情对象
 */
public class DynamicCodeList {
    /**
     * code
     */
    public DynamicCode code;

    /**
     * password
     */
    public String password;

    /**
     * DynamicContents
     */
    public List<DynamicContent> contents;
}
