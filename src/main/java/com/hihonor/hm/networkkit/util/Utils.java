/*
 * Stateless static helpers for inspecting OkHttp headers, bodies and responses. One checks
 * Content-Encoding, one dumps headers as text, and one sniffs whether a body looks like plain
 * text. The other two decide whether a response is streamed and whether a media type is textual.
 * None of them share state or need a call order.
 */
package com.hihonor.hm.networkkit.util;

import java.io.EOFException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;

import okio.Buffer;

/**
 * 工具类
 */
public final class Utils {
    public static short PLAINTEXT_CHECK_BYTE_COUNT = 64;

    private Utils() {
    }

    /**
     * 请求和返回端是否是未知格式
     *
     * @param headers headers
     * @return 是否未知格式
     */
    public static boolean bodyHasUnknownEncoding(Headers headers) {
        // An absent header, "identity" or "gzip" (in any case) gives false, while a value such as
        // "br" gives true.
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") && !contentEncoding
                .equalsIgnoreCase("gzip");
    }

    /**
     * Headers转String
     *
     * @param headers headers
     * @return string
     */
    public static String headersToString(Headers headers) {
        StringBuilder builder = new StringBuilder();
        int len = headers.size();

        for (int i = 0; i < len; ++i) {
            // Writes one "name: value" line per header, so repeated names appear once per value.
            // Empty headers give "".
            builder.append(headers.name(i)).append(": ").append(headers.value(i)).append("\n");
        }

        return builder.toString();
    }

    /**
     * 判断请求body内容是否是plainText
     *
     * @param buffer 请求的body的buffer
     * @return 是否是plainText
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most the first 64 bytes into a separate buffer, so the caller's buffer is
            // not consumed.
            buffer.copyTo(prefix, 0L, buffer.size() < 64L ? buffer.size() : 64L);

            // Checks up to 16 code points. A control character that is not whitespace, such as a
            // NUL byte, marks the body as binary, while tabs and newlines pass.
            for (int i = 0; i < 16 && !prefix.exhausted(); ++i) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }

            return true;
        } catch (EOFException e) {
            // This happens when the copied bytes end partway through a multi-byte UTF-8 sequence.
            return false;
        }
    }

    /**
     * 是否流请求
     *
     * @param response response
     * @return 是否流请求
     */
    public static boolean isStreamResponse(Response response) {
        if (response == null) {
            return false;
        }

        // 只考虑常用的几个类型
        List<String> streamMediaTypes = Arrays.asList(
                "application/octet-stream",
                "application/json-stream",
                "text/event-stream",
                "application/x-ndjson"
        );

        // 1. 检查Transfer-Encoding
        if ("chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            // A chunked transfer counts as streaming whatever the content type is.
            return true;
        }

        // 2. 检查Content-Type
        String contentType = response.header("Content-Type");
        if (contentType != null) {
            // 转换为小写后匹配流类型
            for (String mediaType : streamMediaTypes) {
                // Matches by substring after lowercasing, so "Text/Event-Stream; charset=utf-8"
                // counts as streaming.
                if (contentType.toLowerCase().contains(mediaType)) {
                    return true;
                }
            }
        }

        // 3. 检查Content-Length兜底
        return response.body() != null && response.body().contentLength() == -1L;
    }

    /**
     * 判断是否是文本消息
     *
     * @param contentType contentType
     * @return 是否是文本消息
     */
    public static boolean isTextContentType(MediaType contentType) {
        // contentType must be non-null, since its type is read without a check.
        if (contentType.type().equalsIgnoreCase("text")) {
            return true;
        } else if (contentType.type().equalsIgnoreCase("application")) {
            // The subtype must match exactly after lowercasing, so "application/problem+json"
            // returns false.
            String subtype = contentType.subtype().toLowerCase();
            switch (subtype) {
                case "atom+xml":
                case "json":
                case "msword":
                case "pdf":
                case "xhtml+xml":
                case "xml":
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

}
