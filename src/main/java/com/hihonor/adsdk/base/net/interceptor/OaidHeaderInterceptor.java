/*
 * Rewrites outgoing OkHttp requests whose x-oaid-honor header still holds its own name as a
 * placeholder value, putting in the OAID returned by OaidController. If the header holds any other
 * value, or the OAID is empty, the request goes on unchanged. IOExceptions propagate to the
 * caller, while any other exception is logged and the original request proceeds.
 */
package com.hihonor.adsdk.base.net.interceptor;

import android.text.TextUtils;

import com.hihonor.adsdk.base.init.oaid.OaidController;
import com.hihonor.adsdk.common.log.Logger;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OaidHeaderInterceptor implements Interceptor {
    private static final String TAG = "AdsHeaderInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            Headers headers = request.headers();

            // 请求头中的oaid仍为占位值时，尝试替换为实际的oaid
            if (TextUtils.equals(headers.get("x-oaid-honor"), "x-oaid-honor")) {
                String oaid = OaidController.getOaid();
                Logger.info(TAG, "Oaid error, Oaid is empty:" + TextUtils.isEmpty(oaid));

                if (!TextUtils.isEmpty(oaid)) {
                    Headers.Builder headersBuilder = headers.newBuilder();
                    headersBuilder.removeAll("x-oaid-honor");
                    // addUnsafeNonAscii accepts non-ASCII characters in the value, which the
                    // regular add would reject. The removeAll before it leaves exactly one
                    // x-oaid-honor header.
                    headersBuilder.addUnsafeNonAscii("x-oaid-honor", oaid);

                    Headers hds = headersBuilder.build(); // 重新构建新的请求头
                    Request.Builder requestBuilder = request.newBuilder();
                    requestBuilder.headers(hds); // 使用新的请求头替换原始请求的请求头

                    return chain.proceed(requestBuilder.build());
                }
            }
            return chain.proceed(request);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception ex) {
            Logger.error(TAG, "AdsHeaderInterceptor error: " + ex.getMessage());
            return chain.proceed(chain.request());
        }
    }
}
