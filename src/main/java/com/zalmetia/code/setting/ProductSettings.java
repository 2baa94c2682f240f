/*
 * Holds per-source lookup settings and a process-wide list of them. getProductSettings returns the
 * shared static list and builds twelve built-in defaults whenever that list is null or empty. init
 * replaces the list with one the caller supplies, and toProductSettings turns a JSON array into
 * settings that can be passed to init. The product and seller loaders read priority and timeout
 * from an entry, and KuaiSeller also reads isSeller.
 */
package com.zalmetia.code.setting;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品设置
 *
 */
public class ProductSettings {
    /**
     * In the built-in list, id and num both run from 1 to 12, with num equal to id in every entry.
     */
    public int id;// id
    public int num;// 排序号
    /**
     * The built-in entries hold a ProductType constant name here; the default is an empty string.
     */
    public String code = "";// 商品
    public boolean valid = true;// 有效
    /**
     * When true, a source queries even if earlier data already fills the product or the seller
     * list.
     */
    public boolean priority = false;// 优先级
    /**
     * Passed as the request timeout to HttpHelper. A JSON entry without timeout keeps this 5000,
     * because Gson builds the object through the no-argument constructor.
     */
    public int timeout = 5000;// 超时时间

    public boolean isUpload = false;// 是否上传
    public boolean isSave = false;// 是否保存
    public boolean isBuy = false;// 是否有购买链接
    /**
     * KuaiSeller reads this to decide whether to also fill its test seller list.
     */
    public boolean isSeller = false;// 是否有卖家商品
    public boolean isPsSeller = false;// 是否有卖家商品
    public int saveNum = 0;// 保存数量

    /**
     * Null until getProductSettings or init sets it; every static method works on this one shared
     * list.
     */
    private static List<ProductSettings> productSettings;// 商品设置

