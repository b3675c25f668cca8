/*
 * Reports free storage space from StorageUtils, either raw in bytes or in gibibytes rounded down.
 */
package com.hikvision.hikconnect.sdk.util;

/**
 * 
 * @note Utils for memory
 */
public class MemoryUtil {

    public static String formatTotalMemory() {
        float res = StorageUtils.getAvailableSpace() * 1.0f / (1024 * 1024 * 1024);
        // Rounds down to one decimal: 5,000,000,000 bytes is about 4.657 GiB, floor(46.57) gives
        // 46, so the result is "4.6".
        return Math.floor(10.0 * res) / 10.0 + "";
    }
    
    public static long getTotalMemoryBytes() {
        return StorageUtils.getAvailableSpace();
    }
}
