/*
 * Static string encryption helpers for text that travels as hex. The DES methods use ECB with a
 * key cut or padded to 8 bytes. The AES methods use CBC with a fresh random 16-byte IV, placed in
 * front of the ciphertext before hex encoding. Each decrypt method expects exactly the hex layout
 * its matching encrypt method produces, and the same key string.
 */
package com.hihonor.hm.httpdns.tencent;

import com.hihonor.hm.httpdns.tencent.encoder.Hex;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypt util
 *
 */
public class EncryptUtil {
    private static final String AES_KEY_ALGORITHM = "AES";
    private static final String DES_KEY_ALGORITHM = "DES";
    private static final String AES_CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";
    private static final String DES_CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";
    /**
     * A single SecureRandom is shared by all calls to generate the AES IVs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtil() {

    }

    /**
     * DES加密.
     *
     * @param str 需要加密的内容
     * @param pass 加密秘钥
     * @return 加密以后的字符串
     * @throws Exception 异常信息
     */
    public static String encryptDES(String str, String pass) throws Exception {
        // The raw DES ciphertext is hex-encoded, so the result holds only hex characters and
        // doubles in length.
        Cipher cipher = Cipher.getInstance(DES_CIPHER_ALGORITHM);
        Key secretKey = new SecretKeySpec(getKey(pass), DES_KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] enBytes = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        byte[] realEnBytes = Hex.encode(enBytes);
        return new String(realEnBytes, StandardCharsets.UTF_8);
    }

    /**
     * DES解密.
     *
     * @param str 需要解密的内容
     * @param pass 解密秘钥，要和加密秘钥一致
     * @return 解密后的字符串
     * @throws Exception 异常信息
     */
    public static String decryptDES(String str, String pass) throws Exception {
        // The input must be the hex produced by encryptDES with the same pass, or decoding or
        // padding checks throw.
        byte[] desBytes = Hex.decode(str);
        Cipher cipher = Cipher.getInstance(DES_CIPHER_ALGORITHM);
        Key secretKey = new SecretKeySpec(getKey(pass), DES_KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decryptBytes = cipher.doFinal(desBytes);
        return new String(decryptBytes, StandardCharsets.UTF_8);
    }

    /**
     * Des 加密需要密钥为8字节，取秘钥前8字节，不足补0.
     *
     * @param sKey 秘钥
     * @return 实际使用的秘钥
     */
    public static byte[] getKey(String sKey) {
        // The key uses the platform default charset, unlike the UTF-8 used elsewhere in this
        // class. A pass of "abc" gives its 3 bytes followed by five zero bytes, and "abcdefghij"
        // keeps only "abcdefgh".
        byte[] src = sKey.getBytes();
        byte[] rst = new byte[8];
        for (int i = 0; i < 8 && i < src.length; i++) {
            rst[i] = src[i];
        }
        // Passing the bytes through SecretKeySpec hands back the same 8 bytes.
        return new SecretKeySpec(rst, "DES").getEncoded();
    }

    /**
     * AES加密.随机IV
     *
     * @param content 需要加密的原文
     * @param aesKey 加密秘钥
     * @return 加密以后的密文
     * @throws Exception 异常信息
     */
    public static String encryptAES(String content, String aesKey) throws Exception {
        byte[] rawData = content.getBytes(StandardCharsets.UTF_8);
        // The key string's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or
        // 32 bytes long or init throws.
        byte[] realKey = aesKey.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(AES_CIPHER_ALGORITHM);
        // A new IV on every call means the same plaintext encrypts to different output each time.
        byte[] nonceBytes = new byte[16];
        RANDOM.nextBytes(nonceBytes);
        IvParameterSpec iv = new IvParameterSpec(nonceBytes);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(realKey, AES_KEY_ALGORITHM), iv);
        byte[] secRawEnData = cipher.doFinal(rawData);
        // The layout is the IV followed by the ciphertext. A 5-byte plaintext pads to 16 bytes,
        // giving 32 bytes in all and 64 hex characters.
        byte[] secRawData = new byte[secRawEnData.length + nonceBytes.length];
        System.arraycopy(nonceBytes, 0, secRawData, 0, nonceBytes.length);
        System.arraycopy(secRawEnData, 0, secRawData, nonceBytes.length, secRawEnData.length);
        byte[] encryptBytes = Hex.encode(secRawData);
        return new String(encryptBytes, StandardCharsets.UTF_8);
    }

    /**
     * AES解密.需要密文拼接了随机IV
     *
     * @param encryptedData 需要解密的密文encryptedData
     * @param aesKey 加密秘钥
     * @return 解密以后的明文
     * @throws Exception 异常信息
     */
    public static String decryptAES(String encryptedData, String aesKey) throws Exception {
        byte[] secRawData = Hex.decode(encryptedData);
        byte[] nonceBytes = new byte[16];
        // The decoded input must hold at least the 16 IV bytes, since a shorter input gives a
        // negative array length.
        byte[] secRawEnData = new byte[secRawData.length - nonceBytes.length];
        System.arraycopy(secRawData, 0, nonceBytes, 0, nonceBytes.length);
        System.arraycopy(secRawData, nonceBytes.length, secRawEnData, 0, secRawEnData.length);
        byte[] realKey = aesKey.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(AES_CIPHER_ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec(nonceBytes);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(realKey, AES_KEY_ALGORITHM), iv);
        byte[] rawData = cipher.doFinal(secRawEnData);
        // The bytes are read as UTF-8, mirroring encryptAES.
        return new String(rawData, StandardCharsets.UTF_8);
    }
}
