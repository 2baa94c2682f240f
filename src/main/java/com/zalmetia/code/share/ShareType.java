/*
 * Its single constant, All, is the only share scope there is.
 */
package com.zalmetia.code.share;

/**
 * 分享的范围
 */
public enum ShareType
{
    All
}
