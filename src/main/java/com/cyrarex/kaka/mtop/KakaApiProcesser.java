/*
 * Builds request URLs for two remote API calls, a barcode search and a parcel-number lookup. Each
 * method fills a TaoApiRequest with the API name, version, device identifiers and data parameters,
 * then has it produce a URL against the fixed HTTPS base. The app key and secret come from native
 * methods, and callers share one lazily created instance.
 */
package com.cyrarex.kaka.mtop;

import android.content.Context;

import com.cyrarex.kaka.Base64;
import com.cyrarex.kaka.PhoneInfo;
import com.cyrarex.kaka.TaoApiRequest;

public class KakaApiProcesser {
    public static final String KEY_TTID = "ttid";

    public static final String KEY_SIGN = "sign";

    public static final String APPKEY = "appKey";

    public static final String APPSECRET = "appSecret";
    
    public static final String version = "1.0";

    public static final String VERSION_KEY = "v";

    public static final String API_KEY = "api";

    public static final String IMEI = "imei";
    
    public static final String IMSI = "imsi";
    
    public static final String SubTitle = "data";

    public static final String barApi = "mtop.etao.kaka.barcode.search";
    
    private static final String mailApi = "mtop.etao.kaka.mailtrace";

    public static final String GPS_PROVIDER = "gps";

    public static final String TYPE = "type";
    
    public static final String MTOP_API3BASE = "https://api.m.taobao.com/rest/api3.do?";
    /**
     * These initializers run when the class initializes, so the native implementations must
     * already be linked, or initialization throws UnsatisfiedLinkError.
     */
    public static final String MTOP_TTID_KEY = getTtidKey();
    public static final String MTOP_APPKEY = getKey();
    public static final String MTOP_APPSECRET = getSecret();
    /**
     * The ttid is the key followed by "@" and a fixed client tag.
     */
    public static final String MTOP_TTID = KakaApiProcesser.MTOP_TTID_KEY + "@etaohuoyan_android_1.7.5";
    
    private static KakaApiProcesser mInstance = null;
    
    public static String getTtidKey(){
    	return "YOUR_TTID";
    }
    
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static KakaApiProcesser getInstance(){
        if(mInstance == null){
        	mInstance = new KakaApiProcesser();
        }
        return mInstance;
    }
    
    public String searchBarCode(final Context context, String type,
    		String content, String gpsInfo) {
    	TaoApiRequest request = new TaoApiRequest();
        request.addDataParam("content", content);
        request.addDataParam("type", type);
        // A null location is replaced by "0,0", so the gps parameter is always present.
        if (gpsInfo != null) {
            request.addDataParam("gps", gpsInfo);
        } else {
            request.addDataParam("gps", "0,0");
        }
        request.addParams(API_KEY, barApi);
        request.addParams(VERSION_KEY, "2.0");
        String imei = PhoneInfo.getImei(context);
        String imsi = PhoneInfo.getImsi(context);
        // Both identifiers are Base64-encoded from their default-charset bytes, so IMEI "123"
        // becomes "MTIz".
        String imeiEncode = new String(Base64.encodeBase64(imei.getBytes()));
        String imsiEncode = new String(Base64.encodeBase64(imsi.getBytes()));
        request.addParams(IMEI, imeiEncode);
        request.addParams(IMSI, imsiEncode);
    	 return request.generalRequestUrl(MTOP_API3BASE);
    }
    
    public String searchExpress(final Context context, String number){
    	 TaoApiRequest request = new TaoApiRequest();
         request.addParams(KakaApiProcesser.API_KEY, mailApi);
         request.addParams(KakaApiProcesser.VERSION_KEY, "2.0");
         // Unlike the barcode search, this request also carries the natively supplied app key and
         // secret.
         request.addParams(KakaApiProcesser.APPKEY,KakaApiProcesser.MTOP_APPKEY);
         request.addParams(KakaApiProcesser.APPSECRET,KakaApiProcesser.MTOP_APPSECRET);
         // Here the identifiers are sent as returned, without Base64 encoding.
         request.addParams(KakaApiProcesser.IMEI, PhoneInfo.getImei(context));
         request.addParams(KakaApiProcesser.IMSI, PhoneInfo.getImsi(context));
         request.addDataParam("mailNo", number);
         return request.generalRequestUrl(KakaApiProcesser.MTOP_API3BASE);
     }
    

    public static native String getKey();
    
    public static native String getSecret();
}
