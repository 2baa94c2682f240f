package com.hihonor.adsdk.base.util;

import android.text.TextUtils;

import com.hihonor.adsdk.base.AdConfig;
import com.hihonor.adsdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 堆栈压缩工具类
 *
 */
public class StackTraceCompressor {

    private static final String TAG = "StackTraceCompressor";

    private static final String SDK_PACKAGE_PREFIX = "com.hihonor.adsdk";

    private static final int MAX_LENGTH = 4000;

    private static final String FRAME_SEPARATOR = "|";

    private static final String CLASS_METHOD_SEPARATOR = "#";

    private static final String FILE_LINE_SEPARATOR = ":";

    private StackTraceCompressor() {
    }

    /**
     * 将堆栈字符串压缩为单行字符串
     *
     * @param stackTrace 堆栈字符串
     * @return 压缩后的堆栈字符串
     */
    public static String compressStack(String stackTrace) {
        if (TextUtils.isEmpty(stackTrace)) {
            return "";
        }
        try {
            List<String> segments = new ArrayList<>();
            String[] lines = stackTrace.split(System.lineSeparator());

            int start = -1;
            for (int i = 0; i < lines.length; i++) {
                // Only a line that begins exactly with the prefix matches. An indented line, or
                // one that starts with "at ", does not.
                if (lines[i].startsWith(SDK_PACKAGE_PREFIX)) {
                    start = i;
                    break;
                }
            }

            int maxDepth = AdConfig.stackTraceConfig.getMaxDepth();
            if (start == -1) {
                start = 0;
            }
            int end = Math.min(start + maxDepth, lines.length);

            for (int i = start; i < end; i++) {
                String segment = formatFrame(lines[i]);
                if (!TextUtils.isEmpty(segment)) {
                    segments.add(segment);
                }
            }
            String joined = String.join(FRAME_SEPARATOR, segments);
            // Cuts the joined text by character count, which may split a frame in the middle.
            return joined.length() > MAX_LENGTH ? joined.substring(0, MAX_LENGTH) : joined;
        } catch (Exception e) {
            Logger.warn(TAG, "compressStack error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Formats one frame as class#method[:line]. For example,
     * "com.hihonor.adsdk.a.Foo.bar(Foo.java:42)" becomes "Foo#bar:42". A line with no "(" or no
     * dot before it gives an empty string.
     */
    private static String formatFrame(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }

        int bracketPos = line.indexOf("(");
        if (bracketPos == -1) {
            return "";
        }

        String fullMethodSignature = line.substring(0, bracketPos);

        int lastDotPos = fullMethodSignature.lastIndexOf('.');
        if (lastDotPos == -1) {
            return "";
        }
        String classPath = fullMethodSignature.substring(0, lastDotPos);
        String method = fullMethodSignature.substring(lastDotPos + 1);

        String className = classPath;
        int secondLastDot = classPath.lastIndexOf('.');
        // Keeps only the simple class name. A class path with no dot, or one ending in a dot, is
        // kept whole.
        if (secondLastDot != -1 && secondLastDot < classPath.length() - 1) {
            className = classPath.substring(secondLastDot + 1);
        }

        String lineNumber = "";
        // The colon search starts at "(" so that dots and colons in the signature are not used. If
        // no ")" follows the colon, the first ")" after "(" is used, and text is taken only when
        // that ")" lies after the colon.
        int lineNumStart = line.indexOf(FILE_LINE_SEPARATOR, bracketPos);
        if (lineNumStart != -1) {
            int closeBracket = line.indexOf(")", lineNumStart);
            if (closeBracket == -1) {
                closeBracket = line.indexOf(")", bracketPos);
            }
            if (lineNumStart < closeBracket) {
                lineNumber = line.substring(lineNumStart + 1, closeBracket);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(className)
                .append(CLASS_METHOD_SEPARATOR)
                .append(method);
        // Text such as "Unknown Source" or "Native Method" is not treated as a line number and is
        // left out.
        if (!TextUtils.isEmpty(lineNumber)
                && !"Unknown Source".equals(lineNumber)
                && !"Native Method".equals(lineNumber)) {
            sb.append(FILE_LINE_SEPARATOR).append(lineNumber);
        }
        return sb.toString();
    }

}
