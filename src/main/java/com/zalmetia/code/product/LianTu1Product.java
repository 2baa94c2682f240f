/*
 * Fills a BaseProduct and a new DynamicDetail from a barcode lookup that posts the scanned code
 * and answers in JSON, using the same gap-filling rules as the other product sources: a target is
 * written only when blank, or for price when it holds a zero form. loadProduct decides whether to
 * query, posts the request, parses the reply into LianTu1Product and hands it to fullProduct.
 * Besides text, the reply carries titleSrc, an image of the product name, which fullProduct
 * downloads, scales and stores encoded in product.image when no name or image exists yet.
 */
package com.zalmetia.code.product;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.zalmetia.R;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.image.ImageHandler;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class LianTu1Product {
	public String name;// 商品名
	public String price;// 价格
	public String supplier;  // 制造商  product表中只有厂商没有制造商
	public String guobie;   // 国家
	public String faccode;   //厂商简码
	public String fac_name;  //厂商
	public String fac_status; //商品状态
	public String titleSrc;// 名称图片
	
	/**
	 * The name step runs first, so the title image is only fetched when neither this source nor an
	 * earlier one supplied a name and no image is set.
	 */
	public void fullProduct(Context context, String code, BaseProduct product, DynamicDetail dynamicDetail) {	
		if (name != null && name.length() > 0 && !name.equals(code)) {
			if(product.name == null || product.name.trim().length() <= 0){
				product.name = name;
			}
			if(dynamicDetail.name == null || dynamicDetail.name.trim().length() <= 0){
				dynamicDetail.name = name;
			}
		}
		if((product.name == null || product.name.trim().length() <= 0) 
				&& (product.image == null || product.image.trim().length() <= 0)){
			// Image failures are swallowed so a bad title image never stops the text fields below
			// from being merged.
			try {
	  			if(titleSrc != null && titleSrc.length() > 0){	  				
	  				// The image download uses a fixed 2000 timeout rather than setting.timeout.
	  				Bitmap bm = ImageHandler.clipBitmap(context, HttpHelper.getImage(titleSrc, 2000));
	  				if(bm != null){
	  					int textSize = context.getResources().getDimensionPixelSize(R.dimen.xhtext);
	  					// Scales to the xhtext dimension as height while keeping the aspect ratio;
	  					// e.g. a 300x60 bitmap with textSize 30 becomes 150x30, with integer
	  					// division truncating the width.
	  					bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * textSize / bm.getHeight(), textSize, true);
	  					product.image = ImageHandler.bytesToString(ImageHandler.bitmapToBytes(bm));
	  					// Recycled only after its bytes are encoded, since the string in
	  					// product.image is built from it.
	  					bm.recycle();
	  				}
	  			}
  			} catch (Throwable e) {
  			}
		}
		if(price != null && price.length() > 0 
				&& !price.equals("0") && !price.equals("0.0") && !price.equals("0.00")
				&& !price.equals("￥") && !price.equals("￥0") && !price.equals("￥0.0") && !price.equals("￥0.00")){
			if(product.price == null || product.price.trim().length() <= 0 
					|| product.price.equals("0") || product.price.equals("0.0") || product.price.equals("0.00")
					|| product.price.equals("￥") || product.price.equals("￥0") || product.price.equals("￥0.0") || product.price.equals("￥0.00")){
				product.price = price;
			}
			if(dynamicDetail.price == null || dynamicDetail.price.trim().length() <= 0
					|| dynamicDetail.price.equals("0") || dynamicDetail.price.equals("0.0") || dynamicDetail.price.equals("0.00")
					|| dynamicDetail.price.equals("￥") || dynamicDetail.price.equals("￥0") || dynamicDetail.price.equals("￥0.0") || dynamicDetail.price.equals("￥0.00")){
				dynamicDetail.price = price;
			}
		}
		// supplier is checked before fac_name, so it wins the manu target when both are present.
		if(supplier != null && supplier.length() > 0){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = supplier;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = supplier;
			}
		}
		if(fac_name != null && fac_name.length() > 0){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = fac_name;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = fac_name;
			}
		}
		if(product instanceof Product){
			Product p = (Product)product;
			if(guobie != null && guobie.length() > 0){
				if(p.country == null || p.country.trim().length() <= 0){
					p.country = guobie;
				}
				if(dynamicDetail.country == null || dynamicDetail.country.trim().length() <= 0){
					dynamicDetail.country = guobie;
				}
			}
			if(faccode != null && faccode.length() > 0){
				if(p.manuShortCode == null || p.manuShortCode.trim().length() <= 0){
					p.manuShortCode = faccode;
				}
				if(dynamicDetail.manuShortCode == null || dynamicDetail.manuShortCode.trim().length() <= 0){
					dynamicDetail.manuShortCode = faccode;
				}
			}
			// Only the exact text 有效 marks the item active; any other status leaves both existing
			// flags unchanged.
			boolean b = (fac_status != null && fac_status.trim().length() > 0 && fac_status.equals("有效")) ? true : false;
			if(b){
				p.productStatus = b;
				dynamicDetail.productStatus = b;
			}
		}
	}
	
	/**
	 * Uses the same lookup trigger as the other loaders; the code is posted as the form body
	 * ean=<info> within setting.timeout.
	 */
	public static DynamicDetail loadProduct(Context context, String info, ProductSettings setting, BaseProduct product) {
		DynamicDetail dynamicDetail = new DynamicDetail();
		try {
    		if(setting.priority || ((product.name == null || product.name.trim().length() <= 0) 
    				&& (product.image == null || product.image.trim().length() <= 0)) 
    				|| product.price == null || product.price.trim().length() <= 0 
    				|| product.price.equals("0") || product.price.equals("0.0")){
    			dynamicDetail.isUsed = true;
    			CharSequence content = HttpHelper.downloadPostHttp("http://www.topscan.com/tiaoma/query", "ean=" + info, setting.timeout);
    			if(content != null && content.toString().trim().length() > 0 && !content.equals("false") && content != "false"){
    				Gson gson = new Gson();
    				LianTu1Product lianTu = gson.fromJson(content.toString(), LianTu1Product.class);
    				// A reply is accepted only with a non-blank titleSrc that does not end in a
    				// fixed title= suffix; otherwise isNull stays as created and nothing is
    				// merged, even if name or price came back.
    				if(lianTu != null && lianTu.titleSrc != null && lianTu.titleSrc.trim().length() > 0 
    						&& !lianTu.titleSrc.endsWith("title=dUd3Z3BhS2J3cUk9")){
    					dynamicDetail.isNull = false;
    					lianTu.fullProduct(context, info, product, dynamicDetail);
    				} 					
    			}	
    		}
		} catch (Throwable e) {
			// Read and connect timeouts set isTimeOut; every caught failure stores its message in
			// error and the DynamicDetail is still returned.
			if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException){
				dynamicDetail.isTimeOut = true;
			}
			if(e != null){
				dynamicDetail.error = e.getMessage();
			}
		}
		return dynamicDetail;
	}
}
