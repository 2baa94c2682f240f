/*
 * Loads the native decoding library once at class initialization, first by library name and then
 * from a fixed absolute file path, and records success in isLibOk. init then touches
 * KakaApiProcesser's constants only when loading succeeded, because those constants come from
 * native methods.
 */
package com.cyrarex.kaka;

import com.cyrarex.kaka.mtop.KakaApiProcesser;

import java.io.File;

public class KakaApplication  {

    /**
     * True only when one of the two load attempts succeeded; read by init.
     */
    public static boolean isLibOk;

    static{
        try{
            System.loadLibrary("tbdecode");
            isLibOk = true;
        }catch (Throwable e){
            try{
                // Tried only when loading by name threw; if the file is missing or loading it
                // throws, the flag stays false.
                String abc = "/data/data/com.zalmetia/lib/libtbdecode.so";
                if(new File(abc).exists()){
                    System.load(abc);
                    isLibOk = true;
                }else{
                    isLibOk = false;
                }
            }catch (Throwable e2){
                isLibOk = false;
            }
        }
    }

    /**
     * Does nothing when the library did not load; any failure while initializing KakaApiProcesser
     * is swallowed, so callers get no error signal.
     */
    public static void init(){
        if(isLibOk){
            try{
                // Reading the constants forces KakaApiProcesser's static initialization
                String appKey = KakaApiProcesser.MTOP_APPKEY;
                String appSecret = KakaApiProcesser.MTOP_APPSECRET;
                String ttid = KakaApiProcesser.MTOP_TTID;
            }catch (Throwable e){

            }
        }
    }
}
