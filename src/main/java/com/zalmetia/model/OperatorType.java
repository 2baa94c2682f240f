package com.zalmetia.model;

public enum OperatorType {
    //用户
    App,
    //微信
    WeiXin,
    //抖音
    DouYin,
    //QQ
    QQ,
    //新浪 微博
    Sina
}
