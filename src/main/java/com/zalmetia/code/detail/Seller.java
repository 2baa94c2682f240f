/*
 * Holds one seller's listing for a product and resolves the seller into a known SellerType, an
 * icon resource and a usable link. initResource must run after seller_name, goods_url and
 * goods_name are filled, because it reads them and may overwrite goods_url. The two private
 * helpers feed each other: the trimmed name picks the type, and the type picks the drawable. Any
 * new link comes from ProductHandler.getSellerUrl. The remaining methods are plain accessors.
 */
package com.zalmetia.code.detail;

import com.zalmetia.R;
import com.zalmetia.code.handler.ProductHandler;

/**
 * 在售商家的商品
 */
public class Seller
{
    public String goods_url;// 商品链接
    public String goods_name;// 商品名
    public String price;// 商品价格
    public String seller_logo;// 卖家logo
    public String seller_name;// 卖家名

    /**
     * 已知卖家的类型，其他卖家为 null
     */
    public SellerType type;

    /**
     * 已知卖家的图标，其他卖家为 0（用 seller_logo）
     */
    public int resource;

    /**
     * 按卖家名识别已知卖家，设置其图标与搜索链接；没有链接的商品用淘宝搜索
     *
     * @param productName 商品名，商品没有名称时用于搜索
     */
    public void initResource(String productName)
    {
        // The name is trimmed before matching, so surrounding spaces still match, but a null or
        // unlisted name leaves type null.
        type = getSellerType(seller_name);
        // A null type gives 0 here, which tells the view to fall back to the seller_logo image.
        resource = getSellerResource(type);
        // 京东保留商品自己的链接
        if ((type != null && type != SellerType.jd) || goods_url == null || goods_url.trim().length() <= 0)
        {
            // Reached for every non-null type except SellerType.jd, whatever the existing URL is,
            // and for any seller whose URL is null or blank. For example, tmall with URL "x" is
            // replaced, jd with URL "x" is kept, and a null type with URL "" gets a built link.
            goods_url = new ProductHandler().getSellerUrl(type, goods_name, productName);
        }
    }

    /**
     * Maps a seller name to its type, with several spellings sharing one constant; unknown names
     * and null give null.
     */
    private static SellerType getSellerType(String name)
    {
        if (name == null)
        {
            return null;
        }
        switch (name.trim())
        {
            case "天猫":
            case "淘宝":
                return SellerType.tmall;
            case "当当网":
                return SellerType.dangdang;
            case "亚马逊":
                return SellerType.amazon;
            case "苏宁易购":
                return SellerType.suning;
            case "一号店":
                return SellerType.haodian;
            case "国美在线":
            case "国美":
                return SellerType.guomei;
            case "凡客诚品":
            case "凡客":
                return SellerType.fanke;
            case "京东":
            case "京东商城":
                return SellerType.jd;
            default:
                return null;
        }
    }

    /**
     * Icon lookup for the types getSellerType can return; null returns 0 so the caller uses the
     * remote logo.
     */
    private static int getSellerResource(SellerType type)
    {
        if (type == null)
        {
            return 0;
        }
        switch (type)
        {
            case jd:
                return R.drawable.jd;
            case tmall:
                return R.drawable.tmall;
            case dangdang:
                return R.drawable.dangdang;
            case amazon:
                return R.drawable.amazon;
            case suning:
                return R.drawable.suning;
            case haodian:
                return R.drawable.haodian;
            case fanke:
                return R.drawable.fanke;
            // Reached for any non-null type not listed above; of the types getSellerType produces,
            // only guomei gets here.
            default:
                return R.drawable.guomei;
        }
    }

    public String getGoods_url()
    {
        return goods_url;
    }

    public void setGoods_url(String goods_url)
    {
        this.goods_url = goods_url;
    }

    public String getGoods_name()
    {
        return goods_name;
    }

    public void setGoods_name(String goods_name)
    {
        this.goods_name = goods_name;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getSeller_logo()
    {
        return seller_logo;
    }

    public void setSeller_logo(String seller_logo)
    {
        this.seller_logo = seller_logo;
    }

    public String getSeller_name()
    {
        return seller_name;
    }

    public void setSeller_name(String seller_name)
    {
        this.seller_name = seller_name;
    }
}
