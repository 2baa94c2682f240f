package com.zalmetia.model.dynamic;

import java.io.Serializable;

/**
 * @className DynamicContent
 * @description 异步动态内容父类
 */
public abstract class DynamicContent implements Serializable {

    /**
     * 异步动态内容复制
     * @return DynamicContent
     */
    @Override
    public abstract DynamicContent clone();
}
