package com.hikvision.hikconnect.sdk.util;

import java.util.Arrays;

/**
 * Byte array helpers for the device SDK's fixed-size, NUL-padded fields.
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
}
