/*
 * Builds random strings of 16 characters, each drawn uniformly by SecureRandom from the 62 letters
 * and digits. A new SecureRandom is created on every call.
 */
package com.elvoro.iVMS.base;

import java.security.SecureRandom;

public class StringUtil {

    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final int RANDOM_LENGTH = 16;

    /**
     * 生成随机字符串（字母与数字）
     */
    public static String getRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}
