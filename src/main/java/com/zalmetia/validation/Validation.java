/*
 * Static text checks for scanned or parsed strings: precompiled regexes test formats such as
 * phone, email, numbers, colors and barcode symbol sets, product codes are classified by length
 * and a mod-10 check digit, and filters reject blank, symbol-only or placeholder text. The barcode
 * path runs isNumber, then isCheckCode, and falls back to isUPCE, which expands an 8-digit code to
 * 12 digits and reuses isCheckCode. isEms reads its pattern from OperatorInfo's scanning settings
 * on every call. isBlank and isEmpty are the checks written to take null.
 */
package com.zalmetia.validation;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.model.OperatorInfo;

import java.util.regex.Pattern;

public class Validation {

    /**
     * Eleven digits: a leading 1, a second digit other than 0, 1, 2 or 6, then nine more;
     * 13812345678 passes, 12012345678 fails on its second digit.
     */
    private static final Pattern patternPhone = Pattern.compile("^1[^0126][0-9]{9}$");
    private static final Pattern patternEmail = Pattern.compile("^[0-9a-zA-Z]+([\\-._]*[0-9a-zA-Z]+)*@([0-9a-zA-Z]+[\\-_]*[0-9a-zA-Z]+\\.)+[0-9a-zA-Z]+$");
    private static final Pattern patternUrl = Pattern.compile("^(https|http)://", Pattern.CASE_INSENSITIVE);
    private static final Pattern patternNumberOrChar = Pattern.compile("^[0-9a-zA-Z]+$");
    private static final Pattern patternNumberOrCharStart = Pattern.compile("^[0-9a-zA-Z]");
    private static final Pattern patternNumberOrCharEnd = Pattern.compile("[0-9a-zA-Z]$");
    private static final Pattern patternNumber = Pattern.compile("^[0-9]+$");
    private static final Pattern patternNumberSign = Pattern.compile("^-?[0-9]+$");
    private static final Pattern patternNumberEnd = Pattern.compile("[0-9]$");
    private static final Pattern patternDouble = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
    private static final Pattern patternDoubleSign = Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$");
    private static final Pattern patternArgbColor = Pattern.compile("^[0-9a-fA-F]{8}$");
    private static final Pattern patternRgbColor = Pattern.compile("^[0-9a-fA-F]{6}$");
    /**
     * Matches text made only of zeros, colons, dots and hyphens, such as 00:00:00 or 0.0, so an id
     * with no other character counts as invalid.
     */
    private static final Pattern patternInvalidId = Pattern.compile("^[0:.\\-]+$");
    private static final Pattern patternSpecialChar = Pattern.compile("^[\\\\s()\\[\\]{}^\\-+*|$_×―~@#…&/%￥—=<>《》!！?？:：•`·、。，；,.;\"'‘’“”]+$");
    private static final Pattern patternCHZN = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern patternStreetNumber = Pattern.compile("^[0-9]+号?$");

    /**
     * Exactly 20 digits, the first of which is 8.
     */
    private static final Pattern patternDrug = Pattern.compile("^8[0-9]{19}$");
    /**
     * Exactly 17 letters or digits, with no limit on which letters.
     */
    private static final Pattern patternCar = Pattern.compile("^[0-9a-zA-Z]{17}$");

    /**
     * Any run of printable ASCII characters from space to tilde.
     */
    private static final Pattern patternCode128 = Pattern.compile("^[\\x20-\\x7E]+$");
    private static final Pattern patternCode39_93 = Pattern.compile("^[0-9a-zA-Z\\s\\-.*$/+%]+$");
    /**
     * Must start and end with a letter A to D in either case, with at least one digit or one of
     * -:$/.+ between them.
     */
    private static final Pattern patternCodebar = Pattern.compile("^[a-dA-D][0-9\\-:$/.+]+[a-dA-D]$");

    /**
     * Values that isEmptyText treats as empty; the match is on the whole text, ignoring case, so
     * text that merely contains one of these still counts as real.
     */
    private static final String[] emptyChars = {"测试", "未知", "未注明", "其他", "其他类", "其它", "其它类", "有", "无", "无/无", "缺失", "暂无", "暂无数据", "缺失数据",
            "无数据", "无记录", "查无记录", "未查询到数据", "查询无结果", "查询结果为空", "空", "no", "no/no", "null", "empty", "undefined", "test", "0", "0.0", "0.00"};

