package com.hikvision.hikconnect.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public final class MD5Util {

    private MD5Util() {
    }

    /**
     * MD5 of the string's UTF-8 bytes.
     */
    public static String getMD5String(String s) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Same digest as {@link #getMD5String(String)}, used as a cache key.
     */
    public static String getStringMd5(String s) {
        return getMD5String(s);
    }

    /**
     * Same digest as {@link #getMD5String(String)}.
     */
    public static String md5(String s) {
        return getMD5String(s);
    }

    /**
     * Same digest as {@link #getMD5String(String)}.
     */
    public static String getMd5(String s) {
        return getMD5String(s);
    }

    /**
     * MD5 of the file's content, or null when the file can't be read.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
