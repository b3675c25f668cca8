/*
 * Holds one channel's configuration result; every field is a string that starts empty.
 */
package com.hikvision.hikconnect.audioprocess.config.widget

class CustomAudioConfigResultModel {
    var channelId = ""
    var deviceSerial = ""
    var channelName = ""
    var status = ""
    companion object
}
