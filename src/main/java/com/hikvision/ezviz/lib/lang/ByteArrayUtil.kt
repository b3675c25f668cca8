/*
 * Byte-array helpers that cut an array at its first zero byte and convert bytes to and from
 * lowercase hex text.
 */
package com.hikvision.ezviz.lib.lang

object ByteArrayUtil {

    /**
     * 第一个归零前的所有数据，而不是所有非归零的数据。
     */
    @JvmStatic
    fun trimAtFirstZero(bytes: ByteArray?): ByteArray {
        // A null array and an array whose first byte is zero both give an empty array.
        if (null == bytes) {
            return ByteArray(0)
        }
        var len = 0
        for (b in bytes) {
            if (0.toByte() != b) {
                len++
            } else break
        }
        if (0 == len) {
            return ByteArray(0)
        }
        var msg = ByteArray(len)
        System.arraycopy(bytes, 0, msg, 0, len)
        return msg
    }

    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val sb = StringBuffer()
        for (b in bytes) {
            // Masking with 0xFF makes a negative byte such as -1 print as ff rather than ffffffff,
            // and the zero added below turns 0x0A into 0a.
            val hexString = Integer.toHexString(0xFF and b.toInt())
            if (1 == hexString.length) {
                sb.append("0")
            }
            sb.append(hexString)
        }
        return sb.toString()
    }

    @JvmStatic
    fun hexToBytes(hexString: String): ByteArray {
        // An odd-length string loses its last character, and a pair that is not hex throws
        // NumberFormatException.
        var bytes = ByteArray(hexString.length / 2)
        for (i in bytes.indices) {
            val hexByte = hexString.substring(2 * i, 2 * (i + 1))
            bytes[i] = hexByte.toInt(16).toByte()
        }
        return bytes
    }
}
