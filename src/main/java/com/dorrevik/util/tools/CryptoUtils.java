/*
 * Encrypts and decrypts UTF-8 text with AES, using a 128-bit key taken from the first 16 bytes of
 * the SHA-256 of the key string. Ciphertext is carried as Base64 without line breaks.
 */
package com.dorrevik.util.tools;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密, 密钥由字符串生成, 密文为Base64文本
 */
public final class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private CryptoUtils() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // A key string of any length yields a 16-byte AES key, and both directions derive it the
        // same way, so decryption needs the same key string.
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    /**
     * @return 密文, 失败时为空字符串
     */
    public static String encrypt(String key, String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unsupported cipher, yields an empty string instead of an
            // exception.
            return "";
        }
    }

    /**
     * @return 明文, 失败时为空字符串
     */
    public static String decrypt(String key, String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)),
                    "UTF-8");
        } catch (Exception e) {
            // Bad Base64, a padding error or any other failure yields an empty string instead of
            // an exception.
            return "";
        }
    }
}
