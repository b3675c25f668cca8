/*
 * Reads and writes a device's custom audio-alarm clips over ISAPI. Each method names the device by
 * @Serial and the pass-through code by @Command, and @Endpoint gives the HTTP method and path.
 * Three GETs read the capabilities, the per-channel audio types and the configuration status, and
 * one PUT writes the configuration. Methods return the parsed reply directly rather than an
 * Observable, and declare Exception.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.isapi.Body;
import com.hikvision.hikconnect.isapi.Command;
import com.hikvision.hikconnect.isapi.Endpoint;
import com.hikvision.hikconnect.isapi.Serial;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.AudioAlarmCapAbilityResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioTypeInfoResp;

/**
 * A device's custom voice clips (the audible alarm's sound per channel), called through the ISAPI
 * emitter; command is the pass-through command code.
 */
public interface CustomAudioApi {

    @Endpoint(method = "GET", url = "/ISAPI/Event/triggers/notifications/AudioAlarm/capabilities?format=json")
    AudioAlarmCapAbilityResp getAlarmHostCap(@Serial String deviceSerial, @Command int command) throws Exception;

    @Endpoint(method = "GET", url = "/ISAPI/Event/triggers/notifications/AudioAlarm/customAudioType?format=json")
    CustomAudioTypeInfoResp getChannelAudioTypeInfos(@Serial String deviceSerial, @Command int command) throws Exception;

    @Endpoint(method = "GET", url = "/ISAPI/Event/triggers/notifications/AudioAlarm/customAudioStatus?format=json")
    CustomAudioConfigStatusResp getAudioConfigStatus(@Serial String deviceSerial, @Command int command) throws Exception;

    @Endpoint(method = "PUT", url = "/ISAPI/Event/triggers/notifications/AudioAlarm/customAudio?format=json")
    CustomAudioConfigResp configCustomAudio(@Serial String deviceSerial, @Command int command,
                                            @Body CustomAudioConfigRequest request) throws Exception;
}
