/*
 * encrypt and decrypt are static and work on their own; getInstance only hands out one shared
 * object. Both use one AES-128 key, built on first use and then reused. Any exception is printed
 * and turned into null, so a non-empty input can come back as null instead of text.
 */
package com.elvoro.iVMS.database.business;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据库中敏感字符串（地址、用户名、密码）的加密与解密：AES/CBC，随机IV置于密文前，Base64编码。
 * 空串与null原样返回。
 */
public class StringEncryptBusiness {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static StringEncryptBusiness instance = null;
    private static SecretKeySpec key = null;

    private StringEncryptBusiness() {
    }

    public static synchronized StringEncryptBusiness getInstance() {
        if (instance == null) {
            instance = new StringEncryptBusiness();
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build the key only once; the key is the first 16
     * bytes of a SHA-256 digest of a fixed string, so it is the same on every run.
     */
    private static synchronized SecretKeySpec getKey() throws Exception {
        if (key == null) {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest("com.elvoro.iVMS.database".getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, 0, 16, "AES");
        }
        return key;
    }

    public static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call makes the same text encrypt to different output each
            // time, so decrypt must read the IV back from the front.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte text pads to one 16-byte block, so out holds 32 bytes and the
            // Base64 result has 44 characters.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return encrypted;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are the IV and the rest is the ciphertext. Input shorter
            // than 16 bytes, bad Base64, or a wrong key or padding all end in null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
