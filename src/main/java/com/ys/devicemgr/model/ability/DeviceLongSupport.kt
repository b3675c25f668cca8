/*
 * Implements DeviceSupport over the supportExt string passed to LongAbility, turning each support
 * flag into a property that looks up a named key through getInt or getString. Every keyed property
 * except supportUnbind is a get() getter, so its lookup runs again on each read; supportUnbind is
 * read once when the object is built. Many flags have no key here and always return 0, whatever
 * supportExt holds. supportNewTalk depends on supportTalk, so both draw on the same source.
 */
package com.ys.devicemgr.model.ability

/**
 * The key string, not the property name, decides which value is returned, and the two often
 * differ: for example, supportTracking reads support_human_tracking and supportChangeSafePasswd
 * reads support_modify_pwd.
 */
class DeviceLongSupport(supportExt: String?):LongAbility(supportExt),DeviceSupport{

    override val supportActiveDefense: Int get() = getInt( "support_active_defense")
    override val supportAlarmLight: Int get() = getInt("support_alarm_light")
    override val supportLightLinkage: Int get() = getInt("support_light_linkage")
    override val supportLightPirArea: Int get() = getInt("support_light_pir_area")
    override val supportLightAdjust: Int get() = getInt( "support_light_adjust")
    override val supportLightActivityRemind: Int get() = getInt( "support_light_activity_remind")
    override val supportWifiCascade: Int get() = getInt( "support_wifi_cascade")
    override val supportTracking: Int get() = getInt( "support_human_tracking")
    /**
     * Reads supportTalk first, which itself calls getInt("support_talk"), so each read costs one
     * or two lookups. For example, support_talk 3 with support_new_talk 1 gives 0, while
     * support_talk 1 with support_new_talk 1 gives 1.
     */
    override val supportNewTalk: Int get(){
        if (supportTalk == 3){
            // talk type 3 never reports new talk support
            return 0
        }
        // For any talk value other than 3, the support_new_talk key alone decides the result.
        return getInt("support_new_talk")
    }
    override val supportNatPass: Int get() = getInt( "support_nat_pass")
    override val supportReverseDirect: Int get() = getInt( "support_reverse_direct")
    override val supportFullScreenPtz: Int get() = getInt( "support_fullscreen_ptz_12")
    override val supportNoencriptViaAntProxy: Int get() = getInt( "support_noencript_via_antproxy")
    override val supportVolumnSet: Int get() = getInt( "support_volumn_set")
    override val supportReplaySpeed: Int get() = getInt( "support_replay_speed")
    override val supportReplayDownload: Int get() = getInt( "support_replay_download")
    /**
     * This entry comes back as raw text from getString rather than as a number, as do
     * supportResolution, supportModifyDetectorguard, supportLanguage and supportHikCustomVoice.
     */
    override val supportQuickplayWay: String get() = getString( "support_quickplay_way")
    override val supportProtectionMode: Int get() = getInt( "support_protection_mode")
    override val supportPreP2P: Int get() = getInt( "support_p2p_mode")
    /**
     * The PTZ keys here, and ptz_preset below, have no support_ prefix, so lookups use these exact
     * strings.
     */
    override val supportPtzCenterMirror: Int get() = getInt( "ptz_center_mirror")
    override val supportPtzZoom: Int get() = getInt( "ptz_zoom")
    override val supportPtzFocus: Int get() = getInt( "ptz_focus")
    override val supportPtzLeftRight: Int get() = getInt( "ptz_left_right")
    override val supportPtzTopBottom: Int get() = getInt( "ptz_top_bottom")
    override val supportWifi: Int get() = getInt( "support_wifi")
    override val supportRemoteAuthRandcode: Int get() = getInt( "support_remote_auth_randcode")
    override val supportRelatedStorage: Int get() = getInt( "support_related_storage")
    override val supportPreset: Int get() = getInt( "ptz_preset")
    override val supportSsl: Int get() = getInt( "support_ssl")
    override val supportPtzModel: Int get() = getInt("support_ptz_model")
    override val supportIpcLink: Int get() = getInt( "support_ipc_link")
    override val supportAddDelDetector: Int get() = getInt( "support_add_del_detector")
    override val supportMultiScreen: Int get() = getInt( "support_multi_screen")
    override val supportResolution: String get() = getString( "support_resolution")
    override val supportUploadCloudFile: Int get() = getInt( "support_upload_cloud_file")
    override val supportChangeSafePasswd: Int get() = getInt( "support_modify_pwd")
    override val supportCapture: Int get() = getInt( "support_capture")
    override val supportAlarmVoice: Int get() = getInt( "support_alarm_voice")
    override val supportAutoOffline: Int get() = getInt( "support_auto_offline")
    /**
     * supportNewTalk reads this getter, so changing its key also changes when supportNewTalk is
     * forced to 0.
     */
    override val supportTalk: Int get() = getInt( "support_talk")
    override val supportFishEye: Int get() = getInt( "support_fisheye_mode")
    override val supportDefence: Int get() = getInt( "support_defence")
    override val supportDefencePlan: Int get() = getInt( "support_defenceplan")
    override val supportDisk: Int get() = getInt( "support_disk")
    override val supportMessage: Int get() = getInt( "support_message")
    override val supportPrivacy: Int get() = getInt( "support_privacy")
    override val supportEncrypt: Int get() = getInt( "support_encrypt")
    override val supportCloud: Int get() = getInt( "support_cloud")
    override val supportCloudVersion: Int get() = getInt( "support_cloud_version")
    override val supportUpgrade: Int get() = getInt( "support_upgrade")
    override val supportRelatedDevice: Int get() = getInt( "support_related_device")
    override val supportModifyDetectorname: Int get() = getInt( "support_modify_detectorname")
    override val supportSafeModePlan: Int get() = getInt( "support_safe_mode_plan")
    override val supportModifyDetectorguard: String get() = getString( "support_modify_detectorguard")
    override val supportTimezone: Int get() = getInt( "support_timezone")
    override val supportLanguage: String get() = getString( "support_language")
    override val supportCloseInfraredLight: Int get() = getInt( "support_close_infrared_light")
    override val supportRingVolumnSet: Int get() = getInt( "support_ringVolumn_set")
    /**
     * The speaker volume flag reads support_support_voipVolumn_set and the microphone flag reads
     * support_mcvolumn_set, so neither key follows its property name.
     */
    override val supportSpeakerVolumnSet: Int get() = getInt( "support_support_voipVolumn_set")
    override val supportMicroVolumnSet: Int get() = getInt( "support_mcvolumn_set")
    override val supportUnLock: Int get() = getInt( "support_unlock")
    override val supportSensibilityAdjust: Int get() = getInt( "support_sensibility_adjust")
    override val supportPtz: Int get() = getInt( "support_ptz")
    override val supportSleep: Int get() = getInt( "support_sleep")
    override val supportAudioOnoff: Int get() = getInt( "support_audio_onoff")
    override val supportMotionDetection: Int get() = getInt( "support_motion_detect_area")
    override val supportPirSetting: Int get() = getInt( "support_pir_setting")
    override val supportChime: Int get() = getInt( "support_chime")
    /**
     * The DDNS flag is looked up under support_hiddns_config.
     */
    override val supportDdns: Int get() = getInt( "support_hiddns_config")
    override val supportApMode: Int get() = getInt( "support_ap_mode")
    override val supportIsapi: Int get() = getInt( "support_isapi")
    override val supportDoorbellTalk: Int get() = getInt( "support_doorbell_talk")
    override val supportChannelTalk: Int get() = getInt( "support_channel_talkback")
    /**
     * Both disturb flags read keys spelled distrub, so the key and the property name differ.
     */
    override val supportDisturbMode: Int get() = getInt( "support_distrub_mode")
    override val supportDisturbNewMode: Int get() = getInt( "support_distrub_new_mode")
    override val supportEnStandard: Int get() = getInt( "support_en_standard")
    override val supportPaging: Int get() = getInt( "support_paging")
    override val supportMultiSubsys: Int get() = getInt( "support_multiple_subsystem")
    override val supportCall: Int get() = getInt( "support_call")
    /**
     * supportFaceDVR is looked up under support_face_detect.
     */
    override val supportFaceDVR: Int get() = getInt( "support_face_detect")
    override val supportMessageSubscribe: Int get() = getInt( "support_message_subscribe")
    override val supportHostShare: Int get() = getInt( "support_host_share")
    override val supportSceneSwitch: Int get() = getInt( "support_scene_switch")
    override val supportLightWeightProtocol: Int get() = getInt( "support_light_weight_protocol")
    override val supportSupplementLight: Int get() = getInt( "support_supplement_light")
    override val supportHikCustomVoice: String get() = getString( "support_hik_custom_voice")

