/*
 * Product details merged from goods lookups, on top of BaseProduct's name, image, img, price,
 * manu, products and sellers. The two constructors fill different sets of fields, and any field a
 * constructor doesn't take stays null or false. toString(Context) builds a one-line summary of
 * name, price, brand, standard, maker and country. Its append helper is shared with Ems and Isbn.
 */
package com.zalmetia.code.detail;

import android.content.Context;

import com.zalmetia.R;

import java.util.List;

/**
 * 商品详细信息，各商品接口的查询结果合并于此，以 JSON 存为码的详情
 */
public class Product extends BaseProduct
{

    /**产地**/
    public String country;

    /**品牌简码**/
    public String manuShortCode;

    /**型号**/
    public String standard;

    /**单位**/
    public String unit;

    /**商标**/
    public String brand;

    /**生产商地址**/
    public String address;

    /**商品状态**/
    public boolean productStatus;

    /**商家注册时长，如 3年2月10天**/
    public String diffYearsMonthsDays;

    /**认证状态文字（早期商品页）**/
    public String state;

    /**商家登记日期**/
    public String RegisterDate;

    /**登录有效时间**/
    public String FirmLoginDate;

    /**登录到期时间**/
    public String FirmValidDate;

    /**联系人**/
    public String FirmContactMan;

    /**联系电话**/
    public String FirmContactPhone;

    public Product()
    {
    }

    /**
     * Fills everything except state and the registration and contact fields.
     */
    public Product(String name, String image, String img, String price, String manu, String country, String manuShortCode,
                   String standard, String unit, String brand, String address, boolean productStatus,
                   List<TaoBaoProduct> products, List<Seller> sellers)
    {
        this.name = name;
        this.image = image;
        this.img = img;
        this.price = price;
        this.manu = manu;
        this.country = country;
        this.manuShortCode = manuShortCode;
        this.standard = standard;
        this.unit = unit;
        this.brand = brand;
        this.address = address;
        this.productStatus = productStatus;
        this.products = products;
        this.sellers = sellers;
    }

    /**
     * 早期商品页的构造：生产商即 manu，厂商简码即 manuShortCode
     */
    public Product(String name, String image, String price, String producer, String country, String code,
                   String state, List<Seller> sellers)
    {
        this.name = name;
        this.image = image;
        this.price = price;
        this.manu = producer;
        this.country = country;
        this.manuShortCode = code;
        this.state = state;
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

    public String getProducer()
    {
        return manu;
    }

    public String getCountry()
    {
        return country;
    }

    public String getCode()
    {
        return manuShortCode;
    }

    public String getState()
    {
        return state;
    }

    public List<Seller> getSellers()
    {
        return sellers;
    }

    @Override
    public String toString(Context context)
    {
        // Labels come from resources in this order. For example, name "Tea", no price and brand "
        // X " give the name label with "：Tea", then "，", then the brand label with "：X".
        StringBuilder text = new StringBuilder();
        append(text, context.getString(R.string.product_name), name);
        append(text, context.getString(R.string.product_price), price);
        append(text, context.getString(R.string.product_brand), brand);
        append(text, context.getString(R.string.product_standard), standard);
        append(text, context.getString(R.string.product_manu), manu);
        append(text, context.getString(R.string.product_country), country);
        return text.toString();
    }

    /**
     * 非空的值以“名称：值”接在后面，以“，”分隔
     */
    static void append(StringBuilder text, String label, String value)
    {
        // Null, empty and whitespace-only values are skipped, and kept values are trimmed. The
        // separator goes only between entries, so there is never a leading "，". Example: ("P","12
        // ") on an empty builder gives "P：12", ("B","  ") adds nothing, and ("U","kg") then gives
        // "P：12，U：kg".
        if (value != null && value.trim().length() > 0)
        {
            if (text.length() > 0)
            {
                text.append("，");
            }
            text.append(label).append("：").append(value.trim());
        }
    }
}