    // 手机号码格式检测
    public static boolean isPhone(CharSequence text) {
        return patternPhone.matcher(text).matches();
    }

    // 邮箱格式检测
    public static boolean isEmail(CharSequence text) {
        return patternEmail.matcher(text).matches();
    }

    // URL格式检测
    public static boolean isUrl(String text) {
        return patternUrl.matcher(text).find();
    }

    // 字母或者数字
    public static boolean isNumberOrChar(CharSequence text) {
        return patternNumberOrChar.matcher(text).matches();
    }

    // 字母或者数字的开头
    public static boolean isNumberOrCharStart(CharSequence text) {
        // find() with a ^ anchor tests only the first character, so a1-? passes and empty text
        // fails; isNumberOrCharEnd does the same for the last character.
        return patternNumberOrCharStart.matcher(text).find();
    }

    // 字母或者数字的结尾
    public static boolean isNumberOrCharEnd(CharSequence text) {
        return patternNumberOrCharEnd.matcher(text).find();
    }

    // 纯数字
    public static boolean isNumber(CharSequence text) {
        return patternNumber.matcher(text).matches();
    }

    // 带符号的纯数字
    public static boolean isNumberSign(CharSequence text) {
        return patternNumberSign.matcher(text).matches();
    }

    // 数字的结尾
    public static boolean isNumberEnd(CharSequence text) {
        return patternNumberEnd.matcher(text).find();
    }

    // 浮点数
    public static boolean isDouble(CharSequence text) {
        return patternDouble.matcher(text).matches();
    }

    // 带符号的浮点数
    public static boolean isDoubleSign(CharSequence text) {
        return patternDoubleSign.matcher(text).matches();
    }

    // 布尔类型字符串
    public static boolean isBool(String text) {
        // Only the whole words, ignoring case; surrounding spaces make the result false.
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false");
    }

    // 带Alpha颜色
    public static boolean isArgbColor(CharSequence text) {
        return patternArgbColor.matcher(text).matches();
    }

    // 不带Alpha通道值的RGB颜色
    public static boolean isRgbColor(CharSequence text) {
        return patternRgbColor.matcher(text).matches();
    }

    // 无效的ID
    public static boolean isInvalidId(CharSequence text) {
        return patternInvalidId.matcher(text).matches();
    }

    // 特殊字符
    public static boolean isSpecialChar(CharSequence text) {
        return patternSpecialChar.matcher(text).matches();
    }

    public static boolean isHasCHZN(CharSequence text) {
        return patternCHZN.matcher(text).find();
    }

    public static boolean isStreetNumber(CharSequence text) {
        return patternStreetNumber.matcher(text).matches();
    }

