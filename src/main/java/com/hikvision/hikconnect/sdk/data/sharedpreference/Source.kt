/*
 * Lists the preference storage sources, each carrying its provider URI path segment; fromPathName
 * maps a segment back, returning MEMORY for unrecognised ones.
 */
package com.hikvision.hikconnect.sdk.data.sharedpreference

enum class Source(internal val pathName: String) {
    SECURITY("source_security"),
    LOCAL("source_local"),
    MEMORY("source_memory");

    companion object {
        fun fromPathName(pathName: String): Source {
            values().forEach {
                if (it.pathName == pathName) {
                    return it
                }
            }
            return MEMORY
        }
    }
}
