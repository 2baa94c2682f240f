/*
 * Accumulates the result of loading one product by barcode: the constructor seeds a Product and a
 * ProductDynamic with the same barcode and an empty item list. canLoad lets an API run only if no
 * API of its group has been recorded and the API accepts this product. Follow-up requests gathered
 * in the inherited map are added and submitted through ProductTask.
 */
package com.zalmetia.task.response;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.product.ProductDataApi;
import com.zalmetia.model.product.ProductDynamic;
import com.zalmetia.model.product.ProductDynamicItem;
import com.zalmetia.task.ProductTask;

import java.util.ArrayList;

public class ProductResponse extends DataApiResponse {
    public Product product;
    public ProductDynamic productDynamic;
    public DataResponse<ProductDynamicItem> dynamicResponse;
    public ProductResponse(String Barcode){
        product =new Product();
        product.Barcode=Barcode;
        productDynamic=new ProductDynamic();
        productDynamic.Barcode=Barcode;
        productDynamic.items=new ArrayList<>();
    }

    @Override
    public boolean canLoad(DataApi dataApi) {
        return super.canLoad(dataApi) && dataApi.canLoad(product);
    }

    public void addSuccessingRequestApi(ProductDataApi productDataApi, String barcode){
        ProductTask.addSuccessingRequestApi(hmSuccessingRequestApis, productDataApi, barcode);
    }

    public void submitSuccessingRequestApi(){
        ProductTask.submitSuccessingRequestApi(hmSuccessingRequestApis);
    }
}
