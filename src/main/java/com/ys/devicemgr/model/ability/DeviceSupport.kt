/*
 * Declares the capability queries that DeviceMapSupport and DeviceShortSupport both implement, so
 * callers can read device abilities without knowing which of the two ability formats supplied
 * them. It has 115 read-only properties and no default implementations, so each implementing class
 * must override all of them. Five are String and the rest are Int.
 */
package com.ys.devicemgr.model.ability

/**
 * Adding a property here forces both implementing classes to add an override, and each should use
 * the same key so the two formats stay consistent.
 */
interface DeviceSupport {
    /**
     * Int properties carry the raw value from getInt in both implementations; this interface fixes
     * no range or meaning for them.
     */
    val supportDefence: Int

    val supportTalk: Int

    val supportDefencePlan: Int

    val supportDisk: Int

    val supportPrivacy: Int

    val supportMessage: Int

    val supportAlarmVoice: Int

    val supportAutoOffline: Int

    val supportEncrypt: Int

    val supportUpgrade: Int

    val supportCloud: Int

    val supportCloudVersion: Int

    val supportWifi: Int

    val supportCapture: Int

    val supportChangeSafePasswd: Int

    /**
     * One of the five String members; both implementations read it with getString rather than
     * getInt.
     */
    val supportResolution: String

    val supportMultiScreen: Int

    val supportUploadCloudFile: Int

    val supportAddDelDetector: Int

    val supportIpcLink: Int

    val supportModifyDetectorname: Int

    val supportModifyDetectorguard: String

    val supportSafeModePlan: Int

    val supportWeixin: Int

    val supportSsl: Int

    val supportRelatedDevice: Int

    val supportRelatedStorage: Int

    val supportRemoteAuthRandcode: Int

    val supportSdkTransport: Int

    val supportPtzTopBottom: Int

    val supportPtzLeftRight: Int

    val supportPtz45Degree: Int

    val supportPtzZoom: Int

    val supportPreset: Int

    val supportPtzCommonCruise: Int

    val supportPtzFigureCruise: Int

    val supportPtzCenterMirror: Int

    val supportPtzLeftRightMirror: Int

    val supportPtzTopBottomMirror: Int

    val supportPtzPrivacy: Int

    val supportWifi24G: Int

    val supportWifi5G: Int

    val supportWifiPortal: Int

    val supportUnbind: Int

    val supportAutoAdjust: Int

    val supportTimezone: Int

    val supportLanguage: String

    val supportCloseInfraredLight: Int

    val supportModifyChanName: Int

    val supportPtzModel: Int

    /**
     * Separate from supportTalk; the supportNewTalk check in both implementations reads
     * supportTalk, not this member.
     */
    val supportTalkType: Int

    val supportChanType: Int

    val supportFlowStatistics: Int

    val supportMore: Int

    val supportRemoteQuiet: Int

    val supportBluetooth: Int

    val supportPreP2P: Int

    val supportMicroscope: Int

    val supportSensibilityAdjust: Int

    val supportSleep: Int

    val supportAudioOnoff: Int

    val supportProtectionMode: Int

    val supportRateLimit: Int

    val supportMusic: Int

    val supportReplaySpeed: Int

    val supportReverseDirect: Int

    val supportChannelOffline: Int

    val supportPresetAlarm: Int

    val supportIntelligentTrack: Int

    val supportKeyFocus: Int

    val supportVolumnSet: Int

    val supportTemperatureAlarm: Int

    val supportMicroVolumnSet: Int

    val supportUnLock: Int

    val supportNoencriptViaAntProxy: Int

    val supportFullScreenPtz: Int

    val supportNatPass: Int

    /**
     * Unlike every other member, both implementations derive this one: they return 0 when
     * supportTalk is 3 and otherwise read key 87.
     */
    val supportNewTalk: Int

    val supportFishEye: Int

    val supportMotionDetection: Int

    val supportPtzFocus: Int

    val supportDoorbellTalk: Int

    val supportFaceDVR: Int

    val supportApMode: Int

    val supportChime: Int

    val supportPirSetting: Int

    val supportIsapi: Int

    val supportQuickplayWay: String

    val supportPtz: Int

    val supportDdns: Int

    val supportCall: Int

    val supportChannelTalk: Int

    val supportTracking: Int

    val supportDisturbMode: Int

    val supportEnStandard: Int

    val supportPaging: Int

    val supportMultiSubsys: Int

    val supportReplayDownload: Int

    val supportDisturbNewMode: Int

    val supportLightPirArea: Int

    val supportLightLinkage: Int

    val supportLightAdjust: Int

    val supportLightActivityRemind: Int

    val supportAlarmLight: Int

    val supportActiveDefense: Int

    val supportHikCustomVoice: String

    val supportSupplementLight: Int

    val supportLightWeightProtocol: Int

    val supportSceneSwitch: Int

    val supportHostShare: Int

    val supportMessageSubscribe: Int

    val supportSpeakerVolumnSet: Int

    val supportRingVolumnSet: Int

    val supportWifiCascade: Int

    /**
     * Declared last here and in both implementations, with key 119 in each.
     */
    val supportBatteryManage: Int
}
