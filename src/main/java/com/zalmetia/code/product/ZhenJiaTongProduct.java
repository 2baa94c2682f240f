/*
 * Looks up a barcode against a remote validation service and merges the answer into the caller's
 * product records. loadProduct decides whether a lookup is needed and POSTs the code with its
 * barcode type. Gson maps the response's recordVO object onto a new instance of this class, and
 * fullProduct then copies each usable field into both the BaseProduct and the returned
 * DynamicDetail, only where those still hold a blank value. The DynamicDetail carries the outcome
 * through isUsed, isNull, isTimeOut and error, so callers can tell a skipped lookup, an empty
 * answer and a failure apart.
 */
package com.zalmetia.code.product;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * ZhenJiaTongProduct
 */
public class ZhenJiaTongProduct {
    /**
     * Gson fills these fields from the recordVO object by matching names, so renaming one stops it
     * being read; codeValueStatus stays 0 when its key is absent.
     */
    public int codeValueStatus;// 1 有效
    public String copyright;// 版权所有者
    public String goodsTitle;// 商品名
    public String brandName;// 品牌
    public String price;// 价格
    public String goodsBigPicUrl;// 图片

    /**
     * 填充商品
     *
     * @param code          条码
     * @param baseProduct   商品
     * @param dynamicDetail 附加数据
     * @param imgTimeout    判断图片是否存在时的超时时间
     */
    public void fullProduct(final String code, BaseProduct baseProduct, DynamicDetail dynamicDetail,
                            int imgTimeout) {
        // A title is used only if it is non-empty, does not start with either listed prefix, and
        // is not just the barcode itself; for example, a title equal to code is skipped.
        if (goodsTitle != null && goodsTitle.length() > 0 && !goodsTitle.startsWith("条码") && !goodsTitle.startsWith("书号") && !goodsTitle.equals(code)) {// 商品名
            // Existing non-blank names win: only a null or whitespace-only name is replaced. The
            // same fill-if-blank rule applies to manu, img and brand below.
            if (baseProduct.name == null || baseProduct.name.trim().length() <= 0) {
                baseProduct.name = goodsTitle;
            }
            if (dynamicDetail.name == null || dynamicDetail.name.trim().length() <= 0) {
                dynamicDetail.name = goodsTitle;
            }
        }
        // Empty prices count as no price, and so do zero prices written as 0, 0.0 or 0.00, with or
        // without the ￥ sign, and the bare sign on its own.
        if (price != null && price.length() > 0 && !price.equals("0") && !price.equals("0.0") && !price.equals("0.00")
                && !price.equals("￥") && !price.equals("￥0") && !price.equals("￥0.0") && !price.equals("￥0.00")) {// 价格
            // Unlike the other fields, a target price that counts as zero is also overwritten, so
            // ￥0.00 is replaced by, for example, 12.50.
            if (baseProduct.price == null || baseProduct.price.trim().length() <= 0 || baseProduct.price.equals("0")
                    || baseProduct.price.equals("0.0") || baseProduct.price.equals("0.00") || baseProduct.price.equals("￥")
                    || baseProduct.price.equals("￥0") || baseProduct.price.equals("￥0.0")
                    || baseProduct.price.equals("￥0.00")) {
                baseProduct.price = price;
            }
            if (dynamicDetail.price == null || dynamicDetail.price.trim().length() <= 0
                    || dynamicDetail.price.equals("0") || dynamicDetail.price.equals("0.0")
                    || dynamicDetail.price.equals("0.00") || dynamicDetail.price.equals("￥")
                    || dynamicDetail.price.equals("￥0") || dynamicDetail.price.equals("￥0.0")
                    || dynamicDetail.price.equals("￥0.00")) {
                dynamicDetail.price = price;
            }
        }
        if (copyright != null && copyright.length() > 0) {// 生产商
            if (baseProduct.manu == null || baseProduct.manu.trim().length() <= 0) {
                baseProduct.manu = copyright;
            }
            if (dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0) {
                dynamicDetail.manu = copyright;
            }
        }
        // The URL is used only after HttpHelper.existsUrl checks it with imgTimeout, so this step
        // makes a network call. A URL that fails the check is dropped for both targets.
        if (goodsBigPicUrl != null && goodsBigPicUrl.length() > 0
                && HttpHelper.existsUrl(goodsBigPicUrl, imgTimeout)) {// 图片
            if (baseProduct.img == null || baseProduct.img.trim().length() <= 0) {
                baseProduct.img = goodsBigPicUrl;
            }
            if (dynamicDetail.img == null || dynamicDetail.img.trim().length() <= 0) {
                dynamicDetail.img = goodsBigPicUrl;
            }
        }
        // Brand and status exist only on Product, so a plain BaseProduct gets neither, and
        // dynamicDetail also gets no brand or status in that case.
        if (baseProduct instanceof Product) {
            Product product = (Product) baseProduct;
            if (brandName != null && brandName.length() > 0) {// 品牌
                if (product.brand == null || product.brand.trim().length() <= 0) {
                    product.brand = brandName;
                }
                if (dynamicDetail.brand == null || dynamicDetail.brand.trim().length() <= 0) {
                    dynamicDetail.brand = brandName;
                }
            }
            boolean productStatus = (codeValueStatus == 1);// 商品状态
            // Status is only ever set to true. A codeValueStatus other than 1, for example 0,
            // leaves any earlier status as it was.
            if (productStatus) {
                product.productStatus = productStatus;
                dynamicDetail.productStatus = productStatus;
            }
        }
    }

