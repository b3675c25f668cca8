/*
 * An exception that carries an integer errorCode, plus static helpers that move raw error codes
 * into one numbering by adding fixed offsets chosen by range.
 */
package com.ys.ezplayer.error

import com.ys.ezplayer.utils.LogHelper

open class PlayerException(val errorCode: Int) : Exception() {

    companion object {
        private const val TAG = "PlayerException"
        private const val EZSTREAMCLIENT_MAX_ERROR_CODE = 100000
        private const val CASCLIENT_P2P_ERROR = 383000

        @JvmStatic
        fun convertSdkError(errorCode: Int): Int {
            // For example, 12345 falls in 10000..18999 and gives 380000 + 2345 = 382345; 19005
            // gives 383005; 45 gives 260045. Zero, negatives and values from 100000 up are
            // returned unchanged.
            val code = when {
                errorCode > 0 && errorCode < 10000 -> {
                    260000 + errorCode
                }
                errorCode in 10000..18999 -> {
                    380000 + errorCode - 10000
                }
                errorCode in 19000..19999 -> {
                    CASCLIENT_P2P_ERROR + errorCode - 19000
                }
                errorCode in 20000..29999 -> {
                    240000 + errorCode - 20000
                }
                errorCode in 30000..39999 -> {
                    360000 + errorCode - 30000
                }
                errorCode in 40000..49999 -> {
                    460000 + errorCode - 40000
                }
                errorCode in 50000..99999 -> {
                    330000 + errorCode - 50000
                }
                else -> errorCode
            }

            LogHelper.d(TAG, "convertSdkError from:$errorCode to:$code")
            return code
        }

        /**
         * Adds 380000 with no range check, so 5 becomes 380005 (convertNetSdkError likewise adds
         * 330000).
         */
        @JvmStatic
        fun convertCasError(errorCode: Int) = 380000 + errorCode

        @JvmStatic
        fun convertNetSdkError(errorCode: Int) = 330000 + errorCode
    }
}
