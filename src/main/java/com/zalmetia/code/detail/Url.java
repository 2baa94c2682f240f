/*
 * Immutable holder for a site's name, introduction and its query and security-check results, set
 * once in the constructor. toString(Context) turns the name and introduction into display text
 * with localized labels.
 */
package com.zalmetia.code.detail;

import android.content.Context;

import com.zalmetia.R;

/**
 * 网址详细信息：网站名称、简介与网址查询、安全检测的结果
 */
public class Url
{
    private String name;
    private String introduction;
    private UrlQuery urlQuery;
    private UrlSecurity urlSecurity;

    /**
     * All four values may be null; the getters return whatever was passed.
     */
    public Url(String name, String introduction, UrlQuery urlQuery, UrlSecurity urlSecurity)
    {
        this.name = name;
        this.introduction = introduction;
        this.urlQuery = urlQuery;
        this.urlSecurity = urlSecurity;
    }

    public String getName()
    {
        return name;
    }

    public String getIntroduction()
    {
        return introduction;
    }

    public UrlQuery getUrlQuery()
    {
        return urlQuery;
    }

    public UrlSecurity getUrlSecurity()
    {
        return urlSecurity;
    }

    /**
     * This overload takes a Context to load the label strings, so it does not override
     * Object.toString().
     */
    public String toString(Context context)
    {
        StringBuilder text = new StringBuilder();
        // Appends through Product.append, pairing each label with its value in the same builder;
        // the name goes first, then the introduction.
        Product.append(text, context.getString(R.string.url_name), name);
        Product.append(text, context.getString(R.string.url_summary), introduction);
        return text.toString();
    }
}
