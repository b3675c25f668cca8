package com.hikvision.hikconnect.add

import java.security.MessageDigest

object BatchEncyptionUtil {

    /**
     * 迭代加密
     * @param text 要加密的字符串
     * @param iteration 迭代次数
     * @return 最后一次迭代的结果
     */
    fun digestRepeated(text: String, iteration: Int):ByteArray {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        // The first round hashes the UTF-8 bytes of text. Later rounds hash the lowercase hex text
        // of the previous digest. An iteration of 1 or less gives one digest.
        var digest = messageDigest.digest(text.toByteArray())
        if (iteration-1 > 0) {
            for (i in 0 until iteration-1) {
                digest = messageDigest.digest(bytesToHex(digest).toByteArray())
            }
        }
        return digest
    }
    /**
     * 十六进制字符串转字节数组
     *
     * @param hex ：字符串（长度为字节数组长度 * 2）
     * @return：字节数组
     */
    fun hexStringToBytes(hex: String): ByteArray {
        // An odd trailing character is dropped. Non-hex pairs throw NumberFormatException.
        val result = ByteArray(hex.length / 2)
        for (i in result.indices) {
            val hexInt = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16)
            result[i] = hexInt.toByte()
        }
        return result
    }

    private fun bytesToHex(bytes: ByteArray):String {
        val sb = StringBuffer()
        var byteHex: String
        for (b in bytes) {
            byteHex = Integer.toHexString(b.toInt() and 0xFF)
            // Pads to two digits so every byte is exactly two characters.
            if (byteHex.length == 1) {
                sb.append("0")
            }
            sb.append(byteHex)
        }
        return sb.toString()
    }
}
