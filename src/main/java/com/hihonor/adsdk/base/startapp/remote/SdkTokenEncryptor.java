/*
 * Produces a token by encrypting a JSON payload of the current time in milliseconds and the
 * process uid with AES-GCM. generateToken builds the payload, and encrypt derives the key through
 * buildKey and returns Base64 of the random IV followed by the ciphertext and tag. Any failure
 * along this path gives an empty string instead of an exception.
 */
package com.hihonor.adsdk.base.startapp.remote;

import android.content.Context;

import com.hihonor.adsdk.common.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK令牌生成辅助类。
 * 使用硬编码密钥对 {uid, ts} 进行 AES-GCM 加密。
 * 密钥由 keyA 与 keyB 逐字节异或得到。
 */
public class SdkTokenEncryptor {
    private static final String LOG_TAG = "SdkTokenEncryptor";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * IV length in bytes; a reader of the token must split off the first 12 decoded bytes as the
     * IV.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag length in bits, which is 16 bytes that the cipher appends after the ciphertext.
     */
    private static final int GCM_TAG_LENGTH = 128;
    /**
     * Read once when the class loads, so every token from this process carries the same uid.
     */
    private static final int UID = android.os.Process.myUid();

    // ---------------------------------------------------------------
    // buildKey() 在运行时恢复 32 字节的 AES-256 密钥。
    // 密钥材料为占位值，需替换为实际密钥。
    // ---------------------------------------------------------------
    private static final byte[] KEY_A = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };
    /**
     * Must be at least as long as KEY_A, since buildKey indexes it by KEY_A's length; a shorter
     * array throws, and generateToken turns that into an empty token.
     */
    private static final byte[] KEY_B = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };

    private SdkTokenEncryptor() {
        // Hidden constructor to prevent instantiation
    }

    /**
     * Rebuilt on every encrypt call, and the key length equals KEY_A's length; AES accepts only
     * 16, 24 or 32 bytes, and any other length makes cipher.init fail.
     */
    private static SecretKeySpec buildKey() {
        byte[] raw = new byte[KEY_A.length];
        for (int i = 0; i < KEY_A.length; i++) {
            raw[i] = (byte) (KEY_A[i] ^ KEY_B[i]);
        }
        return new SecretKeySpec(raw, "AES");
    }

    public static String generateToken(Context context) {
        // A null context gives an empty string after logging, and no payload is built.
        if (context == null) {
            Logger.e(LOG_TAG, "context is null");
            return "";
        }

        try {
            String payload = buildPayload(context);
            return encrypt(payload);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "generateSdkToken failed: " + e.getMessage());
            return "";
        }
    }

    private static String buildPayload(Context context) throws JSONException {
        JSONObject payload = new JSONObject();

        long nowTs = System.currentTimeMillis();
        // Both values are stored as strings, so a timestamp of 1234567890123 appears as
        // "1234567890123".
        payload.put("ts", String.valueOf(nowTs));
        payload.put("uid", String.valueOf(UID));
        return payload.toString();
    }

    // Output is Base64(iv || ciphertext).
    private static String encrypt(String plaintext) throws Exception {
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A fresh random IV for each call makes tokens differ between calls, even for an equal
        // payload.
        new SecureRandom().nextBytes(iv);

        SecretKeySpec key = buildKey();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_LENGTH, iv));

        byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));

        // Length is 12 + payload bytes + 16; for example, 40 payload bytes give 68 bytes, which
        // Base64 encodes to 92 characters.
        byte[] combined = new byte[iv.length + ciphertext.length];
        System.arraycopy(iv, 0, combined, 0, iv.length);
        System.arraycopy(ciphertext, 0, combined, iv.length, ciphertext.length);

        return Jdk11Base64.getEncoder().encodeToString(combined);
    }

}
