/*
 * Null-tolerant string helpers that answer null input with an empty string, zero, false, true for
 * the blank checks, or a skipped callback, instead of throwing.
 */
package com.hihonor.adsdk.common.util;

public class StringUtils {
    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * Blank means empty after trim(), which strips every char up to U+0020, so a string of U+0000
     * chars is blank here while an em space (U+2003) is not.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static String trimToEmpty(String str) {
        return !isEmpty(str) ? str.trim() : "";
    }

    /**
     * Uses Character.isWhitespace rather than trim(), so the result can differ from isBlank: an em
     * space (U+2003) counts as whitespace here, U+0000 does not.
     */
    public static boolean isWhitespaceOnly(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int length(CharSequence charSequence) {
        if (charSequence == null) {
            return 0;
        }
        return charSequence.length();
    }

    /**
     * Only null and "" fall back to defaultStr; a whitespace-only str such as " " is returned
     * unchanged.
     */
    public static String defaultIfEmpty(String str, String defaultStr) {
        return (str == null || str.isEmpty()) ? defaultStr : str;
    }

    public static boolean contains(String str, String search) {
        // indexOf("") is 0, so an empty search string is found in any non-null str.
        return (str == null || search == null || str.indexOf(search) < 0) ? false : true;
    }

    public static void ifNotEmpty(String str, ValueConsumer<String> valueConsumer) {
        if (str == null || str.isEmpty()) {
            return;
        }
        valueConsumer.accept(str);
    }

    /**
     * Clamps start up to 0 and end down to str.length(), then gives "" when the clamped range is
     * empty; for "hello", (-2, 10) yields "hello" and (3, 2) yields "".
     */
    public static String safeSubstring(String str, int start, int end) {
        if (str != null && !str.isEmpty()) {
            int max = Math.max(0, start);
            int min = Math.min(str.length(), end);
            return max >= min ? "" : str.substring(max, min);
        }
        return "";
    }
}