    /**
     * 加载商品
     *
     * @param code           条码
     * @param productSetting 商品设置
     * @param baseProduct    商品
     * @param imgTimeout     判断图片是否存在时的超时时间
     * @return 附加数据
     */
    public static DynamicDetail loadProduct(final String code, ProductSettings productSetting,
                                            BaseProduct baseProduct, int imgTimeout) {
        // 初始化
        DynamicDetail dynamicDetail = new DynamicDetail();

        // 开始网络请求
        try {
            // 加载商品
            if (productSetting.priority || ((baseProduct.name == null || baseProduct.name.trim().length() <= 0)
                    && (baseProduct.image == null || baseProduct.image.trim().length() <= 0))
                    || baseProduct.price == null || baseProduct.price.trim().length() <= 0
                    || baseProduct.price.equals("0") || baseProduct.price.equals("0.0")) {
                // A lookup runs when priority is set, when the product has neither a name nor an
                // image, or when its price is blank, 0 or 0.0. isUsed records that the lookup was
                // attempted, even if it later fails.
                dynamicDetail.isUsed = true;
                String type = "EAN_13";//条码类型
                // The barcode type comes from the code's length: 8 gives EAN_8, 12 gives UPC_A,
                // and every other length, 13 included, stays EAN_13.
                if (code.length() == 8) {
                    type = "EAN_8";//条码类型
                } else if (code.length() == 12) {
                    type = "UPC_A";//条码类型
                }
                // Random user id from 100000 to 599999; for example, Math.random() returning 0.5
                // gives (2.5 + 1) * 100000 = 350000.
                String userId = (int) ((Math.random() * 5.0 + 1) * 100000) + "";
                String url = "http://appserver.zhenjiatong.com/android/codevalidate/validate.json";
                // Fixed lng and lat values and a pre-encoded city value start the form body; the
                // barcode is appended unencoded as codeValue.
                String data = "lng=" + 113.004027 + "&lat=" + 28.199126 + "&city=";
                data += "%E9%95%BF%E6%B2%99%E5%B8%82";
                data += "&identifyCode=&type=" + type + "&userId=" + userId + "&codeValue=" + code;
                CharSequence content = HttpHelper.downloadPostHttp(url, data, productSetting.timeout);
                // A null or blank body leaves isNull as DynamicDetail initialises it, so the
                // detail reports no result.
                if (content != null && content.toString().trim().length() > 0) {
                    JsonParser parser = new JsonParser();
                    JsonObject product = parser.parse(content.toString()).getAsJsonObject();
                    // Only a response with a non-null recordVO counts as a hit. A body that is not
                    // a JSON object throws, and the catch below handles it.
                    if (product != null && product.has("recordVO")
                            && !product.getAsJsonObject("recordVO").isJsonNull()) {
                        Gson gson = new Gson();
                        ZhenJiaTongProduct zhenJiaTong = gson.fromJson(product.getAsJsonObject("recordVO"),
                                ZhenJiaTongProduct.class);
                        if (zhenJiaTong != null) {
                            // Cleared before merging, so isNull marks that a record arrived even
                            // if fullProduct finds no usable field in it.
                            dynamicDetail.isNull = false;
                            zhenJiaTong.fullProduct(code, baseProduct, dynamicDetail, imgTimeout);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Connect and socket timeouts set isTimeOut. Any Throwable, timeout or not, has its
            // message stored in error, and the partly filled detail is still returned.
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
