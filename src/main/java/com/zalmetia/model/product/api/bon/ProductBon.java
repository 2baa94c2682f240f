/*
 * Looks up one barcode on a toolbon web endpoint and merges the reply into the shared Product and
 * a per-request ProductDynamicItem. getProduct sends a GET with the api's timeouts and fixed
 * browser headers, parses the body as ProductBonResponse, and sorts the result into merged data,
 * empty result, disabled API, barcode mismatch or error; only a usable data block reaches
 * fullProduct. fullProduct fills a target field only when it is blank, or not positive for price,
 * except that a value passing isHasCHZN replaces one that does not. The returned DataResponse
 * always carries the item, whose IsError, ErrorCode and RequestError record failures.
 */
package com.zalmetia.model.product.api.bon;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.product.ProductDataApi;
import com.zalmetia.model.product.ProductDynamicItem;
import com.zalmetia.model.product.ProductFirm;
import com.zalmetia.model.product.ProductWebConfig;
import com.zalmetia.task.ProductTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ProductResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.util.HashMap;

public class ProductBon {
    /**
     * 商品名
     */
    public String goodsName;
    /**
     * 规格
     */
    public String standard;
    /**
     * 品牌
     */
    public String brand;
    /**
     * 供应商
     */
    public String supplier;
    /**
     * 商品价格
     */
    public String price;
    /**
     * 商品条码
     */
    public String barcode;

    /**
     * 补全商品
     */
    public void fullProduct(Product product, ProductDynamicItem item){
        //商品名称
        if(!Validation.isBlank(goodsName) && Validation.isValidProductText(goodsName = goodsName.replace(product.Barcode,""))){
            // The condition above strips the barcode from goodsName, changing this field, before
            // validating it: with barcode 6901234567890, "Cola 6901234567890" becomes "Cola ".
            boolean hasChN = Validation.isHasCHZN(goodsName);
            // An existing name is replaced only when it is blank, or when the new name passes
            // isHasCHZN and the old one does not; when both pass, the old one is kept.
            if(Validation.isBlank(product.ProductName) || hasChN && !Validation.isHasCHZN(product.ProductName))product.ProductName = goodsName;
            if(Validation.isBlank(item.ProductName) || hasChN && !Validation.isHasCHZN(item.ProductName))item.ProductName = goodsName;
            // IsNull is cleared whenever a field group held a usable value, even if no target
            // field changed.
            item.IsNull = 0;
        }
        //商品价格
        if(!Validation.isBlank(price) && Validation.isDouble(price)){
            // isDouble guards parseDouble; a price of "0" or "-1" is ignored and leaves IsNull
            // untouched.
            double dprice = Double.parseDouble(price);
            if(dprice > 0){
                // Price counts as missing when null or not positive, so an existing 12.5 stays
                // while an existing 0 is replaced.
                if(product.ProductPrice == null || product.ProductPrice <= 0)product.ProductPrice = dprice;
                if(item.ProductPrice == null || item.ProductPrice <= 0)item.ProductPrice = dprice;
                item.IsNull = 0;
            }
        }
        //规格
        if(Validation.isValidProductText(standard)){
            // Specification is only filled when blank, with no isHasCHZN override, unlike name,
            // brand and supplier.
            if(Validation.isBlank(product.ProductSpecification))product.ProductSpecification = standard;
            if(Validation.isBlank(item.ProductSpecification))item.ProductSpecification = standard;
            item.IsNull = 0;
        }
        //品牌
        if(Validation.isValidProductText(brand)  && !brand.contains("公司")){
            // The condition above drops any brand containing 公司, so such a value never reaches the
            // brand fields.
            boolean hasChN = Validation.isHasCHZN(brand);
            if(Validation.isBlank(product.ProductBrand) || hasChN && !Validation.isHasCHZN(product.ProductBrand))product.ProductBrand = brand;
            if(Validation.isBlank(item.ProductBrand) || hasChN && !Validation.isHasCHZN(item.ProductBrand))item.ProductBrand = brand;
            item.IsNull = 0;
        }
        //供应商
        if(Validation.isValidProductText(supplier)){
            if(product.firm == null)product.firm = new ProductFirm();
            boolean hasChN = Validation.isHasCHZN(supplier);
            if(Validation.isBlank(product.firm.FirmName) || hasChN && !Validation.isHasCHZN(product.firm.FirmName))product.firm.FirmName = supplier;
            if(Validation.isBlank(item.FirmName) || hasChN && !Validation.isHasCHZN(item.FirmName))item.FirmName = supplier;
            item.IsNull = 0;
        }
    }

