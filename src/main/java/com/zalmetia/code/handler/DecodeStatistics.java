/*
 * Records a decoded barcode for statistics. Construction reports an event named by source to two
 * analytics libraries and, when enabled, sends the scan's details to a remote service. The upload
 * starts only if a Code with a result and a non-null source was given, and only when ConfigManager
 * reports statistics on and a network present. It runs in DecodeTask off the main thread. Every
 * failure is passed to StatService.reportException, and failures of that report are dropped.
 */
package com.zalmetia.code.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

public class DecodeStatistics {

    private Context context;
    private Code code;
    private String source = "";
    
    public DecodeStatistics(Context context, Code code, String source) {
        this.context = context;
        this.code = code;
        this.source = source;
        // The same guard is repeated in doInBackground, since the task reads these fields later on
        // another thread.
        if (code != null && code.getResult() != null && source != null) {
            loadDecode();
        }
        try {
            // Runs even when code is null; a failure here is reported but does not stop the second
            // analytics call below.
            MobclickAgent.onEvent(context, source);
        } catch(Exception e) {
            try {
                StatService.reportException(context, e);
            } catch (Exception et) {
            }
        }
        
        try {
            StatService.trackCustomEvent(context, source);
        } catch(Exception e) {
            try {
                StatService.reportException(context, e);
            } catch (Exception et) {
            }
        }
    }

    private void loadDecode() {
        if (ConfigManager.getStatistics(context) && ConfigManager.isNetWork(context)) {
            DecodeTask task = new DecodeTask();
            // Before Honeycomb execute() already runs tasks in parallel; from Honeycomb on it uses
            // one serial executor, so a fresh cached pool lets this upload run without queuing
            // behind other AsyncTasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }

    }

    class DecodeTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            if (code != null && code.getResult() != null && source != null) {
                String format = code.getResult().getBarcodeFormat().toString();
                String content = code.getResult().getText();
                // Long content is shortened before it is encrypted into key and sent as the
                // content parameter.
                if (content != null && content.length() > 30)
                    content = content.substring(0, 29);
                // If encryption or encoding throws, key stays empty and the request still goes out
                // with an empty p parameter.
                String key = "";
                try {
                    key = URLEncoder.encode(ConfigManager.encrypt(content), "utf-8");
                } catch (Exception e) {
                    try {
                        StatService.reportException(context, e);
                    } catch (Exception et) {
                    }
                }
                try {
                    // Each text parameter is URL-encoded, or sent empty when null or blank; time
                    // and totalTime are appended as they are. The reply is ignored.
                    HttpHelper.downloadViaHttp("http://www.uquba.net/ProductService.svc/addDecode?p=" 
                            + key + "&source=" 
                            + ((source != null && source.trim().length() > 0) ? URLEncoder.encode(source, "utf-8") : "")
                            + "&type="
                            + (( code.getType() != null && code.getType().trim().length() > 0) ? URLEncoder.encode(code.getType(), "utf-8") : "")
                            + "&decode=" 
                            + ((code.getResult().decode != null && code.getResult().decode.trim().length() > 0) ? URLEncoder.encode(code.getResult().decode, "utf-8") : "")
                            + "&time=" + code.getResult().time
                            + "&content=" 
                            + ((content != null && content.trim().length() > 0) ? URLEncoder.encode(content, "utf-8") : "")
                            + "&format=" 
                            + ((format != null && format.trim().length() > 0) ? URLEncoder.encode(format, "utf-8") : "")
                            + "&totalTime=" + code.getResult().totalTime
                            , HttpHelper.ContentType.TEXT);
                } catch(Exception e) {
                    try {
                        StatService.reportException(context, e);
                    } catch (Exception et) {
                    }
                }
            }
            // The return value is constant, and onPostExecute does nothing with it.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

    }
}
