package com.zalmetia.code.detail;

import android.content.Context;

import com.zalmetia.R;

/**
 * 图书详细信息：书名、价格、出版社（manu）等在 BaseProduct 中
 */
public class Isbn extends BaseProduct
{

    /**作者**/
    public String author;

    /**出版日期**/
    public String pubdate;

    /**内容简介**/
    public String summary;

    @Override
    public String toString(Context context)
    {
        StringBuilder text = new StringBuilder();
        Product.append(text, context.getString(R.string.isbn_name), name);
        Product.append(text, context.getString(R.string.isbn_author), author);
        Product.append(text, context.getString(R.string.isbn_publisher), manu);
        Product.append(text, context.getString(R.string.isbn_pubdate), pubdate);
        Product.append(text, context.getString(R.string.product_price), price);
        return text.toString();
    }
}
