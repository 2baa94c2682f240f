/*
 * Fetches seller offers for a barcode as a JSON array and appends them to lists the caller owns.
 * loadSellers requests the data only when needed and maps each array element onto this class by
 * Gson field names. fullSeller then copies the five fields into a new Seller before calling
 * initResource with the product name. The returned DynamicDetail reports whether an array arrived,
 * whether the request timed out, and any error message.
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
 * KuaiPaiSeller
 */
public class KuaiSeller {
    /**
     * Gson fills these by exact JSON key names, so the underscored names must match the response
     * keys; a missing key leaves the field null.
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
        // All five fields are copied before initResource runs, so it sees the finished values;
        // null fields are copied as null.
        seller.goods_url = goods_url;
        seller.goods_name = goods_name;
        seller.price = this.price;
        seller.seller_logo = seller_logo;
        seller.seller_name = seller_name;
        seller.initResource(productName);
    }

    /**
     * 加载卖家商品
     *
     * @param code           条码
     * @param productName    商品名
     * @param productSetting 商品设置
     * @param sellers        卖家商品
     * @param _sellers       测试卖家商品
     * @return 附加数据
     */
    public static DynamicDetail loadSellers(final String code, String productName, ProductSettings productSetting,
                                            List<Seller> sellers, List<Seller> _sellers) {
        // 初始化
        DynamicDetail dynamicDetail = new DynamicDetail();

        // 开始网络请求
        try {
            // The request is skipped when sellers already holds entries and priority is off; for
            // example, a list of 3 filled by an earlier source stops this call.
            if (productSetting.priority || sellers.size() <= 0) {
                // The code is appended as is, without URL encoding, and fixed query parameters
                // follow it.
                String url = "http://data.kuaipai.cn/sphinx/dataunion_product_seller?kws=" + code;
                url += "&kws1=&o=0&l=100&m=200&c=200";
                CharSequence content = HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.JSON,
                        productSetting.timeout);
                // Only text that starts with [ and ends with ] is parsed; anything else leaves
                // isNull unchanged.
                if (content != null && content.toString().trim().length() > 0 && content.toString().startsWith("[")
                        && content.toString().endsWith("]")) {
                    // Set as soon as a bracketed array arrives, even an empty one, so isNull being
                    // false does not guarantee that sellers grew.
                    dynamicDetail.isNull = false;// 结果不为空
                    JsonParser parser = new JsonParser();
                    JsonArray productSellers = parser.parse(content.toString()).getAsJsonArray();
                    if (productSellers != null && productSellers.size() > 0) {
                        Gson gson = new Gson();
                        // Decided once, before the loop. Test copies are made only if isSeller is
                        // set and _sellers was empty on entry, so a later call leaves an already
                        // filled _sellers alone.
                        boolean isTestSeller = (productSetting.isSeller && _sellers.size() <= 0);// 测试卖家商品
                        for (JsonElement productSeller : productSellers) {
                            KuaiSeller kuaiPaiSeller = gson.fromJson(productSeller, KuaiSeller.class);
                            if (kuaiPaiSeller != null) {
                                Seller seller = new Seller();
                                kuaiPaiSeller.fullSeller(seller, productName);
                                // The same Seller object goes into both lists, so a change made
                                // through one list shows in the other.
                                sellers.add(seller);
                                if (isTestSeller) {
                                    _sellers.add(seller);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Timeouts set isTimeOut; any failure stores its message in error, and sellers keeps
            // whatever was appended before the failure.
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
