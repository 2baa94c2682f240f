/*
 * Wraps one shared OkHttpClient. The instance method request() sends a described HttpRequest and
 * reports status, body and message in a DataResponse; the static download, existence and image
 * helpers return plain values, or null on any failure. Every derived client comes from
 * client.newBuilder(), so it shares the client's pool and ServerInterceptor. request() and close()
 * share call and isClosed under the instance lock, so another thread can cancel a running request.
 */
package com.zalmetia.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP请求。
 * 系统属性zalmetia.server（如http://127.0.0.1:18765）有值时，所有请求发往该地址，保留原路径和参数，
 * 原主机和协议放在X-Original-Host、X-Original-Scheme头中。
 */
public class HttpHelper
{

    public enum ContentType
    {
        HTML, JSON, XML, TEXT
    }

    static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ServerInterceptor())
            .build();

    /**
     * call is the latest in-flight call, kept so close() can cancel it; nothing here resets
     * isClosed, so once closed an instance sends no further requests.
     */
    private Call call;
    private boolean isClosed;

    /**
     * 发送请求：json不为空时提交Json，否则body或params不为空时提交表单，否则GET；
     * 响应的Cookie写回request.cookies
     */
    public DataResponse<String> request(HttpRequest request)
    {
        // Returned as created when the helper was already closed before sending.
        DataResponse<String> response = new DataResponse<>();
        try
        {
            // A malformed URL makes HttpUrl.get throw IllegalArgumentException, which the generic
            // catch turns into Fail.
            HttpUrl url = HttpUrl.get(request.url);
            Request.Builder builder = new Request.Builder().url(url);
            if (request.header != null)
            {
                for (Map.Entry<String, String> item : request.header.entrySet())
                {
                    builder.header(item.getKey(), item.getValue());
                }
            }
            if (request.cookies != null && !request.cookies.isEmpty())
            {
                // header() replaces rather than adds, so a Cookie built from request.cookies
                // overrides any Cookie given in request.header.
                builder.header("Cookie", new HttpCookie().cookiesToString(request.cookies));
            }
            // json takes precedence over body, and body over params: with both json and params
            // set, only the JSON is posted. An empty params map still produces a POST with an
            // empty form.
            if (request.json != null)
            {
                builder.post(RequestBody.create(request.json, MediaType.get("application/json; charset=utf-8")));
            }
            else if (request.body != null)
            {
                builder.post(request.body.build());
            }
            else if (request.params != null)
            {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> item : request.params.entrySet())
                {
                    // Null parameter values are sent as empty strings.
                    body.add(item.getKey(), item.getValue() == null ? "" : item.getValue());
                }
                builder.post(body.build());
            }
            // Timeouts are in milliseconds and apply only to this call's derived client; null
            // keeps the shared client's settings.
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (request.connectTimeout != null)
            {
                clientBuilder.connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (request.readTimeout != null)
            {
                clientBuilder.readTimeout(request.readTimeout, TimeUnit.MILLISECONDS);
            }
            Call newCall = clientBuilder.build().newCall(builder.build());
            // The closed check and the publishing of call share close()'s lock, so a close either
            // stops this call before it is sent or sees the call and cancels it.
            synchronized (this)
            {
                if (isClosed)
                {
                    return response;
                }
                call = newCall;
            }
            try (Response httpResponse = newCall.execute())
            {
                // Cookies are parsed against the original URL, even when the interceptor rerouted
                // the request, and merged by name into request.cookies, so a newer value replaces
                // the old one and the same request object carries them into the next call.
                List<Cookie> cookies = Cookie.parseAll(url, httpResponse.headers());
                if (!cookies.isEmpty())
                {
                    if (request.cookies == null)
                    {
                        request.cookies = new HashMap<>();
                    }
                    for (Cookie cookie : cookies)
                    {
                        request.cookies.put(cookie.name(), cookie);
                    }
                }
                ResponseBody body = httpResponse.body();
                // The body is read for failures too, so an error page's text sits in result next
                // to a message such as "404 Not Found".
                response.result = body == null ? null : body.string();
                if (httpResponse.isSuccessful())
                {
                    response.status = ResponseType.Success;
                }
                else
                {
                    response.message = httpResponse.code() + " " + httpResponse.message();
                }
            }
        }
        catch (InterruptedIOException e)
        {
            // SocketTimeoutException is an InterruptedIOException, so connect and read timeouts
            // map to Timeout; this catch must stay before the generic one.
            response.status = ResponseType.Timeout;
        }
        catch (Exception e)
        {
            // Any other failure, such as a bad URL, a network error or a body read error, maps to
            // Fail.
            response.status = ResponseType.Fail;
        }
        return response;
    }

    /**
     * 取消正在进行的请求
     */
    public void close()
    {
        // Only the latest call is cancelled; a request() that starts after this returns at once
        // without sending anything.
        synchronized (this)
        {
            isClosed = true;
            if (call != null)
            {
                call.cancel();
            }
        }
    }

    public static String downloadViaHttp(String url, ContentType type)
    {
        return downloadViaHttp(url, type, null, 0);
    }

    public static String downloadViaHttp(String url, ContentType type, int timeout)
    {
        return downloadViaHttp(url, type, null, timeout);
    }

    public static String downloadViaHttp(String url, ContentType type, String referer)
    {
        return downloadViaHttp(url, type, referer, 0);
    }

    /**
     * A timeout of 0 keeps the shared client's limits, and a null referer leaves out the Referer
     * header.
     */
    private static String downloadViaHttp(String url, ContentType type, String referer, int timeout)
    {
        Request.Builder builder = newRequest(url).header("Accept", getAccept(type));
        if (referer != null)
        {
            builder.header("Referer", referer);
        }
        return getString(builder, timeout);
    }

    public static String downloadPostHttp(String url, String data)
    {
        return downloadPostHttp(url, data, 0);
    }

    /**
     * 以表单方式提交已编码的参数，如"a=1&b=2"
     */
    public static String downloadPostHttp(String url, String data, int timeout)
    {
        MediaType mediaType = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
        // data must already be form-encoded; null sends an empty body.
        return getString(newRequest(url).post(RequestBody.create(data == null ? "" : data, mediaType)), timeout);
    }

    /**
     * 地址是否可以访问
     */
    public static boolean existsUrl(String url, int timeout)
    {
        // Sends a HEAD request; only a final 2xx status, after OkHttp's default redirect
        // following, counts as true, and any exception, including a bad URL, gives false.
        try (Response response = execute(newRequest(url).head(), timeout))
        {
            return response.isSuccessful();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static Bitmap getImage(String url)
    {
        return getImage(url, 0);
    }

    public static Bitmap getImage(String url, int timeout)
    {
        try (Response response = execute(newRequest(url), timeout))
        {
            ResponseBody body = response.body();
            // decodeStream gives null for bytes that are not an image, so callers get null for
            // both an HTTP failure and undecodable content.
            return response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static Request.Builder newRequest(String url)
    {
        return new Request.Builder().url(url);
    }

    private static String getAccept(ContentType type)
    {
        switch (type)
        {
            case HTML:
                return "text/html,text/*,*/*";
            case JSON:
                return "application/json,text/*,*/*";
            case XML:
                return "application/xml,text/*,*/*";
            default:
                return "text/*,*/*";
        }
    }

    /**
     * Non-2xx responses and exceptions both give null, so callers cannot tell an error status from
     * an unreachable host.
     */
    private static String getString(Request.Builder builder, int timeout)
    {
        try (Response response = execute(builder, timeout))
        {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * timeout为毫秒，0为默认
     */
    private static Response execute(Request.Builder builder, int timeout) throws IOException
    {
        // A positive timeout sets both connect and read limits; for example, 5000 gives a client
        // with 5-second limits, while 0 or a negative value reuses client as is.
        OkHttpClient httpClient = client;
        if (timeout > 0)
        {
            httpClient = client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient.newCall(builder.build()).execute();
    }

    /**
     * 把请求转发到zalmetia.server指定的服务器
     */
    private static class ServerInterceptor implements Interceptor
    {

        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            // Read on every request, so setting or clearing the property affects the next call
            // without rebuilding the client.
            String server = System.getProperty("zalmetia.server");
            if (server == null || server.trim().isEmpty())
            {
                return chain.proceed(request);
            }
            HttpUrl base = HttpUrl.get(server.trim());
            HttpUrl url = request.url();
            // The trailing slash is trimmed to avoid "//": with server path /proxy/ and request
            // path /a/b, basePath is /proxy and the target path is /proxy/a/b. A server with no
            // path has encodedPath "/", so the target path is just /a/b.
            String basePath = base.encodedPath().endsWith("/")
                    ? base.encodedPath().substring(0, base.encodedPath().length() - 1) : base.encodedPath();
            HttpUrl target = base.newBuilder()
                    .encodedPath(basePath + url.encodedPath())
                    .encodedQuery(url.encodedQuery())
                    .build();
            // Scheme, host and port come from the server; method, body and other headers are kept.
            return chain.proceed(request.newBuilder()
                    .url(target)
                    .header("X-Original-Host", url.host())
                    .header("X-Original-Scheme", url.scheme())
                    .build());
        }
    }
}
