/*
 * Builds the encrypted device-info payload and recovers the key material it needs from bundled
 * assets. The tool key is recovered by decrypting an image asset and a text asset with the package
 * name bytes through AppKeyUtil.decryptAppKey, then Base64-decoding the result. It is cached in
 * the static sToolKeyRandomKey, which getToolKeyHash and buildDeviceInfo share. buildDeviceInfo
 * digests the raw info, derives an AES key by HMAC over that digest under the tool key, then gzips
 * and AES-GCM encrypts the info and wraps the Base64 output in a JSON envelope. Most failures are
 * logged and turned into null or empty results, and buildDeviceInfo also sets an error code on
 * RiskInfoCollector2.
 */
package com.hihonor.cloudservice.usm.skit.riskinfocollect.proguard;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.hihonor.cloudservice.usm.skit.riskinfocollect.util.AppKeyUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class DeviceInfoHelper {

    private static final String LOCAL_KEY_FILE_NAME = "";

    /**
     * Asset holding the encoded signing secret that getAppSign decrypts; its content goes through
     * Encoder2.decode before decryption.
     */
    private static final String LOCAL_SIGN_FILE_NAME = "honor_rdck_rc_sign.txt";

    /**
     * Asset whose raw bytes are one input to AppKeyUtil.decryptAppKey, for both the tool key and
     * the signing secret.
     */
    private static final String LOCAL_IMG_FILE_NAME = "honordevs_rc.png";

    /**
     * Sent in the JSON envelope and bound into the AES-GCM ciphertext as additional authenticated
     * data. Its first character, read as a hex digit, also sets where insertRandomTag splices its
     * tag, so changing it changes the payload layout.
     */
    private static final String PROTOCOL_VERSION = "108";

    private static final String PROTOCOL = "protocol";

    private static final String DEVICE_INFO_HASH = "deviceInfoHash";

    private static final String DEVICE_INFO = "deviceInfo";

    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * Decrypted tool key, filled on first use by getToolKeyHash or buildDeviceInfo and reused
     * afterwards. It is filled with no lock, so two first calls can both run the decryption.
     */
    public static String sToolKeyRandomKey;

    /**
     * Returns the 32-byte SHA-256 of the tool key's UTF-8 bytes, decrypting and caching the key
     * first if needed; FdidReporter uses it as the FdidCrypto key for the stored id. A null
     * context, an empty key, a missing SHA-256 provider or any thrown error gives null.
     */
    public static byte[] getToolKeyHash(Context context) {
        byte[] hash = null;
        if (context == null) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(sToolKeyRandomKey)) {
                Log.i("", "get sToolKeyRandomKey");
                // The image bytes and the decoded text asset are decrypted with the package name
                // as a third input; the plaintext is itself Base64 text and is decoded once more
                // to get the key string.
                byte[] imgByte = readImageBytes(context);
                byte[] pcn = "com.hihonor.cloudservice.usm.skit.riskinfocollect".getBytes(StandardCharsets.UTF_8);
                byte[] temp = AppKeyUtil.decryptAppKey(imgByte, Encoder2.decode(readAssetText(context, LOCAL_KEY_FILE_NAME)), pcn);
                byte[] decodeTemp = Base64.decode(new String(temp, StandardCharsets.UTF_8), Base64.DEFAULT);
                sToolKeyRandomKey = new String(decodeTemp, StandardCharsets.UTF_8);
            }
            // Copied to a local so the emptiness check and the digest use the same value even if
            // the static field is replaced meanwhile.
            String randomKey = sToolKeyRandomKey;
            if (!TextUtils.isEmpty(randomKey)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    hash = md.digest(randomKey.getBytes(StandardCharsets.UTF_8));
                } catch (NoSuchAlgorithmException e) {
                    Log.i("", "getSHA256Str NoSuchAlgorithmException" + e.getMessage());
                }
            }
            return hash;
        } catch (Throwable e) {
            ErrorLogger.log(e, new StringBuilder("buildk error : "), "");
            return null;
        }
    }

    /**
     * Recovers the signing secret for FdidReporter.buildAuthHeader the same way as the tool key,
     * but from the sign asset, without the second Base64 step and without caching, so each call
     * re-reads both assets. It has no catch of its own: failures propagate, and buildAuthHeader
     * turns them into a null signature.
     */
    public static String getAppSign(Context context) {
        byte[] imgByte = readImageBytes(context);
        byte[] pcn = "com.hihonor.cloudservice.usm.skit.riskinfocollect".getBytes(StandardCharsets.UTF_8);
        byte[] temp = AppKeyUtil.decryptAppKey(imgByte, Encoder2.decode(readAssetText(context, LOCAL_SIGN_FILE_NAME)), pcn);
        return new String(temp, StandardCharsets.UTF_8);
    }

    /**
     * Reads the whole image asset into memory in 8 KB chunks. Returns null for a null context or
     * any read failure, and closes both streams in finally whether or not reading succeeded.
     */
    public static byte[] readImageBytes(Context context) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(LOCAL_IMG_FILE_NAME)) {
            return null;
        }

        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open(LOCAL_IMG_FILE_NAME);

            // 使用ByteArrayOutputStream来读取整个文件的内容
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];
            int bytesRead;

            // read returns -1 only at end of stream; writing just bytesRead bytes keeps a short
            // last chunk from adding stale buffer contents.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            return byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            Log.i("", "get ImageByte Exception " + e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.i("", "getImageByte InputStream IOException  " + e.getMessage());
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Log.i("", "getImageByte ByteArrayOutputStream IOException " + e.getMessage());
                }
            }
        }
    }

    /**
     * Splices four random alphanumeric characters into base at the index given by
     * PROTOCOL_VERSION's first character as a hex digit. For "108" that index is 1, so "abcd"
     * becomes "a" + tag + "bcd". If the index is not inside base, for example when base is empty,
     * base is returned unchanged.
     */
    public static String insertRandomTag(String base) {
        int position = Character.digit(PROTOCOL_VERSION.charAt(0), 16);
        if (position >= 0 && position < base.length()) {
            Random random;
            try {
                // If the factory throws RandomSourceException, a plain java.util.Random picks the
                // tag characters instead.
                random = SecureRandomFactory.newSecureRandom();
            } catch (RandomSourceException e) {
                random = new Random();
            }
            StringBuilder randomString = new StringBuilder(4);
            String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            for (int i = 0; i < 4; i++) {
                int index = random.nextInt(characters.length());
                randomString.append(characters.charAt(index));
            }
            String result = randomString.toString();
            base = base.substring(0, position) + result + base.substring(position);
        }
        return base;
    }

    /**
     * Returns length random bytes, or null when length is zero or negative. It tries
     * NativePRNGNonBlocking, then the strong instance on API 26 and later, and finally the default
     * SecureRandom, so the array is filled even when the named algorithms are missing. Callers use
     * 12 bytes for the GCM IV and 16 for the request nonce.
     */
    public static byte[] randomBytes(int length) {
        if (length <= 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        SecureRandom secureRandom = null;
        try {
            secureRandom = SecureRandom.getInstance("NativePRNGNonBlocking");
        } catch (NoSuchAlgorithmException e) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    secureRandom = SecureRandom.getInstanceStrong();
                }
            } catch (NoSuchAlgorithmException e2) {
                Log.i("", "random found exception ");
            }
        }
        if (secureRandom == null) {
            // 回退到默认实现，避免返回全零字节
            secureRandom = new SecureRandom();
        }
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * Turns the collected info string rst into the JSON envelope {protocol, deviceInfoHash,
     * deviceInfo}. The HMAC key is the tool key joined to a fixed marker and the package name.
     * HMAC-SHA256 of rst's md5Hex digest under that key gives 32 bytes, and the first 16 become
     * the AES-128 key, so the key depends on the content of rst. The error codes are 9101 for
     * empty rst, 9102 for a short MAC, 9103 for empty Base64 and 9104 for any thrown error; each
     * of these returns an empty string.
     */
    public static String buildDeviceInfo(Context context, String rst) {
        if (TextUtils.isEmpty(rst)) {
            RiskInfoCollector2.errorCode = "9101";
            return "";
        }
        try {
            if (TextUtils.isEmpty(sToolKeyRandomKey)) {
                Log.i("", "get sToolKeyRandomKey");
                byte[] imgByte = readImageBytes(context);
                byte[] pcn = "com.hihonor.cloudservice.usm.skit.riskinfocollect".getBytes(StandardCharsets.UTF_8);
                byte[] temp = AppKeyUtil.decryptAppKey(imgByte, Encoder2.decode(readAssetText(context, LOCAL_KEY_FILE_NAME)), pcn);
                byte[] decodeTemp = Base64.decode(new String(temp, StandardCharsets.UTF_8), Base64.DEFAULT);
                sToolKeyRandomKey = new String(decodeTemp, StandardCharsets.UTF_8);
            }

            String keyRst = sToolKeyRandomKey + "@HONORRISK@" + "com.hihonor.cloudservice.usm.skit.riskinfocollect";
            byte[] keyRstBytes = keyRst.getBytes(StandardCharsets.UTF_8);

            // The same hex digest is both the HMAC input and the deviceInfoHash field. If
            // hmacSha256Bytes returns null, the length check below throws and the catch reports
            // 9104.
            String md5Hex = md5Hex(rst);
            byte[] macRst = hmacSha256Bytes(md5Hex, keyRstBytes);
            // A fresh 12-byte IV is drawn on each call and written in front of the ciphertext, so
            // it travels with the payload.
            byte[] iv = randomBytes(12);
            if (macRst.length < 16) {
                Log.i("", "macRstKey length less than 16 ");
                RiskInfoCollector2.errorCode = "9102";
                return "";
            }
            byte[] macRstKey = new byte[16];
            System.arraycopy(macRst, 0, macRstKey, 0, macRstKey.length);

            byte[] zipRst = GzipCompressor.compress(rst);
            // GCM with a 128-bit tag appends 16 tag bytes. The AAD is the protocol version, so
            // decrypting under a different version string fails authentication. The provider is
            // requested by name, and a device without it throws, which ends in 9104.
            Cipher ci = Cipher.getInstance("AES/GCM/NoPadding", "AndroidOpenSSL");
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            SecretKeySpec key = new SecretKeySpec(macRstKey, "AES");
            ci.init(Cipher.ENCRYPT_MODE, key, spec);
            ci.updateAAD(PROTOCOL_VERSION.getBytes(StandardCharsets.UTF_8));
            byte[] cipherText = ci.doFinal(zipRst);
            // iv + 结果
            byte[] ivAndCipher = Arrays.copyOf(iv, iv.length + cipherText.length);
            System.arraycopy(cipherText, 0, ivAndCipher, iv.length, cipherText.length);
            String base = Base64.encodeToString(ivAndCipher, Base64.DEFAULT);
            if (TextUtils.isEmpty(base)) {
                Log.i("", "base64 is empty ");
                RiskInfoCollector2.errorCode = "9103";
                return "";
            }
            // Base64.DEFAULT wraps lines, so the newlines are removed first; deviceInfo then
            // becomes one continuous string with the four-character tag at index 1.
            String randomBase = insertRandomTag(base.replace("\n", ""));

            JSONObject json = new JSONObject();
            json.put(PROTOCOL, PROTOCOL_VERSION);
            json.put(DEVICE_INFO_HASH, md5Hex);
            json.put(DEVICE_INFO, randomBase);
            // JSONObject escapes '/' as "\/". Removing every backslash restores Base64 slashes,
            // and none of the three values holds characters that need other escapes.
            return json.toString().replaceAll("\\\\", "");
        } catch (Throwable e) {
            Log.i("", "getDeviceInfo exception " + e.getMessage());
            RiskInfoCollector2.errorCode = "9104";
            return "";
        }
    }

    /**
     * Digests the UTF-8 bytes and renders them as a positive BigInteger in base 16. Leading zero
     * nibbles are dropped, so a digest whose first byte is 0x0a loses its leading '0'. Null or
     * empty input and digest or encoding failures give an empty string.
     */
    public static String md5Hex(String originalStr) {
        byte[] md5Rst;
        String md5Hex;
        // md5
        if (TextUtils.isEmpty(originalStr)) {
            Log.e("", "");
            md5Hex = "";
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("");
                md5Rst = md.digest((originalStr).getBytes("utf-8"));
                BigInteger num = new BigInteger(1, md5Rst);
                md5Hex = num.toString(16);
            } catch (NoSuchAlgorithmException e) {
                Log.i("", "getMD5Str NoSuchAlgorithmException" + e.getMessage());
                md5Hex = "";
            } catch (UnsupportedEncodingException e) {
                Log.i("", "getMD5Str UnsupportedEncodingException" + e.getMessage());
                md5Hex = "";
            }
        }
        return md5Hex;
    }

    /**
     * Signs source with key, both taken as UTF-8, and returns the MAC in Base64.DEFAULT form,
     * which line-wraps rather than using NO_WRAP. An empty key or source returns null; provider
     * and key errors propagate as checked exceptions.
     */
    public static String hmacSha256Base64(String key, String source) throws InvalidKeyException, NoSuchAlgorithmException {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(source)) {
            return null;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA256);
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(signingKey);
        byte[] hmac = mac.doFinal(source.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hmac, Base64.DEFAULT);
    }

    /**
     * Returns the raw 32-byte HMAC-SHA256 of source's UTF-8 bytes under key. Null input or any
     * failure returns null, and that includes an empty key array, which SecretKeySpec rejects by
     * throwing.
     */
    public static byte[] hmacSha256Bytes(String source, byte[] key) {
        if (source == null || key == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key, HMAC_SHA256));
            return mac.doFinal(source.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            Log.i("", "" + e.getMessage());
            return null;
        }
    }

    /**
     * Reads a text asset as UTF-8 and joins its lines with no separator, dropping line breaks: an
     * asset holding "ab\ncd" yields "abcd". A null context, an empty name or any failure returns
     * null.
     */
    public static String readAssetText(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            StringBuilder fileContent = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                fileContent.append(line);
            }
            reader.close();
            return fileContent.toString();
        } catch (Throwable e) {
            Log.i("", "getTxtContent Exception " + e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.i("", "getTxtContent InputStream IOException  " + e.getMessage());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.i("", "getTxtContent BufferedReader IOException " + e.getMessage());
                }
            }
        }
    }
}
