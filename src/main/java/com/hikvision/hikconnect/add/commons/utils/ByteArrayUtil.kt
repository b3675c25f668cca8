/*
 * Returns a new array holding only the bytes before the first zero byte; a null input gives an
 * empty array.
 */
package com.hikvision.hikconnect.add.commons.utils

object ByteArrayUtil {
    /**
     * 将0截断
     */
    @JvmStatic
    fun trimAtNull(bs: ByteArray?): ByteArray {
        if (bs == null) {
            return ByteArray(0)
        }
        var length = 0
        // For {5, 7, 0, 9}, counting stops at index 2, so the result is {5, 7}.
        for (b in bs) {
            if (b.toInt() != 0) {
                length++
            } else {
                break
            }
        }
        if (length == 0) {
            return ByteArray(0)
        }
        val ret = ByteArray(length)
        System.arraycopy(bs, 0, ret, 0, length)
        return ret
    }
}
