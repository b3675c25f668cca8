/*
 * Derives a SHA-256 digest by hashing a string once, then rehashing the lowercase hex text of each
 * digest.
 */
package com.hikvision.ezviz.lib.encypt

import com.hikvision.ezviz.lib.lang.ByteArrayUtil

import java.security.MessageDigest

object SHA256Encry{

    /**
     * 迭代 SHA-256，之后每轮对上一轮摘要的十六进制字符串再做哈希。
     */
    @JvmStatic
    fun hashIterated(prefix: String, iterated: Int): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        var h = digest.digest(prefix.toByteArray())
        // With iterated at 3 this hashes three times; at 1 or less only the first digest is
        // returned.
        if (iterated - 1 > 0) {
            for (i in 0 until iterated - 1) {
                h = digest.digest(ByteArrayUtil.toHex(h).toByteArray())
            }
        }
        return h
    }
}
