/*
 * Provides hex conversion, SHA-256 and MD5 digests, AES/CBC encryption to and from hex text, and a
 * signature built from nested SHA-256 hashes. The digest and AES helpers catch their own
 * exceptions, log them and return null, and bytesToHex turns a null digest into an empty string,
 * so callers get "" or null rather than an exception. AES.encrypt emits upper-case hex that
 * AES.decrypt reads back through hexToBytes.
 */
package com.hikvision.hikconnect.sdk.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 加密类 常用的有：
 * AES -> encrypt:加密 decrypt:解密
 * <p>
 * MD5:摘要算法
 * SHA256:摘要算法
 */
public class EncryptUtils {

    /**
     * Parses two hex characters per byte, upper or lower case, and ignores an odd trailing
     * character. Example: "0AFF" gives {0x0A, (byte) 0xFF}, because Integer 255 narrows to -1. A
     * pair that is not hex throws NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length() / 2;
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return b;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The & 15 after the shift drops sign extension, so byte -1 yields indexes 15 and 15,
            // giving "FF".
            stringBuffer.append("0123456789ABCDEF".charAt((bytes[i] >> 4) & 15)).append("0123456789ABCDEF".charAt(bytes[i] & 15));
        }
        return stringBuffer.toString();
    }

    public static String bytesToLowerHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Same conversion as bytesToHex but lower case: byte 0x3C gives "3c".
            stringBuffer.append("0123456789abcdef".charAt((bytes[i] >> 4) & 15)).append("0123456789abcdef".charAt(bytes[i] & 15));
        }
        return stringBuffer.toString();
    }

    public static String generateRandomHash() {
        // The UUID without dashes is 32 hex characters; the result is 64 upper-case hex
        // characters.
        return SHA256.hash(UUID.randomUUID().toString().replace("-", ""));
    }

    public static String generateSignature(String userName, String salt, String salt2, String password) {
        // Two rounds: inner is the lower-case SHA-256 of userName+salt+password, and the result is
        // the lower-case SHA-256 of userName+salt2+inner. Swapping salt and salt2 gives a
        // different signature.
        return SHA256.hash((userName + salt2 + SHA256.hash(userName + salt + password).toLowerCase())).toLowerCase();
    }

    //RSA 是一种非对称加密算法，在公开密钥加密和电子商业中被广泛使用。
    public static class RSA {
        private static final String ALGORITHM = "RSA";

    }

    //SHA256除了提供完整性保护之外，作数字签名之用，但是所消耗的时间较长
    public static class SHA256 {
        private static final String ALGORITHM = "SHA256";
        public static String hash(String hashStr) {
            // null or empty input is returned unchanged rather than hashed; other input is encoded
            // with the platform default charset.
            if (TextUtils.isEmpty(hashStr)) {
                return hashStr;
            }
            return EncryptUtils.bytesToHex(digest(hashStr.getBytes()));   //bytes[]转十六进制String
        }
        public static byte[] digest(byte[] input) {
            if (input == null)
                return null;

            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");   //一个生成消息摘要的加密哈希函数
                instance.update(input);
                return instance.digest(); //以二进制数组的形式返回哈希值
            } catch (NoSuchAlgorithmException e) {   //加解密算法异常
                LogUtil.warnThrowable(ALGORITHM, e);
            }
            return null;
        }
    }

    //MD5生成32位摘要，MD5不安全
    public static class MD5 {  //生成128-bit或者说 32位十六进制字符串。
        private static final String ALGORITHM = "MD5";
        public static String hash(String str) {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            return EncryptUtils.bytesToLowerHex(digest(str.getBytes()));
        }  //16进制字符串

        private static byte[] digest(byte[] input) {
            if (input == null) {
                return null;
            }
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(input);
                return instance.digest();
            } catch (NoSuchAlgorithmException e) {
                LogUtil.warnThrowable(ALGORITHM, e);
            }
            return null;
        }
    }

    public static class CryptoProvider extends Provider {
        public CryptoProvider() {
            // Registers the algorithm name SecureRandom.SHA1PRNG against the named implementation
            // class for lookups made through this provider.
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    public static class AES {
        private static final String ALGORITHM = "AES";   //key 为密钥  plainText为要加密的数据
        public static String encrypt(byte[] key, String plainText) {
            byte[] data;
            try {
                data = plainText.getBytes();
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");     //AES加密
                // Mode 1 is Cipher.ENCRYPT_MODE. The IV is a new block-size array, and decrypt
                // builds the same one, so decrypt only reverses output of encrypt made with the
                // same key. A key that is not a valid AES length (16, 24 or 32 bytes) makes init
                // throw, which returns null.
                instance.init(1, secretKeySpec, new IvParameterSpec(new byte[instance.getBlockSize()]));
                data = instance.doFinal(data);
            } catch (Exception e) {
                LogUtil.warnThrowable(ALGORITHM, e);
                return null;
            }
            return EncryptUtils.bytesToHex(data);
        }

        public static String decrypt(byte[] key, String cipherHex) {
            byte[] data;
            try {
                data = EncryptUtils.hexToBytes(cipherHex);   //将字符串编码转化
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or damaged text usually fails the
                // PKCS5 padding check and returns null. The plaintext is rebuilt with the platform
                // default charset.
                instance.init(2, secretKeySpec, new IvParameterSpec(new byte[instance.getBlockSize()]));
                data = instance.doFinal(data);
            } catch (Exception e) {
                LogUtil.warnThrowable(ALGORITHM, e);
                return null;
            }
            return new String(data);
        }
    }

}
