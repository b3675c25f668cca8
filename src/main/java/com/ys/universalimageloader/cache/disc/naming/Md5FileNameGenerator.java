package com.ys.universalimageloader.cache.disc.naming;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the disk-cache file of an image after the MD5 of its URI.
 */
public class Md5FileNameGenerator {

    public String generate(String imageUri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, md5).toString(36);
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(imageUri.hashCode());
        }
    }
}
