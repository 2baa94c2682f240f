package com.zalmetia.code.detail;

import com.google.gson.Gson;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;

public class UrlResult {
	public String url;
    public int whitetype;
    public String words;
    public String WordingTitle;
    public String Wording;
    public int eviltype;
    public String ICPSerial;
    public String Orgnization;
    public int subLevel;
    
    /**
     * A null urlString throws inside the first try; the exception is caught and the method returns
     * null.
     */
    public static UrlResult getUrlResult(String urlString) {
    	
    	String result = null;
    	try {
    		
    		if(!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
    			
    			urlString = "http://" + urlString;
    		}
    		
    		CharSequence response = HttpHelper.downloadViaHttp("http://cgi.urlsec.qq.com/index.php?m=check&a=check&url=" + URLEncoder.encode(urlString, "utf-8"), HttpHelper.ContentType.TEXT, "https://guanjia.qq.com/online_server/result.html");
    		if(response != null && response.length() > 0) {
    			
    			result = response.toString();
    		}
    	}
    	catch(Throwable e) {
    		
    	}
    	
    	if(result != null && result.trim().length() > 0) {
    		
			try {
				
				final String parent = "\"results\":{";
				final int start = result.indexOf(parent);
				if(start >= 0) {
					
					// offset 10 points at the opening brace, so the extracted object keeps its braces
					int end = result.substring(start+10).indexOf("}");
					// end is the index of the first closing brace after the opening one. For
					// example, {"a":1} gives end 6, so the substring covers the opening brace
					// through that closing brace.
					if(end > 0) {
						
						result = result.substring(start+10, start+11+end);
						
						if(result != null && result.trim().length() > 0) {
							
					    	Gson gson = new Gson();
					    	return gson.fromJson(result, UrlResult.class);
			    		}
					}
				}
			} catch (Throwable e) {
				
			}
    	}
    	
    	return null;
    }
    
    /**
     * Returns false for exactly three whitetype codes and true for any other value, including the
     * default zero.
     */
    public boolean isSafe() {
    	
    	return !(this.whitetype == 0x0d || this.whitetype == 0x02 || this.whitetype == 0x7d1);
    }

    public int getWhitetype() {
    	return whitetype;
    }

    public int getSubLevel() {
    	return subLevel;
    }

    public String getWords() {
    	return words;
    }

    public String getWording() {
    	return Wording;
    }

    public int getEviltype() {
    	return eviltype;
    }

    public String getICPSerial() {
    	return ICPSerial;
    }

    public String getOrgnization() {
    	return Orgnization;
    }
}