    /**
     * From here on most flags are fixed at 0 with no key lookup, so their value never changes with
     * supportExt. Giving one of them a source means replacing the constant with a getInt call like
     * those above.
     */
    override val supportWifi24G: Int get() = 0

    override val supportModifyChanName: Int get() = 0

    override val supportRateLimit: Int get() = 0

    override val supportPtzCommonCruise: Int get() = 0

    override val supportPtzFigureCruise: Int get() = 0

    override val supportPresetAlarm: Int get() = 0

    override val supportBluetooth: Int get() = 0

    override val supportPtzLeftRightMirror: Int get() = 0

    override val supportPtzTopBottomMirror: Int get() = 0

    override val supportAutoAdjust: Int get() = 0

    /**
     * This is a separate flag from supportTalk, which reads support_talk; supportTalkType stays 0
     * even when support_talk is set.
     */
    override val supportTalkType: Int get() = 0

    override val supportIntelligentTrack: Int get() = 0

    override val supportKeyFocus: Int get() = 0

    override val supportWeixin: Int get() = 0

    override val supportMore: Int get() = 0

    override val supportMusic: Int get() = 0

    override val supportMicroscope: Int get() = 0

    /**
     * Declared without get(), so getInt runs once during construction, after the LongAbility
     * constructor has finished, and the stored result is returned on every later read. The other
     * keyed flags re-read on each access.
     */
    override val supportUnbind: Int = getInt("support_unbind")

    override val supportChanType: Int get() = 0

    override val supportPtz45Degree: Int get() = 0

    override val supportPtzPrivacy: Int get() = 0

    override val supportChannelOffline: Int get() = 0

    override val supportTemperatureAlarm: Int get() = 0

    override val supportWifi5G: Int get() = 0

    override val supportFlowStatistics: Int get() = 0

    override val supportWifiPortal: Int get() = 0

    override val supportSdkTransport: Int get() = 0

    override val supportRemoteQuiet: Int get() = 0
    /**
     * Unlike its 0-valued neighbours, battery management is read from support_battery_manage on
     * each access.
     */
    override val supportBatteryManage: Int get() =  getInt("support_battery_manage")
}
