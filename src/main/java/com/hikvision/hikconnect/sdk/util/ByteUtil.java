package com.hikvision.hikconnect.sdk.util;

import java.util.Arrays;

/**
 * Byte array helpers for the device SDK's fixed-size, NUL-padded fields, and for grid maps that
 * pack four cells into each hex character.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The bytes before the first NUL (all of them when there is none).
     */
    public static byte[] trimNulBytes(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                return Arrays.copyOf(bytes, i);
            }
        }
        return bytes;
    }

    /**
     * Writes the four bits of the hex character into bits[0..3], highest bit first (one byte per
     * bit, 0 or 1); a character that is not hex gives four zeros.
     */
    public static void charToBits(byte[] bits, char c) {
        int value = Character.digit(c, 16);
        if (value < 0) {
            value = 0;
        }
        for (int i = 0; i < 4; i++) {
            bits[i] = (byte) ((value >> (3 - i)) & 1);
        }
    }

    /**
     * The hex character (lower case) of bits[0..3], highest bit first; any non-zero byte counts as
     * 1.
     */
    public static char bitsToChar(byte[] bits) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 1) | (bits[i] != 0 ? 1 : 0);
        }
        return Character.forDigit(value, 16);
    }
}
