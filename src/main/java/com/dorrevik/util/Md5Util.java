/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and hex-encoding the
 * 16-byte result. A read error or a missing algorithm gives an empty string.
 */
package com.dorrevik.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public final class Md5Util {

    private Md5Util() {
    }

    /**
     * @return 文件的MD5, 小写十六进制; 读取失败时为空字符串
     */
    public static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read may fill only part of the buffer, so only the first read bytes go to the
            // digest.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte into 0 to 255, and %02x pads to two
                // digits, so byte 0x0a becomes "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } finally {
            // in is still null when MessageDigest or FileInputStream throws, so close is only
            // called on a stream that was opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }
}
