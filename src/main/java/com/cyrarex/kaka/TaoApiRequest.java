/*
 * Builds a signed request URL. Business fields collected with addDataParam are packed into one
 * JSON string, then identity and timestamp fields are added. The whole map, including the app
 * secret, is signed before the secret is removed and ApiRequest builds the URL. The order of these
 * steps decides which fields the signature covers.
 */
package com.cyrarex.kaka;

import com.cyrarex.kaka.mtop.KakaApiProcesser;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class TaoApiRequest extends ApiRequest {
	
    /**
     * Kept apart from params so they can be serialized together into the single "data" query
     * value.
     */
    protected HashMap<String, String> dataParams = new HashMap<String,String>();
    
	public void addDataParam(String key,String value){
		if(key != null && value != null)
			dataParams.put(key, value);
	}
	
	@Override
	public String generalRequestUrl(String baseUrl) {
	
		// Reading KakaApiProcesser's static fields triggers its class initialization, which calls
		// native methods.
		this.addParams("ttid", KakaApiProcesser.MTOP_TTID);
		if (dataParams.size() > 0){
			processDataParam();
		}
		Date date=new Date();
		// A timestamp already set by the caller is kept; otherwise the current time in
		// milliseconds since the epoch is used.
		if (!params.containsKey("t")){
			this.addParams("t", String.valueOf(date.getTime()));
		}
		this.addParams(KakaApiProcesser.APPKEY, KakaApiProcesser.MTOP_APPKEY);
		this.addParams(KakaApiProcesser.APPSECRET, KakaApiProcesser.MTOP_APPSECRET);
		// Computed after the secret is added so the signature covers it; the secret is then
		// removed so it never appears in the URL.
		String sign = this.getSign();
		this.addParams(KakaApiProcesser.KEY_SIGN,sign);
		if (params.containsKey(KakaApiProcesser.APPSECRET)){
		    params.remove(KakaApiProcesser.APPSECRET);
		}
		if( !params.containsKey(KakaApiProcesser.VERSION_KEY) ){
			params.put(KakaApiProcesser.VERSION_KEY, "*");
		}
		return super.generalRequestUrl(baseUrl);
	}
	
	/**
	 * Stores all data parameters as one JSON object under "data"; for example, content=123 and
	 * type=ean13 become a JSON object with those two string members.
	 */
	protected void processDataParam(){
		JSONObject object = new JSONObject(dataParams);
		this.addParams(KakaApiProcesser.SubTitle, object.toString());		
	}

}
