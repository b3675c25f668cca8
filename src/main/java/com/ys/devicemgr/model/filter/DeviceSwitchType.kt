package com.ys.devicemgr.model.filter

/**
 * Ids are not contiguous or in declaration order (37 follows 650), so look up by id, never by
 * ordinal.
 */
enum class DeviceSwitchType constructor(val id: Int) {
    ALARM_TONE(1),  //报警音(有源音箱)
    STREAM_ADAPTIVE(2),  //网络视频流自适应
    LIGHT(3),  //智能灯
    INTELLIGENT_ANALYSIS(4),  //智能分析
    LOG_UPLOAD(5),  //日志上报(所有)
    DEFENCE_PLAN(6),  //设备防区
    PRIVACY(7),  //隐私模式
    SOUND_LOCALIZATION(8),  //声音定位
    CRUISE(9),  //巡航跟踪
    INFRARED_LIGHT(10),  //红外灯
    WIFI(11),  //无线按钮
    WIFI_MARKETING(12),  //WIFI营销按钮
    WIFI_LIGHT(13),  //类型按钮
    PLUG(14),  //继电器(智能插座)
    SLEEP(21),  //移动知悉侦测
    SOUND(22),  //声音知悉按钮(母婴)
    BABY_CARE(23),  //哄睡(母婴)
    LOGO(24),  // Logo 显示(有源音箱)
    MOBILE_TRACKING(25),  //移动追踪
    DORMANCY(32),  //休眠
    TRACKING(650),  //人形追踪
    ALARM_REMIND_MODE(37), //提醒模式

    //门锁
    LIGHT_LINKAGE(305),  //灯光联动
    LIGHT_FLASH(301),  //灯光闪烁
    ALARM_LIGHT(303); //告警灯语  门锁

    companion object {
        /**
         * 根据ID获取类型
         */
        fun getSwitchType(id: Int):DeviceSwitchType? {
            // Linear scan returning the first match; ids must stay unique or a later constant
            // becomes unreachable.
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            // Unknown ids give null rather than throwing, so callers must handle values outside
            // this table.
            return null
        }

    }
}
