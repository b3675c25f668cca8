/*
 * Holds one switch whose accessor always returns false.
 */
package com.hikvision.hikconnect.push

object Config {

    fun useOldVersion(): Boolean {
        return false
    }
}