    public static List<ProductSettings> getProductSettings() {
        // An empty list counts as unset, so passing an empty list to init yields the defaults on
        // the next call.
        if (productSettings == null || productSettings.size() <= 0) {
            productSettings = new ArrayList<ProductSettings>();

            // Every default entry is valid, has priority off and has all upload, save, buy and
            // seller flags false; the entries differ only in id, num, code and timeout.
            ProductSettings douban = new ProductSettings();
            douban.id = 1;
            douban.num = 1;
            douban.code = ProductType.douban.name();
            douban.valid = true;
            douban.priority = false;
            douban.timeout = 2000;
            douban.isUpload = false;
            douban.isSave = false;
            douban.isBuy = false;
            douban.isSeller = false;
            douban.isPsSeller = false;
            douban.saveNum = 0;
            productSettings.add(douban);

            // uquba1 and uqubaseller are the only defaults with a timeout of 0; all the others use
            // 2000.
            ProductSettings uquba1 = new ProductSettings();
            uquba1.id = 2;
            uquba1.num = 2;
            uquba1.code = ProductType.uquba1.name();
            uquba1.valid = true;
            uquba1.priority = false;
            uquba1.timeout = 0;
            uquba1.isUpload = false;
            uquba1.isSave = false;
            uquba1.isBuy = false;
            uquba1.isSeller = false;
            uquba1.isPsSeller = false;
            uquba1.saveNum = 0;
            productSettings.add(uquba1);

            ProductSettings kuaipai = new ProductSettings();
            kuaipai.id = 3;
            kuaipai.num = 3;
            kuaipai.code = ProductType.kuaipai.name();
            kuaipai.valid = true;
            kuaipai.priority = false;
            kuaipai.timeout = 2000;
            kuaipai.isUpload = false;
            kuaipai.isSave = false;
            kuaipai.isBuy = false;
            kuaipai.isSeller = false;
            kuaipai.isPsSeller = false;
            kuaipai.saveNum = 0;
            productSettings.add(kuaipai);

            ProductSettings taobao = new ProductSettings();
            taobao.id = 4;
            taobao.num = 4;
            taobao.code = ProductType.taobao.name();
            taobao.valid = true;
            taobao.priority = false;
            taobao.timeout = 2000;
            taobao.isUpload = false;
            taobao.isSave = false;
            taobao.isBuy = false;
            taobao.isSeller = false;
            taobao.isPsSeller = false;
            taobao.saveNum = 0;
            productSettings.add(taobao);

            ProductSettings liantu1 = new ProductSettings();
            liantu1.id = 5;
            liantu1.num = 5;
            liantu1.code = ProductType.liantu1.name();
            liantu1.valid = true;
            liantu1.priority = false;
            liantu1.timeout = 2000;
            liantu1.isUpload = false;
            liantu1.isSave = false;
            liantu1.isBuy = false;
            liantu1.isSeller = false;
            liantu1.isPsSeller = false;
            liantu1.saveNum = 0;
            productSettings.add(liantu1);

            ProductSettings anccnet1 = new ProductSettings();
            anccnet1.id = 6;
            anccnet1.num = 6;
            anccnet1.code = ProductType.anccnet1.name();
            anccnet1.valid = true;
            anccnet1.priority = false;
            anccnet1.timeout = 2000;
            anccnet1.isUpload = false;
            anccnet1.isSave = false;
            anccnet1.isBuy = false;
            anccnet1.isSeller = false;
            anccnet1.isPsSeller = false;
            anccnet1.saveNum = 0;
            productSettings.add(anccnet1);

            ProductSettings zhenjiatong1 = new ProductSettings();
            zhenjiatong1.id = 7;
            zhenjiatong1.num = 7;
            zhenjiatong1.code = ProductType.zhenjiatong1.name();
            zhenjiatong1.valid = true;
            zhenjiatong1.priority = false;
            zhenjiatong1.timeout = 2000;
            zhenjiatong1.isUpload = false;
            zhenjiatong1.isSave = false;
            zhenjiatong1.isBuy = false;
            zhenjiatong1.isSeller = false;
            zhenjiatong1.isPsSeller = false;
            zhenjiatong1.saveNum = 0;
            productSettings.add(zhenjiatong1);

            ProductSettings food1 = new ProductSettings();
            food1.id = 8;
            food1.num = 8;
            food1.code = ProductType.food1.name();
            food1.valid = true;
            food1.priority = false;
            food1.timeout = 2000;
            food1.isUpload = false;
            food1.isSave = false;
            food1.isBuy = false;
            food1.isSeller = false;
            food1.isPsSeller = false;
            food1.saveNum = 0;
            productSettings.add(food1);

            ProductSettings liantu2 = new ProductSettings();
            liantu2.id = 9;
            liantu2.num = 9;
            liantu2.code = ProductType.liantu2.name();
            liantu2.valid = true;
            liantu2.priority = false;
            liantu2.timeout = 2000;
            liantu2.isUpload = false;
            liantu2.isSave = false;
            liantu2.isBuy = false;
            liantu2.isSeller = false;
            liantu2.isPsSeller = false;
            liantu2.saveNum = 0;
            productSettings.add(liantu2);

            ProductSettings record = new ProductSettings();
            record.id = 10;
            record.num = 10;
            record.code = ProductType.record.name();
            record.valid = true;
            record.priority = false;
            record.timeout = 2000;
            record.isUpload = false;
            record.isSave = false;
            record.isBuy = false;
            record.isSeller = false;
            record.isPsSeller = false;
            record.saveNum = 0;
            productSettings.add(record);

            ProductSettings kuaipaiseller1 = new ProductSettings();
            kuaipaiseller1.id = 11;
            kuaipaiseller1.num = 11;
            kuaipaiseller1.code = ProductType.kuaipaiseller1.name();
            kuaipaiseller1.valid = true;
            kuaipaiseller1.priority = false;
            kuaipaiseller1.timeout = 2000;
            kuaipaiseller1.isUpload = false;
            kuaipaiseller1.isSave = false;
            kuaipaiseller1.isBuy = false;
            kuaipaiseller1.isSeller = false;
            kuaipaiseller1.isPsSeller = false;
            kuaipaiseller1.saveNum = 0;
            productSettings.add(kuaipaiseller1);

            ProductSettings uqubaseller = new ProductSettings();
            uqubaseller.id = 12;
            uqubaseller.num = 12;
            uqubaseller.code = ProductType.uqubaseller.name();
            uqubaseller.valid = true;
            uqubaseller.priority = false;
            uqubaseller.timeout = 0;
            uqubaseller.isUpload = false;
            uqubaseller.isSave = false;
            uqubaseller.isBuy = false;
            uqubaseller.isSeller = false;
            uqubaseller.isPsSeller = false;
            uqubaseller.saveNum = 0;
            productSettings.add(uqubaseller);
        }
        // Returns the shared list itself, so any change a caller makes is seen by every later
        // call.
        return productSettings;
    }

    /**
     * 初始化
     *
     * @param _productSettings 商品设置
     */
    public static void init(List<ProductSettings> _productSettings) {
        // Stores the caller's list by reference without copying it. If the list is null or empty,
        // the next getProductSettings call replaces it with the defaults.
        productSettings = _productSettings;
    }

    /**
     * json转ProductSettings
     *
     * @param stringValue 字符
     */
    public static List<ProductSettings> toProductSettings(String stringValue) {
        // Stays null for null, blank or non-bracketed text, for an empty array, and for a parse
        // failure that happens before the list is created.
        List<ProductSettings> result = null;
        try {
            if (stringValue != null && stringValue.toString().trim().length() > 0 && stringValue.toString().startsWith(
                    "[") && stringValue.toString().endsWith("]")) {
                JsonParser parser = new JsonParser();
                JsonArray productSettingValues = parser.parse(stringValue.toString()).getAsJsonArray();
                if (productSettingValues != null && productSettingValues.size() > 0) {
                    result = new ArrayList<ProductSettings>();
                    Gson gson = new Gson();
                    // A failure partway through, for example an element that is not an object,
                    // returns the entries parsed so far, because result already exists when the
                    // catch runs.
                    for (JsonElement productSettingValue : productSettingValues) {
                        ProductSettings productSettings = gson.fromJson(
                                productSettingValue, ProductSettings.class);
                        // A JSON null element maps to null and is skipped.
                        if (productSettings != null) {
                            result.add(productSettings);
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        return result;
    }
}
