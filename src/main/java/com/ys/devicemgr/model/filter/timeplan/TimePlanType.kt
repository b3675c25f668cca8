/*
 * Names the kinds of time plan by numeric id and turns an id back into its kind.
 */
package com.ys.devicemgr.model.filter.timeplan

enum class TimePlanType constructor(val id: Int) {
    CLOUD_RECORD_PLAN(0),  //云录制
    DEVICE_RECORD_PLAN(1),  //定时录像
    DEFENCE_PLAN(2),  //布撤防
    ONLINE_PLAN(3),  //定时上下线
    SLEEP_PLAN(4),  //定时休眠
    NOONE_ALARM_PLAN(5),  //无人报警
    CHILD_WATCH_DISABLE_IN_CLASS_PLAN(6),
    CUSTOM_VOICE_REMIND_PLAN(7),  //定时语音提醒
    CAMERA_FLASH_LINK_PLAN(8),  //门锁联动摄像机定时是否亮灯
    SWEEPER_RESERVE_CLEAN_PLAN(9); //扫地机预约清扫

    companion object {
        /**
         * Scans values() in order; ids 0 to 9 each map to one constant, and any other id, such as
         * 10, yields null.
         */
        fun getTimePlanType(id: Int):TimePlanType? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }
    }
}
