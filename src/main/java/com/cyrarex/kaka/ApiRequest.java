/*
 * Collects query parameters in a map that always starts with a "v" entry, then turns them into a
 * request URL on a given base. Subclasses add entries before calling the base URL builder, and
 * getSign hands the same map to TaoApiSign.
 */
package com.cyrarex.kaka;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
	
    /**
     * Shared with subclasses, which add, read and remove entries directly; HashMap has no
     * iteration order, so the order of query parameters in built URLs is unspecified.
     */
    protected HashMap<String, String> params = new HashMap<String,String>();

	public ApiRequest(){
		
        // Every request starts with a "v" entry; a later addParams with the same key overwrites
        // it.
        params.put("v","*");
	}
	
	/**
	 * Silently ignores a null key or value; a repeated key replaces the earlier value.
	 */
	public void addParams(String key,String value){
		if(key != null && value != null)
			params.put(key, value);
	}
	
	/**
	 * Returns an empty string for a null or empty base; otherwise buildUpon keeps the base URL's
	 * own query and each map entry is appended as an encoded query parameter.
	 */
	public String generalRequestUrl(String baseUrl){
		String requestUrl = "";
		if(baseUrl == null)
		    return requestUrl;
		if( !(baseUrl != null && baseUrl.length()>0))
		    return requestUrl;

		Uri uri = Uri.parse(baseUrl);
		Uri.Builder builder = uri.buildUpon();
		String path = uri.getPath();
		// With no path, an empty segment is appended so the builder has a path before the query
		// parameters are added.
		if(path == null || path.length() == 0){
			builder = builder.appendPath("");
		}

        Object[] objs = params.entrySet().toArray();
        for(int i=0;i<objs.length;i++) {
            builder = builder.appendQueryParameter(
                    ((Map.Entry<String,String>)objs[i]).getKey(),
                    ((Map.Entry<String,String>)objs[i]).getValue());
        }
		requestUrl = builder.toString();
		return requestUrl;
	}

    /**
     * Signs the current parameter map, so it must be called after every parameter the signature
     * should cover has been added.
     */
    public String getSign(){
        return TaoApiSign.getSign(this.params);
    }
}