    public static boolean isEmptyText(String text) {
        for (String emptyChar : emptyChars) {
            if (text.equalsIgnoreCase(emptyChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a valid check digit, 8, 12 and 13 digits give EAN_8, UPC_A and EAN_13; 14 digits give
     * EAN_13 when they start with 0, in line with getValidProductBarcode dropping that 0, and ITF
     * otherwise. UPC_E is tried only when the plain check digit fails, so an 8-digit code that is
     * valid under both readings comes back as EAN_8.
     */
    public static BarcodeFormat getProductFormat(String text) {
        if (isNumber(text)) {
            if (isCheckCode(text)) {
                if (text.length() == 8) {
                    return BarcodeFormat.EAN_8;
                } else if (text.length() == 12) {
                    return BarcodeFormat.UPC_A;
                } else if (text.length() == 13) {
                    return BarcodeFormat.EAN_13;
                } else if (text.length() == 14) {
                    if (text.startsWith("0")) {
                        return BarcodeFormat.EAN_13;
                    }
                    return BarcodeFormat.ITF;
                }
            } else {
                if (isUPCE(text)) {
                    return BarcodeFormat.UPC_E;
                }
            }
        }
        // Reached for non-numeric text, for a check digit that fails on both readings, or for a
        // valid check digit at another length, such as 10 digits.
        return null;
    }


    /**
     * Follows the same branches as getProductFormat, so it is true for exactly the texts that get
     * a non-null format.
     */
    public static boolean isProductBarcode(String text) {
        if (isNumber(text)) {
            if (isCheckCode(text)) {
                return text.length() == 13 || text.length() == 12 || text.length() == 8 || text.length() == 14;
            } else {
                return isUPCE(text);
            }
        }
        return false;
    }


    /**
     * Only the leading zero of a 14-character text is dropped; no digit or check-digit test is
     * made here.
     */
    public static String getValidProductBarcode(String text) {
        if (text.length() == 14 && text.startsWith("0")) {
            return text.substring(1);
        }
        return text;
    }


    /**
     * A code that does not start with 0 is rejected even if its expanded digits would check.
     */
    public static boolean isUPCE(String text) {
        return text.startsWith("0") && isUPCECheckCode(text);
    }


    /**
     * Treats the last digit as a mod-10 check digit over the rest: digits are weighted 3 and 1
     * alternately, starting with the one just left of the check digit, and the expected digit is
     * (10 - sum mod 10) mod 10. For 96385074, the digits 7, 5, 3 and 9 sum to 24 and 0, 8 and 6
     * sum to 14; 24*3+14 = 86, and (10-6) mod 10 = 4, so it passes.
     */
    public static boolean isCheckCode(String text) {
        if (isNumber(text)) {
            String tmp = text.substring(0, text.length() - 1);
            int len = tmp.length();
            // A one-digit text leaves tmp empty, skips the sum and is compared with the empty
            // string, so it fails.
            if (len > 0) {
                int[] arr = new int[len];
                int odd = 0;
                int even = 0;

                // Index 0 is the rightmost payload digit, so the variable even collects the
                // weight-3 positions counted from the right, not from the left.
                for (int i = 0; i < len; i++) {
                    arr[i] = Integer.parseInt(String.valueOf(tmp.charAt(tmp.length() - i - 1)));
                    if (i % 2 == 0) {
                        even += arr[i];
                    } else {
                        odd += arr[i];
                    }
                }

                int s = (even * 3 + odd) % 10;
                s = (10 - s) % 10;
                tmp = tmp + s;
            }
            return text.equals(tmp);
        }
        return false;
    }


    /**
     * Expands an 8-digit UPC-E code to a 12-digit form and runs isCheckCode on it; the seventh
     * digit decides where the zeros go, and the eighth is kept as the check digit. Every branch
     * builds exactly 12 digits.
     */
    public static boolean isUPCECheckCode(String text) {
        if (text.length() == 8 && isNumber(text)) {
            String n = text.substring(6, 7);
            String k = text.substring(7, 8);
            String real;
            switch (n) {
                case "0":
                case "1":
                case "2":
                    // Digits 0 to 2 go right after the first three digits, followed by four zeros
                    // and then the next three digits.
                    real = text.substring(0, 3) + n + "0000" + text.substring(3, 6) + k;
                    break;
                case "3":
                    real = text.substring(0, 4) + "00000" + text.substring(4, 6) + k;
                    break;
                case "4":
                    real = text.substring(0, 5) + "00000" + text.charAt(5) + k;
                    break;
                // Digits 5 to 9 keep all six leading digits and put four zeros before the seventh
                // digit: 01234565 becomes 012345000065, whose check digit 5 holds.
                default:
                    real = text.substring(0, 6) + "0000" + n + k;
                    break;
            }
            return isCheckCode(real);
        }
        return false;
    }


    /**
     * BarcodeFormat.CODE_128
     */
    public static boolean isCode128(CharSequence text) {
        return patternCode128.matcher(text).matches();
    }

    /**
     * BarcodeFormat.CODE_39/CODE_93
     */
    public static boolean isCode39_93(CharSequence text) {
        return patternCode39_93.matcher(text).matches();
    }

    /**
     * BarcodeFormat.CODABAR
     */
    public static boolean isCodebar(CharSequence text) {
        return patternCodebar.matcher(text).matches();
    }

    /**
     * 是否是有效的商品文本
     *
     * @param text 解析后的字符串
     * @return 是否是有效的信码
     */
    public static boolean isValidProductText(String text) {
        // isBlank runs first, so null and whitespace-only text are rejected before any regex or
        // string comparison touches them.
        if (isBlank(text)) {
            return false;
        }
        if (isSpecialChar(text)) {
            return false;
        }
        if (isEmptyText(text)) {
            return false;
        }
        // These two phrases reject the text if they appear anywhere in it; the four that follow
        // must match the whole text, ignoring case.
        if (text.contains("企业未公开")) {
            return false;
        }
        if (text.contains("错误的条码")) {
            return false;
        }
        if (text.equalsIgnoreCase("详见标识")) {
            return false;
        }
        if (text.equalsIgnoreCase("详见商品")) {
            return false;
        }
        if (text.equalsIgnoreCase("详见包装")) {
            return false;
        }
        if (text.equalsIgnoreCase("无品牌")) {
            return false;
        }
        return true;
    }

    /**
     * 是否是有效的车辆文本
     *
     * @param text 解析后的字符串
     * @return 是否是有效的信码
     */
    public static boolean isValidCarText(String text) {
        // Only the three shared filters apply here, with no extra phrases.
        if (isBlank(text)) {
            return false;
        }
        if (isSpecialChar(text)) {
            return false;
        }
        if (isEmptyText(text)) {
            return false;
        }
        return true;
    }

    /**
     * 是否是有效的药品文本
     *
     * @param text 解析后的字符串
     * @return 是否是有效的信码
     */
    public static boolean isValidDrugText(String text) {
        if (isBlank(text)) {
            return false;
        }
        if (isSpecialChar(text)) {
            return false;
        }
        if (isEmptyText(text)) {
            return false;
        }
        return true;
    }

    /**
     * 是否是有效的物流文本
     *
     * @param text 解析后的字符串
     * @return 是否是有效的信码
     */
    public static boolean isValidExpressText(String text) {
        if (isBlank(text)) {
            return false;
        }
        if (isSpecialChar(text)) {
            return false;
        }
        if (isEmptyText(text)) {
            return false;
        }
        // Compared as whole text, ignoring case; a longer string that contains these phrases is
        // still accepted.
        if (text.equalsIgnoreCase("切换公司&gt;")) {
            return false;
        }
        if (text.equalsIgnoreCase("切换公司")) {
            return false;
        }
        if (text.equalsIgnoreCase("暂无物流信息")) {
            return false;
        }
        return true;
    }

    public static boolean isEms(CharSequence text) {
        // The pattern comes from the shared operator settings and is compiled on every call, so
        // there is no cached copy to go stale.
        String emsReg = OperatorInfo.getInstance().getScanningSetting().EmsRegex;
        // The length test comes after the regex, so empty text that the configured pattern accepts
        // still returns false.
        if (Pattern.compile(emsReg, Pattern.CASE_INSENSITIVE).matcher(text).matches() && text.length() > 0) {
            //检查是否全部相同字符
            char base = text.charAt(0);
            // Becomes true at the first character that differs from the first one; text such as
            // 1111111111, or a single character, leaves it false and is rejected.
            boolean flag = false;
            for (int i = 1; i < text.length(); i++) {
                if (text.charAt(i) != base) {
                    flag = true;
                    break;
                }
            }
            return flag;
        }
        return false;
    }

    public static boolean isDrug(CharSequence text) {
        return patternDrug.matcher(text).matches();
    }

    public static boolean isCar(CharSequence text) {
        return patternCar.matcher(text).matches();
    }

    /**
     * Null, empty and all-whitespace text count as blank, judged per character with
     * Character.isWhitespace.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isBlank, whitespace such as a single space is not counted as empty.
     */
    public static boolean isEmpty(CharSequence text) {
        if (text == null || text.length() == 0) {
            return true;
        }
        return false;
    }

    public static String removeHtmlTags(String str) {
        // Removes anything between < and >, but leaves entities such as "&gt;", which is why
        // isValidExpressText compares against them.
        return str.replaceAll("<[^>]+>", "");
    }

}
