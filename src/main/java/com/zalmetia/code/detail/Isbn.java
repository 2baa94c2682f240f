/*
 * Book details built on BaseProduct, which supplies name, image, price, manu and sellers, with
 * manu serving as the publisher. toString(Context) builds a one-line summary of name, author,
 * publisher, publication date and price, each under a label looked up from resources.
 * Product.append leaves out the empty ones.
 */
package com.zalmetia.code.detail;

import android.content.Context;

import com.zalmetia.R;

import java.util.List;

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

    /**
     * All fields stay null until they are set directly.
     */
    public Isbn()
    {
    }

    /**
     * 早期图书页的构造：出版社即 manu，简介即 summary
     */
    public Isbn(String name, String image, String price, String author, String publisher, String pubdate,
                String summary, List<Seller> sellers)
    {
        this.name = name;
        this.image = image;
        this.price = price;
        this.author = author;
        this.manu = publisher;
        this.pubdate = pubdate;
        this.summary = summary;
        this.sellers = sellers;
    }

    public String getName()
    {
        return name;
    }

    public String getImage()
    {
        return image;
    }

    public String getPrice()
    {
        return price;
    }

    public String getAuthor()
    {
        return author;
    }

    /**
     * The publisher is kept in the inherited manu field.
     */
    public String getPublisher()
    {
        return manu;
    }

    public String getPubdate()
    {
        return pubdate;
    }

    /**
     * The introduction is the summary field.
     */
    public String getIntroduction()
    {
        return summary;
    }

    public List<Seller> getSellers()
    {
        return sellers;
    }

    @Override
    public String toString(Context context)
    {
        // Fields appear in this fixed order, and any blank ones are skipped.
        StringBuilder text = new StringBuilder();
        Product.append(text, context.getString(R.string.isbn_name), name);
        Product.append(text, context.getString(R.string.isbn_author), author);
        Product.append(text, context.getString(R.string.isbn_publisher), manu);
        Product.append(text, context.getString(R.string.isbn_pubdate), pubdate);
        Product.append(text, context.getString(R.string.product_price), price);
        return text.toString();
    }
}
