/*
 * Holds the data of one share, fixed when the item is built: all six fields are final and only the
 * constructor sets them. The getters return the stored values with no checks, nulls included.
 * getImg returns the same Bitmap object that was passed in, so drawing on it also changes this
 * item's image.
 */
package com.zalmetia.code.share;

import android.graphics.Bitmap;

import com.zalmetia.social.SocialType;

/**
 * 分享的内容：分享项的代码与类型、标题、文字、码图与链接
 */
public class ShareItem
{
    private final String code;
    private final SocialType type;
    private final String title;
    private final String text;
    private final Bitmap img;
    private final String url;

    public ShareItem(String code, SocialType type, String title, String text, Bitmap img, String url)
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

    public SocialType getType()
    {
        return type;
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
