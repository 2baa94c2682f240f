/*
 * Immutable holder of one share: a code, a type string, a title, text, an optional bitmap and a
 * link. All are fixed in the constructor and read back through getters, and getTtitle returns the
 * title.
 */
package com.zalmetia.model.social;

import android.graphics.Bitmap;

/**
 * 分享的内容：分享项的代码与类型（SocialType 的名称）、标题、文字、码图与链接
 */
public class ShareItem
{
    private final String code;
    private final String type;
    private final String title;
    private final String text;
    /**
     * Keeps the caller's Bitmap reference itself, not a copy.
     */
    private final Bitmap img;
    private final String url;

    public ShareItem(String code, String type, String title, String text, Bitmap img, String url)
    {
        this.code = code;
        this.type = type;
        this.title = title;
        this.text = text;
        this.img = img;
        this.url = url;
    }

    public String getCode()
    {
        return code;
    }

    public String getType()
    {
        return type;
    }

    public String getTtitle()
    {
        return title;
    }

    public String getText()
    {
        return text;
    }

    public Bitmap getImg()
    {
        return img;
    }

    public String getUrl()
    {
        return url;
    }
}
