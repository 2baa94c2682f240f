/*
 * Fetches seller offers for a barcode from a source that also takes a p parameter, and appends
 * them to the caller's list. loadSellers builds the request and accepts only text shaped as a JSON
 * array. It maps each element onto this class with Gson, then uses fullSeller to turn it into a
 * Seller whose initResource receives the product name. The returned DynamicDetail carries the
 * isNull, isTimeOut and error outcome.
 */
package com.zalmetia.code.seller;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * UqubaSeller
 */
public class UqubaSeller {
    /**
     * Read by Gson through matching JSON key names; a missing key leaves the field null.
     */
    public String goods_url;// 商品链接
    public String goods_name;// 商品名
    public String price;// 商品价格
    public String seller_logo;// 卖家logo
    public String seller_name;// 卖家名

    /**
     * 填充卖家商品
     *
     * @param seller      卖家商品
     * @param productName 商品名
     */
    public void fullSeller(Seller seller, String productName) {
        // All five fields are copied first so that initResource sees the finished values.
        seller.goods_url = goods_url;
        seller.goods_name = goods_name;
        seller.price = price;
        seller.seller_logo = seller_logo;
        seller.seller_name = seller_name;
        seller.initResource(productName);
    }

    /**
     * 加载卖家商品
     *
     * @param code           条码
     * @param productName    商品名
     * @param key            请求参数p
     * @param productSetting 商品设置
     * @param sellers        卖家商品
     * @return 附加数据
     */
    public static DynamicDetail loadSellers(final String code, String productName, String key,
                                            ProductSettings productSetting, List<Seller> sellers) {
        // 初始化
        DynamicDetail dynamicDetail = new DynamicDetail();

        // 开始网络请求
        try {
            // Runs only when priority is set or the sellers list is empty, so results from an
            // earlier source stop this request.
            if (productSetting.priority || sellers.size() <= 0) {
                String url = "http://www.uquba.net/ProductService.svc/getSeller?barcode=" + code;
                // p is always sent. A null or empty key leaves it with no value, so the URL ends
                // in p= with nothing after it.
                url += "&p=";
                if (key != null && key.length() > 0) {
                    url += key;
                }
                CharSequence content = HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.JSON,
                        productSetting.timeout);
                // A body not bracketed as an array is ignored, and isNull stays as DynamicDetail
                // initialises it.
                if (content != null && content.toString().trim().length() > 0 && content.toString().startsWith("[")
                        && content.toString().endsWith("]")) {
                    // Cleared for any bracketed array, empty ones included.
                    dynamicDetail.isNull = false;// 结果不为空
                    JsonParser parser = new JsonParser();
                    JsonArray productSellers = parser.parse(content.toString()).getAsJsonArray();
                    if (productSellers != null && productSellers.size() > 0) {
                        Gson gson = new Gson();
                        for (JsonElement productSeller : productSellers) {
                            UqubaSeller uqubaSeller = gson.fromJson(productSeller, UqubaSeller.class);
                            if (uqubaSeller != null) {
                                Seller seller = new Seller();
                                uqubaSeller.fullSeller(seller, productName);
                                // Entries are appended and never replace what the list already
                                // holds.
                                sellers.add(seller);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Timeouts set isTimeOut; every failure stores its message in error, and any sellers
            // appended before it are kept.
            if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                dynamicDetail.isTimeOut = true;
            }
            if (e != null) {
                dynamicDetail.error = e.getMessage();
            }
        }

        // 返回
        return dynamicDetail;
    }
}
