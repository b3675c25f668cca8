package com.hikvision.hikconnect.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * AES with a key made from a text seed (such as the Android id): the key is the MD5 digest of the
 * seed, so only the device whose seed made a value can read it back.
 */
public final class AESUtils {

    private AESUtils() {
    }

    /**
     * Decrypts hex-encoded cipher text made with the seed's key; null when it can't be decrypted.
     */
    public static String decrypt(String seed, String encrypted) {
        return EncryptUtils.AES.decrypt(keyOf(seed), encrypted);
    }

    private static byte[] keyOf(String seed) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(seed).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
