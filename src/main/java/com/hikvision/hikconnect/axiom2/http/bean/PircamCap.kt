/*
 * Describes what a PIR camera detector can be set to, one nullable property per setting. Each
 * property is typed by the shape its limits take: an integer or float range, a list of options, of
 * booleans or of numbers, or a PicNumObject for the picture count. A null property means no value
 * was set for that setting, which callers must handle before reading any limits.
 */
package com.hikvision.hikconnect.axiom2.http.bean

/**
 * Every parameter has a default, so a no-argument constructor also exists. The data class equals,
 * hashCode, copy and toString use only these properties, not inherited BaseDetectorCap state.
 */
data class PircamCap(
    /**
     *  探头是否支持设防/撤防能力
     */
    var enabled: OptionBooleanListResp? = null,

    /**
     *  配置抓拍图片颜色
     */
    var picColorResolution: OptionListResp? = null,

    /**
     *  通道id
     */
    var channelNo: RangeResp? = null,

    /**
     *  通道名称
     */
    var zoneName: RangeResp? = null,

    /**
     *  图片数量范围
     */
    var picNum: PicNumObject? = null,

    /**
     *  图片间隔时间范围
     */
    var picInterval: RangeFloatResp? = null,

    /**
     * 探测器图片质量
     */
    var picQoc: OptionListResp? = null,

    /**
     *  (连续)抓拍间隔触发时间范围
     */
    var detectInterval: RangeResp? = null,

    /**
     *  灯光启用状态能力
     */
    var LEDEnable: OptionBooleanListResp? = null,

    /**
     * 探测器探测启用状态
     */
    var devDetectEnable: OptionBooleanListResp? = null,

    /**
     *   PIR校验灯的灵敏度
     */
    var signGainCfg: OptionListResp? = null,

    /**
     *   宠物免疫功能过滤能力
     */
    var petImmueFilter: OptionBooleanListResp? = null,

    /**
     *   PIR二次过滤时间
     */
    var pulseFilterCfg: OptionNumberListResp? = null,

    /**
     * 探测器侦听间隔
     */
    var holdOffTime: OptionNumberListResp? = null,

    /**
     * jpeg的颜色模式
     */
    var jpegModeCfg: OptionListResp? = null,

    /**
     * 是否启用彩色晚视
     */
    var climeEnabled: OptionBooleanListResp? = null,

    /**
     * 视频清晰度
     */
    var videoResolution: OptionListResp? = null,

    /**
     *   拍摄模式
     */
    var picMode: OptionListResp? = null,

    /**
     * 录像时间
     */
    var videoTime: RangeResp? = null,

    /**
     * 压缩包上传触发时间
     */
    var triggerTime: OptionNumberListResp? = null,

    /**
     * 最大录制数量
     */
    var triggerNum: RangeResp? = null,

    /**
     * 触发联动配置
     */
    var linkageCaptureType: OptionListResp? = null
) : BaseDetectorCap()
