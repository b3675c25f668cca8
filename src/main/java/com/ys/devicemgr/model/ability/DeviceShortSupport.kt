/*
 * Provides the same DeviceSupport answers as DeviceMapSupport, but over ShortAbility, which
 * receives the supportExtShort string from the constructor. Each property is a computed getter
 * that passes one fixed numeric key to the inherited getInt, or to getString for the five String
 * properties, and nothing is cached between reads. The one derived value, supportNewTalk, looks at
 * supportTalk before reading its own key. Keys match DeviceMapSupport property for property, so a
 * key change made in one class has to be mirrored in the other for the two formats to give the
 * same answers.
 */
package com.ys.devicemgr.model.ability

/**
 * The nullable supportExtShort goes straight to ShortAbility; this class adds no fields, only the
 * mapping from each property to its key.
 */
class DeviceShortSupport(supportExtShort: String?) : ShortAbility(supportExtShort),
    DeviceSupport {
    /**
     * Properties from here to supportWifiCascade follow no key order; each lookup depends only on
     * the number passed, not on where the property sits.
     */
    override val supportRingVolumnSet: Int
        get() = getInt(401)

    override val supportSpeakerVolumnSet: Int
        get() = getInt(400)

    override val supportMessageSubscribe: Int
        get() = getInt(381)

    override val supportHostShare: Int
        get() = getInt(288)

    override val supportSceneSwitch: Int
        get() = getInt(414)

    override val supportLightWeightProtocol: Int
        get() = getInt(451)

    override val supportSupplementLight: Int
        get() = getInt(443)

    /**
     * String-typed, so it uses getString at key 422 while its neighbours use getInt.
     */
    override val supportHikCustomVoice: String
        get() = getString(422)

    override val supportActiveDefense: Int
        get() = getInt(96)

    override val supportAlarmLight: Int
        get() = getInt(113)

    override val supportLightLinkage: Int
        get() = getInt(297)

    override val supportLightPirArea: Int
        get() = getInt(296)

    override val supportLightAdjust: Int
        get() = getInt(298)

    override val supportLightActivityRemind: Int
        get() = getInt(301)

    override val supportDisturbNewMode: Int
        get() = getInt(292)

    override val supportReplayDownload: Int
        get() = getInt(260)

    override val supportMultiSubsys: Int
        get() = getInt(255)

    override val supportPaging: Int
        get() = getInt(249)

    override val supportEnStandard: Int
        get() = getInt(235)

    override val supportDisturbMode: Int
        get() = getInt(217)

    /**
     * Appears after supportDisturbMode here, unlike in DeviceMapSupport, but reads the same key
     * 440.
     */
    override val supportWifiCascade: Int
        get() = getInt(440)

    /**
     * From here to supportDefence the keys descend from 198 to 1 without repeats.
     */
    override val supportTracking: Int
        get() = getInt(198)

    override val supportChannelTalk: Int
        get() = getInt(192)

    override val supportCall: Int
        get() = getInt(191)

    override val supportDdns: Int
        get() = getInt(175)

    override val supportPtz: Int
        get() = getInt(154)

    /**
     * Returned as text from getString, with no conversion in this class.
     */
    override val supportQuickplayWay: String
        get() = getString(149)

    override val supportIsapi: Int
        get() = getInt(145)

    override val supportPirSetting: Int
        get() = getInt(118)

    override val supportChime: Int
        get() = getInt(115)

    override val supportApMode: Int
        get() = getInt(106)

    override val supportFaceDVR: Int
        get() = getInt(102)

    override val supportDoorbellTalk: Int
        get() = getInt(101)

    override val supportPtzFocus: Int
        get() = getInt(99)

    override val supportMotionDetection: Int
        get() = getInt(97)

    override val supportFishEye: Int
        get() = getInt(91)

    // Talk type 3 rules out the new talk ability
    override val supportNewTalk: Int
        get() = if (supportTalk == 3) 0 else getInt(87)

    override val supportNatPass: Int
        get() = getInt(84)

    override val supportFullScreenPtz: Int
        get() = getInt(81)

    override val supportNoencriptViaAntProxy: Int
        get() = getInt(79)

    override val supportUnLock: Int
        get() = getInt(78)

    override val supportMicroVolumnSet: Int
        get() = getInt(77)

    override val supportTemperatureAlarm: Int
        get() = getInt(76)

    override val supportVolumnSet: Int
        get() = getInt(75)

    override val supportKeyFocus: Int
        get() = getInt(74)

    override val supportIntelligentTrack: Int
        get() = getInt(73)

    override val supportPresetAlarm: Int
        get() = getInt(72)

    override val supportChannelOffline: Int
        get() = getInt(70)

    override val supportReverseDirect: Int
        get() = getInt(69)

    override val supportReplaySpeed: Int
        get() = getInt(68)

    override val supportMusic: Int
        get() = getInt(67)

    override val supportRateLimit: Int
        get() = getInt(65)

    override val supportProtectionMode: Int
        get() = getInt(64)

    override val supportAudioOnoff: Int
        get() = getInt(63)

    override val supportSleep: Int
        get() = getInt(62)

    override val supportSensibilityAdjust: Int
        get() = getInt(61)

    override val supportMicroscope: Int
        get() = getInt(60)

    override val supportPreP2P: Int
        get() = getInt(59)

    override val supportBluetooth: Int
        get() = getInt(58)

    override val supportRemoteQuiet: Int
        get() = getInt(55)

    override val supportMore: Int
        get() = getInt(54)

    override val supportFlowStatistics: Int
        get() = getInt(53)

    override val supportChanType: Int
        get() = getInt(52)

    override val supportTalkType: Int
        get() = getInt(51)

    override val supportPtzModel: Int
        get() = getInt(50)

    override val supportModifyChanName: Int
        get() = getInt(49)

    override val supportCloseInfraredLight: Int
        get() = getInt(48)

    /**
     * Read through getString, one of the five String lookups in this class.
     */
    override val supportLanguage: String
        get() = getString(47)

    override val supportTimezone: Int
        get() = getInt(46)

    override val supportAutoAdjust: Int
        get() = getInt(45)

    override val supportUnbind: Int
        get() = getInt(44)

    override val supportWifiPortal: Int
        get() = getInt(43)

    override val supportWifi5G: Int
        get() = getInt(42)

    override val supportWifi24G: Int
        get() = getInt(41)

    /**
     * Keys 40 down to 30 are one unbroken block used by the PTZ properties through
     * supportPtzTopBottom.
     */
    override val supportPtzPrivacy: Int
        get() = getInt(40)

    override val supportPtzTopBottomMirror: Int
        get() = getInt(39)

    override val supportPtzLeftRightMirror: Int
        get() = getInt(38)

    override val supportPtzCenterMirror: Int
        get() = getInt(37)

    override val supportPtzFigureCruise: Int
        get() = getInt(36)

    override val supportPtzCommonCruise: Int
        get() = getInt(35)

    override val supportPreset: Int
        get() = getInt(34)

    override val supportPtzZoom: Int
        get() = getInt(33)

    override val supportPtz45Degree: Int
        get() = getInt(32)

    override val supportPtzLeftRight: Int
        get() = getInt(31)

    override val supportPtzTopBottom: Int
        get() = getInt(30)

    override val supportSdkTransport: Int
        get() = getInt(29)

    override val supportRemoteAuthRandcode: Int
        get() = getInt(28)

    override val supportRelatedStorage: Int
        get() = getInt(27)

    override val supportRelatedDevice: Int
        get() = getInt(26)

    override val supportSsl: Int
        get() = getInt(25)

    override val supportWeixin: Int
        get() = getInt(24)

    /**
     * Key 23 is read with getString, while the neighbouring property at key 21 uses getInt.
     */
    override val supportModifyDetectorguard: String
        get() = getString(23)

    override val supportSafeModePlan: Int
        get() = getInt(22)

    override val supportModifyDetectorname: Int
        get() = getInt(21)

    override val supportIpcLink: Int
        get() = getInt(20)

    override val supportAddDelDetector: Int
        get() = getInt(19)

    override val supportUploadCloudFile: Int
        get() = getInt(18)

    override val supportMultiScreen: Int
        get() = getInt(17)

    /**
     * Resolution comes back as a String from key 16.
     */
    override val supportResolution: String
        get() = getString(16)

    override val supportChangeSafePasswd: Int
        get() = getInt(15)

    override val supportCapture: Int
        get() = getInt(14)

    override val supportWifi: Int
        get() = getInt(13)

    override val supportCloudVersion: Int
        get() = getInt(12)

    override val supportCloud: Int
        get() = getInt(11)

    override val supportUpgrade: Int
        get() = getInt(10)

    override val supportEncrypt: Int
        get() = getInt(9)

    override val supportAutoOffline: Int
        get() = getInt(8)

    override val supportAlarmVoice: Int
        get() = getInt(7)

    override val supportMessage: Int
        get() = getInt(6)

    override val supportPrivacy: Int
        get() = getInt(5)

    override val supportDisk: Int
        get() = getInt(4)

    override val supportDefencePlan: Int
        get() = getInt(3)

    /**
     * Feeds supportNewTalk as well as outside callers; a value of 3 here makes supportNewTalk
     * return 0.
     */
    override val supportTalk: Int
        get() = getInt(2)

    /**
     * Key 1, the lowest in the class.
     */
    override val supportDefence: Int
        get() = getInt(1)

    /**
     * Out of sequence by position only: key 119 lies between supportPirSetting (118) and
     * supportIsapi (145).
     */
    override val supportBatteryManage: Int
        get() = getInt(119)
}
