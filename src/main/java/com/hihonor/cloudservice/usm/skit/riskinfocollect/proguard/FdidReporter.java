/*
 * Uploads collected device info to a server over HTTPS on one background worker and stores the
 * fingerprint id the server returns. reportFdid caches a font-size index and then queues an
 * FdidUploadTask. That task resolves the server domain through GrsClient, gathers the info via
 * RiskInfoCollector2, signs a canonical string with an HMAC keyed by DeviceInfoHelper's app sign,
 * and posts the body, gzipped when compression succeeds. readResponse decodes an HTTP 200 reply,
 * and parseResponseBean takes the id out of rtdResult. writeFdidToStorage encrypts the id with the
 * tool-key hash, saves it to preferences and a local file, and publishes it in
 * RiskInfoCollector2.uniqueId.
 */
package com.hihonor.cloudservice.usm.skit.riskinfocollect.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class FdidReporter {
    /**
     * buildAuthHeader substitutes the request values into this template before HMAC signing; the
     * timestamp and nonce placeholders tie each signature to one request.
     */
    private static final String AUTHORIZATION_HEADER =
            "${http_method}&${http_url_path}&${http_payload}&appid=${app_id}&timestamp=${current_timestamp}&nonce=${nonce}";

    private static final String HTTP_METHOD = "POST";

    /**
     * This path is signed as part of the canonical string; INIT_URL holds the same path and is
     * what the request URL is built from.
     */
    private static final String HTTP_URL_PATH = "/device/v1/initDeviceInfo";

    private static final String INIT_URL = "/device/v1/initDeviceInfo";

    private static final String APP_ID = "appid";

    /**
     * Sent as the appid part of the authorization header value.
     */
    private static final String APP_NAME = "device_kit";

    private static final String SEQ_NO = "seqNo";

    private static final String SUCCESS = "success";

    private static final String STATUS_CODE = "statusCode";

    private static final String STATUS_MESSAGE = "statusMessage";

    private static final String RTD_RESULT = "rtdResult";

    /**
     * Key inside rtdResult that holds the id written to storage.
     */
    private static final String FDID = "fingerPrintValue";

    private static final String FDID_UPDATE_FLAG = "isUpdateDfid";

    /**
     * The preference holds the encrypted id, never the plain one; the companion key stores the
     * epoch-millisecond time of that write.
     */
    private static final String FDID_STORAGE_SP_KEY_NAME = "spFdid";

    private static final String FDID_STORAGE_SP_KEY_TIME_NAME = "spFdid_last_update_time";

    private static final String HONOR_AUTHORIZATION = "x-honor-authorization";

    private static final String HONOR_TIMESTAMP = "x-honor-timestamp";

    private static final String HONOR_REQUESTID = "x-honor-requestId";

    private static final String HONOR_VERSION = "x-honor-version";

    private static final String HONOR_VERSION_VALUE = "";

    /**
     * Set only when RiskInfoCollector2.errorCode is non-empty, for example 9101 to 9104 from
     * DeviceInfoHelper.buildDeviceInfo.
     */
    private static final String HONOR_ERROR_CODE = "x-honor-errorCode";

    /* 线程池：
     初始化一个核心线程与最大线程为1的线程池，等待队列大小为5
     线程存活时间为0，超出核心数量的空闲线程立即被回收
     时间单位为 毫秒
     拒绝策略，AbortPolicy，队列已满时抛出RejectedExecutionException
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(5), new ThreadPoolExecutor.AbortPolicy());

    /**
     * Returns the Base64 HMAC-SHA256 of the filled template under the app sign, or null if the
     * secret cannot be recovered or signing throws; the upload task aborts on null. payload is the
     * uncompressed body text, so the signature covers the JSON before gzip.
     */
    public static String buildAuthHeader(Context context, String payload, long timestamp, String nonce) {
        String stringToSign = AUTHORIZATION_HEADER
                .replace("${http_method}", HTTP_METHOD)
                .replace("${http_url_path}", HTTP_URL_PATH)
                .replace("${http_payload}", payload)
                .replace("", APP_NAME)
                .replace("${current_timestamp}", "" + timestamp)
                .replace("${nonce}", nonce);
        try {
            String appSignToLocal = DeviceInfoHelper.getAppSign(context);
            String signature = DeviceInfoHelper.hmacSha256Base64(appSignToLocal, stringToSign);
            return signature;
        } catch (Throwable e) {
            ErrorLogger.log(e, new StringBuilder("Auth err : "), "");
            return null;
        }
    }

    /**
     * Returns at once after queueing the upload. On first use it stores the default TextView text
     * size in density-independent units, truncated by the cast: 42 px at density 2.625 gives 16.
     * cachedIndex stays -1 until that happens. A rejection, thrown once five tasks are already
     * waiting behind the running one, is logged and the upload is dropped.
     */
    public static void reportFdid(Context context, String extra1, String extra2, boolean isex) {
        if (context == null) {
            return;
        }
        // 初始化指纹采集工具类 加载字体大小
        if (FontSizeHolder.cachedIndex == -1) {
            TextView sExampleTV = new TextView(context);
            float fontSize = sExampleTV.getTextSize();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float density = metrics.density;
            FontSizeHolder.cachedIndex = (int) (fontSize / density);
        }

        try {
            executor.execute(new FdidUploadTask(context, extra1, extra2, isex));
        } catch (RejectedExecutionException e) {
            Log.i("", "init error: " + e.getMessage());
        }
    }

    /**
     * 解析下发指纹返回值
     *
     * @param responseContent 返回值
     * @return FdidResponse FDID回包实体对象
     */
    public static FdidResponse parseResponseBean(String responseContent) {
        if (TextUtils.isEmpty(responseContent)) {
            Log.i("", "parseBean error : js is null");
            return null;
        }
        try {
            JSONObject root = new JSONObject(responseContent);
            FdidResponse fdidResponse = new FdidResponse();
            root.optString(SEQ_NO);
            root.optBoolean(SUCCESS);
            root.optString(STATUS_CODE);
            root.optString(STATUS_MESSAGE);
            // fingerPrintValue的json的key为rtdResult
            JSONObject rtdResultJson = root.getJSONObject(RTD_RESULT);
            String fdidStr = rtdResultJson.optString(FDID);
            String fdidExpired = rtdResultJson.optString(FDID_UPDATE_FLAG);

            FdidValue value = new FdidValue(fdidExpired, fdidStr);
            fdidResponse.value = value;
            return fdidResponse;
        } catch (Throwable e) {
            Log.i("", "parseBean error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Does nothing unless the response carries a non-empty id. Otherwise it persists the id and
     * sets RiskInfoCollector2.uniqueId under that class's lock. uniqueId is updated even when
     * writeFdidToSp stores nothing because encryption came back empty.
     */
    public static void writeFdidToStorage(Context context, FdidResponse resInfo) {
        if (context == null) {
            return;
        }

        FdidValue value = resInfo.value;
        FdidValue cpValue = value != null ? new FdidValue(value.updateFlag, value.fdid) : null;
        if (cpValue != null && !TextUtils.isEmpty(cpValue.fdid)) {
            FdidValue value2 = resInfo.value;
            FdidValue cpValue2 = value2 != null ? new FdidValue(value2.updateFlag, value2.fdid) : null;
            String fdid = cpValue2.fdid;

            writeFdidToSp(context, fdid);

            FdidValue value3 = resInfo.value;
            FdidValue cpValue3 = value3 != null ? new FdidValue(value3.updateFlag, value3.fdid) : null;

            synchronized (RiskInfoCollector2.class) {
                RiskInfoCollector2.uniqueId = cpValue3.fdid;
            }
        }
    }


    /**
     * 将指纹id存储于sp文件中
     *
     * @param context 应用上下文
     * @param fdid    指纹Id
     */
    private static void writeFdidToSp(Context context, String fdid) {
        if (TextUtils.isEmpty(fdid)) {
            Log.e("", "writeFdidToSp para null.");
            return;
        }
        // The id is encrypted under the 32-byte SHA-256 of the tool key; nothing is stored when
        // encryption yields an empty result.
        byte[] key = DeviceInfoHelper.getToolKeyHash(context);
        String enc = FdidCrypto.encrypt(fdid, key);
        if (!TextUtils.isEmpty(enc)) {
            // The previously stored ciphertext is decrypted with the same key, so
            // LocalFileStore.saveToStorage is told whether the new id equals the old one.
            String fileFdid = FdidCrypto.decrypt((String) PrefsStore.getFromStorage(context),
                    DeviceInfoHelper.getToolKeyHash(context));
            boolean sameFDIDValue = fdid.equals(fileFdid);
            LocalFileStore.saveToStorage(context, sameFDIDValue, enc);
            PrefsStore.put(context, FDID_STORAGE_SP_KEY_NAME, enc);
            PrefsStore.put(context, FDID_STORAGE_SP_KEY_TIME_NAME, Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Reads the body only for HTTP 200, un-gzipping it when the Content-Encoding header is exactly
     * "gzip". Each line is trimmed and the lines are concatenated before parsing. Any other status
     * returns null without reading the body.
     */
    public static FdidResponse readResponse(HttpsURLConnection urlConnection) throws IOException {
        FdidResponse response = null;
        InputStream responseStream = null;
        int responseCode = urlConnection.getResponseCode();
        Log.i("", "FdidReporter responseCode: " + responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            if (TextUtils.equals(urlConnection.getHeaderField("Content-Encoding"), "gzip")) {
                responseStream = new GZIPInputStream(urlConnection.getInputStream());
            } else {
                responseStream = urlConnection.getInputStream();
            }

            try (BufferedReader bufferedReader =
                         new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8))) {
                StringBuilder result = new StringBuilder();
                String oneLine;
                while ((oneLine = bufferedReader.readLine()) != null) {
                    result.append(oneLine.trim());
                }
                response = parseResponseBean(result.toString());
            }
        }
        if (responseStream != null) {
            responseStream.close();
        }
        return response;
    }

    /**
     * Carries one upload's inputs to the executor thread; deviceTag, extraTag and isRetry go
     * unchanged to RiskInfoCollector2.collectRiskInfo.
     */
    public static final class FdidUploadTask implements Runnable {
        public final Context context;
        public final String deviceTag;
        public final String extraTag;
        public final boolean isRetry;

        public FdidUploadTask(Context context, final String extra1, final String extra2, final boolean isex) {
            this.context = context;
            this.deviceTag = extra1;
            this.extraTag = extra2;
            this.isRetry = isex;
        }

        @Override
        public final void run() {
            HttpsURLConnection urlConnection = null;
            try {
                GrsBaseInfo grsBaseInfo = new GrsBaseInfo(context);
                GrsClient grsClient = new GrsClient(context, grsBaseInfo);
                final String serviceName = "com.hihonor.cloudservice.usm.skit.riskserver";
                final String countrySource = "ROOT";
                String domain = grsClient.synGetGrsUrl(serviceName, countrySource);

                if (TextUtils.isEmpty(domain)) {
                    Log.e("", "domain is null");
                    return;
                }

                final URL myUrl = new URL(domain + INIT_URL);
                final Proxy proxy = Proxy.NO_PROXY;
                // The cast requires the resolved domain to use https; a plain http URL would throw
                // ClassCastException, which the last catch logs as an unexpected error.
                urlConnection = (HttpsURLConnection) myUrl.openConnection(proxy);

                // 设置连接超时时间
                urlConnection.setConnectTimeout(60 * 1000);

                // 设置读取超时时间
                urlConnection.setReadTimeout(60 * 1000);

                // 设置请求方式
                urlConnection.setRequestMethod("POST");

                // 发送POST请求需开启输出
                urlConnection.setDoOutput(true);

                // 获取设备信息
                String device = RiskInfoCollector2.collectRiskInfo(
                        context, null, null, null, null, deviceTag, extraTag, isRetry);
                // An empty collection is still posted as "{}", so the request goes out with any
                // error-code header.
                if (TextUtils.isEmpty(device)) {
                    Log.i("", "deviceInfo is null\uff0cupload empty");
                    device = "{}";
                }

                // sign
                long timeStamp = System.currentTimeMillis();
                // 含随机数的nonce
                byte[] nonceBytes = DeviceInfoHelper.randomBytes(16);
                // The same encoded 16 random bytes serve as the nonce in the signed string and as
                // the request id header.
                String nonce = Encoder2.encode(nonceBytes);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                String sign = buildAuthHeader(context, device, timeStamp, nonce);
                if (TextUtils.isEmpty(sign)) {
                    Log.e("", "sign error");
                    return;
                }

                // The header value has the form appid=device_kit,signature=<Base64 HMAC>.
                String authHeader = APP_ID + "=" + APP_NAME + "," + "signature" + "=" + sign;
                urlConnection.setRequestProperty(HONOR_AUTHORIZATION, authHeader);
                urlConnection.setRequestProperty(HONOR_TIMESTAMP, "" + timeStamp);
                urlConnection.setRequestProperty(HONOR_REQUESTID, nonce);
                urlConnection.setRequestProperty(HONOR_VERSION, HONOR_VERSION_VALUE);
                // 请求压缩
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");

                if (!TextUtils.isEmpty(RiskInfoCollector2.errorCode)) {
                    urlConnection.setRequestProperty(HONOR_ERROR_CODE, RiskInfoCollector2.errorCode);
                }

                // 请求体gzip压缩，压缩失败时发送原文
                byte[] bytes = GzipCompressor.compress(device);
                // Content-Encoding and Content-Length are set only when compression produced
                // bytes; the plain-text fallback below goes out without them.
                if (bytes != null && bytes.length > 0) {
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                }
                // Opening the output stream connects and commits the headers, so every
                // setRequestProperty call has to come before this block.
                try (OutputStream outputStream = urlConnection.getOutputStream()) {
                    if (bytes == null || bytes.length <= 0) {
                        bytes = device.getBytes(StandardCharsets.UTF_8);
                    }
                    outputStream.write(bytes, 0, bytes.length);
                }

                // 读取响应
                FdidResponse response = readResponse(urlConnection);

                // A non-200 reply or an unparsable body gives null and leaves the stored id
                // untouched.
                if (response != null) {
                    writeFdidToStorage(context, response);
                }

                Log.i("", "FdidReporter end.");
            } catch (MalformedURLException e) {
                Log.e("", "Invalid URL: " + e.getMessage());
            } catch (IOException e) {
                Log.e("", "I/O error: " + e.getMessage());
            } catch (Throwable e) {
                Log.e("", "Unexpected error: " + e.getMessage());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }
}
