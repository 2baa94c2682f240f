/*
 * Adds Brotli and gzip support to calls. Outgoing requests get br and gzip added to
 * Accept-Encoding. Responses whose Content-Encoding is exactly br or gzip are decoded as they are
 * read, and their encoding and length headers are dropped. Each instance, including those made by
 * build, registers a version entry with ReportManager when constructed. That entry always has the
 * same key and value, so registering again overwrites the map entry rather than adding one.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategy.IStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.brotli.dec.BrotliInputStream;
import org.json.JSONObject;

/**
 * Brotli strategy.
 */
public class BrotliStrategy extends AbsNetworkStrategy {
    /**
     * Strategy name
     */
    public static final String STRATEGY_NAME = "brotli";

    private static final String TAG = "BrotliStrategy";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String CONTENT_LENGTH = "Content-Length";

    /**
     * Key of the version entry put into ReportManager's shared map.
     */
    private final String EVENT_DATA_DNS_VERSION = "brotli_strategy_version";

    /**
     * default constructor.
     */
    public BrotliStrategy() {
        addStrategyReportInfo();
    }

    @Override
    public IStrategy build(Context context, JSONObject param) {
        // Both the context and the parameters are ignored. The new instance registers its version
        // entry again.
        return new BrotliStrategy();
    }

    @Override
    public String getName() {
        return STRATEGY_NAME;
    }

    @Override
    public Request interceptRequest(Request request) throws IOException {
        NKLogger.d(TAG, "interceptRequest: brotli");
        String oriVal = request.header(ACCEPT_ENCODING);
        NKLogger.d(TAG, "interceptRequest: Accept-Encoding = " + oriVal);

        Request modifiedRequest;
        // Header values are matched exactly. Null gives "br,gzip", "gzip" gives "gzip,br", and any
        // other value such as "deflate" gives "deflate,br,gzip". A value of exactly "br" is left
        // to the base class.
        if (oriVal == null) {
            modifiedRequest = request.newBuilder()
                    .header(ACCEPT_ENCODING, "br,gzip")
                    .build();
        } else if ("br".equals(oriVal)) {
            modifiedRequest = super.interceptRequest(request);
        } else if ("gzip".equals(oriVal)) {
            modifiedRequest = request.newBuilder()
                    .header(ACCEPT_ENCODING, oriVal + ",br")
                    .build();
        } else {
            modifiedRequest = request.newBuilder()
                    .header(ACCEPT_ENCODING, oriVal + ",br,gzip")
                    .build();
        }

        return modifiedRequest;
    }

    @Override
    public Response interceptResponse(Response response) throws IOException {
        NKLogger.d(TAG, "interceptResponse: brotli");
        // Responses that have no body under HTTP rules, such as replies to HEAD or 204 and 304
        // statuses, pass through untouched.
        if (!HttpHeaders.hasBody(response)) {
            return response;
        }

        ResponseBody body = response.body();
        if (body == null) {
            NKLogger.d(TAG, "interceptResponse: response body is null");
            return response;
        }

        // 获取Content-Encoding头（支持br, gzip）
        String contentEncoding = response.header(CONTENT_ENCODING);
        if (TextUtils.isEmpty(contentEncoding)) {
            NKLogger.d(TAG, "interceptResponse: response is not compressed");
            return response;
        }

        BufferedSource source = null;
        // Only the exact values "br" and "gzip" are decoded. A list such as "gzip, br", or any
        // other coding, returns the response unchanged.
        if ("br".equals(contentEncoding)) {
            source = decompressBrotli(body.source());
        } else if ("gzip".equals(contentEncoding)) {
            source = decompressGzip(body.source());
        } else {
            // 不是支持的压缩格式，直接返回原始响应
            return response;
        }

        NKLogger.d(TAG, "interceptResponse: response is compressed: Content-Encoding = " + contentEncoding);
        // Length -1 marks the decoded size as unknown until the stream is read. Content-Encoding
        // and Content-Length are then removed because they describe the compressed bytes, not the
        // decoded body handed on.
        ResponseBody decompressedBody = ResponseBody.create(body.contentType(), -1, source);
        // 删除 header 中与长度相关字段。
        return response.newBuilder()
                .removeHeader(CONTENT_ENCODING)
                .removeHeader(CONTENT_LENGTH)
                .body(decompressedBody).build();
    }

    /**
     * Decompress with Brotli.
     *
     * @param source source
     * @return decompressed source
     * @throws IOException IO exception
     */
    private BufferedSource decompressBrotli(BufferedSource source) throws IOException {
        // Decoding is lazy: compressed bytes are pulled through the Brotli stream only as the
        // returned source is read.
        return Okio.buffer(Okio.source(
                new BufferedInputStream(new BrotliInputStream(source.inputStream()))));
    }

    /**
     * Decompress with GZIP.
     *
     * @param source source
     * @return decompressed source
     * @throws IOException IO exception
     */
    private BufferedSource decompressGzip(BufferedSource source) throws IOException {
        // GzipSource checks the gzip header and the trailer's CRC and size while reading, and
        // throws IOException on a mismatch.
        return Okio.buffer(new GzipSource(source));
    }

    private void addStrategyReportInfo() {
        ReportManager manager = ReportManager.getInstance();
        // addReportInfoProvider calls this lambda at once and copies its map into the shared map.
        // The lambda itself is not stored.
        manager.addReportInfoProvider(() -> {
            Map<String, Object> strategyReportInfo = new HashMap<>();
            strategyReportInfo.put(EVENT_DATA_DNS_VERSION, "1.11.2");
            return strategyReportInfo;
        });
    }
}
