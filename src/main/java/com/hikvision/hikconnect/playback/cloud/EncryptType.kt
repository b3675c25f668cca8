/*
 * Defines the two match rules used when looking up device channels by serial.
 */
package com.hikvision.hikconnect.playback.cloud

enum class EncryptType {
    HOST,
    CHANNEL;
}
