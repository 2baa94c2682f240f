/*
 * Two static string helpers, one for AES encryption and one for MD5 hashing, that share no state
 * and can be called in any order. encrypt uses the UTF-8 bytes of the constant as the AES key,
 * runs AES/ECB/PKCS5Padding on the UTF-8 bytes of the text and Base64-encodes the result with no
 * line breaks. Any failure, including a null text, is swallowed, so encrypt returns null. getMd5
 * returns the 32-character lowercase hex digest, or an empty string on failure.
 */
package com.zalmetia.http.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdvancedEncryption {
    private static final String password = "YOUR_AES_KEY_16B";

    /**
     * AES 对称加密
     */
    public static String encrypt(String text) {
        String result = null;
        try {
            byte[] key = password.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] cipherText = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            result = Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Reads the text with the platform default charset, unlike encrypt, which always uses UTF-8.
     */
    public static String getMd5(String plainText) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuilder buf = new StringBuilder(32);
            for (byte value : b) {
                // Bytes are signed, so negative values are shifted into 0..255; for example, -16
                // becomes 240, giving "f0".
                i = value;
                if (i < 0)
                    i += 256;
                // Pads single-digit values so every byte yields two characters; for example, 10
                // becomes "0a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();

        } catch (Throwable ignored) {
        }
        return re_md5;
    }
}
