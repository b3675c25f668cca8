/*
 * Maps encryption levels to path-name strings. Any unmatched name, for example "abc", resolves to
 * NO_ENCRYPT.
 */
package com.hikvision.hikconnect.sdk.data.sharedpreference

enum class EncryptType(internal val pathName: String) {
    NO_ENCRYPT("no_encrypt"),
    USER_LEVEL("user_encrypt"),
    SYSTEM_LEVEL("system_encrypt");

    companion object {
        fun fromPathName(pathName: String): EncryptType {
            return EncryptType.values().firstOrNull { it.pathName == pathName } ?: NO_ENCRYPT
        }
    }
}
