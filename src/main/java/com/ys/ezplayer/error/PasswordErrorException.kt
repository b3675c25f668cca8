/*
 * A PlayerException whose error code is always -1.
 */
package com.ys.ezplayer.error

class PasswordErrorException : PlayerException(-1) {
    companion object {
        private const val TAG = "PasswordErrorException"
    }
}