    /**
     * Status is Success only when data was merged; empty, mismatch, limit and API-error outcomes
     * return Fail, transport failures keep the HTTP status, and any Throwable returns Error.
     */
    public static DataResponse<ProductDynamicItem> getProduct(ProductResponse response, ProductDataApi requestApi){
        DataResponse<ProductDynamicItem> dres = new DataResponse<>();
        ProductDynamicItem pip = new ProductDynamicItem();
        try{
            // IsUsed is set before anything can fail, so it is 1 on every return path, including
            // exceptions.
            pip.IsUsed = 1;
            // ts is epoch seconds as a double, e.g. 1234567 ms gives 1234.567.
            HttpRequest request = new HttpRequest("https://server.toolbon.com/home/tools/getBarCode?toolId=36&barcode="+response.product.Barcode+"&ts="+(System.currentTimeMillis() / 1000d));
            request.connectTimeout = requestApi.ConnectTimeout;
            request.readTimeout = requestApi.ReadTimeout;
            request.header = new HashMap<>();
            request.header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36 SE 2.X MetaSr 1.0");
            request.header.put("origin", "https://www.toolbon.com");
            request.header.put("referer", "https://www.toolbon.com/tools/barCode");
            DataResponse<String> web = new HttpHelper().request(request);
            if(web.isSuccessful()){
                ProductBonResponse bon = JsonManager.fromJson(web.result, ProductBonResponse.class);
                if(bon == null){
                    pip.IsError = 1;
                    pip.ErrorCode = ErrorType.DataConvertFailed;
                    pip.RequestError = "响应内容Json转换失败";

                    dres.status = ResponseType.Fail;
                    dres.message = MainApplication.getResString(R.string.server_error);
                }else if(bon.data == null){
                    // With no data, a configured ProductWebConfig classifies the raw body; without
                    // one, bon.code and bon.msg decide.
                    ProductWebConfig webConfig = requestApi.getProductWebConfig();
                    if(webConfig == null){
                        // Code 1 without data is an empty lookup: the API is recorded as requested
                        // and as succeeded for this barcode, yet the status is Fail with the
                        // empty-product message.
                        if(bon.code == 1){
                            response.addRequestedApi(requestApi);
                            ProductTask.addSuccessedRequestApi(requestApi, response.product.Barcode);

                            dres.status = ResponseType.Fail;
                            dres.message = MainApplication.getResString(R.string.product_load_empty);
                        }else if(bon.msg != null && bon.msg.contains("使用超出了上限")){
                            ProductTask.setDisabledApi(requestApi.ApiCode);
                            pip.IsError = 1;
                            pip.ErrorCode = ErrorType.NeedUserVerify;
                            pip.RequestError = bon.code+"："+bon.msg;

                            dres.status = ResponseType.Fail;
                            dres.message = MainApplication.getResString(R.string.server_error);
                        }else{
                            pip.IsError = 1;
                            pip.ErrorCode = ErrorType.ApiError;
                            pip.RequestError = bon.code+"："+bon.msg;

                            dres.status = ResponseType.Fail;
                            dres.message = MainApplication.getResString(R.string.server_error);
                        }
                    }else{
                        // Both isSuccess and isNull on the body count as an empty lookup, since no
                        // data block was parsed.
                        if(webConfig.isSuccess(web.result) || webConfig.isNull(web.result)){
                            response.addRequestedApi(requestApi);
                            ProductTask.addSuccessedRequestApi(requestApi, response.product.Barcode);

                            dres.status = ResponseType.Fail;
                            dres.message = MainApplication.getResString(R.string.product_load_empty);
                        }else if(webConfig.isUserVerify(web.result)){
                            ProductTask.setDisabledApi(requestApi.ApiCode);
                            pip.IsError = 1;
                            pip.ErrorCode = ErrorType.NeedUserVerify;
                            pip.RequestError = bon.code+"："+bon.msg;

                            dres.status = ResponseType.Fail;
                            dres.message = MainApplication.getResString(R.string.server_error);
                        }else{
                            pip.IsError = 1;
                            pip.ErrorCode = ErrorType.ApiError;
                            pip.RequestError = bon.code+"："+bon.msg;

                            dres.status = ResponseType.Fail;
                            dres.message = MainApplication.getResString(R.string.server_error);
                        }
                    }
                }else if(!Validation.isBlank(bon.data.barcode) && !bon.data.barcode.contains(response.product.Barcode) && !response.product.Barcode.contains(bon.data.barcode)){
                    // The condition above accepts barcodes where either contains the other, e.g.
                    // requested 06901234567890 and returned 6901234567890; a blank returned
                    // barcode also passes.
                    pip.IsError = 1;
                    pip.ErrorCode = ErrorType.DataMismatch;
                    pip.RequestError = "商品条码不匹配";

                    dres.status = ResponseType.Fail;
                    dres.message = MainApplication.getResString(R.string.server_error);
                }else{
                    // Only this path merges data; it records the API through
                    // response.addSuccessingRequestApi, whereas the empty paths call
                    // ProductTask.addSuccessedRequestApi.
                    bon.data.fullProduct(response.product, pip);
                    response.addRequestedApi(requestApi);
                    response.addSuccessingRequestApi(requestApi, response.product.Barcode);

                    dres.status = ResponseType.Success;
                    dres.message = MainApplication.getResString(R.string.net_successed);
                }
            }else{
                pip.IsError = 1;
                // Timeouts are split from other transport failures so IsTimeout and LoadTimeout
                // are set; dres keeps the HTTP status and message unchanged.
                if(web.status == ResponseType.Timeout){
                    pip.IsTimeout = 1;
                    pip.ErrorCode = ErrorType.LoadTimeout;
                }else{
                    pip.ErrorCode = ErrorType.LoadFailed;
                }
                pip.RequestError = web.message;

                dres.status = web.status;
                dres.message = web.message;
            }
        }catch (Throwable throwable){
            // Catching Throwable routes parse, merge and runtime failures here as CodeError; the
            // item is still returned below.
            pip.IsError = 1;
            pip.ErrorCode = ErrorType.CodeError;
            pip.RequestError = throwable.getMessage();

            dres.status = ResponseType.Error;
            dres.message = MainApplication.getResString(R.string.net_error);
        }
        dres.result = pip;
        return dres;
    }
}
