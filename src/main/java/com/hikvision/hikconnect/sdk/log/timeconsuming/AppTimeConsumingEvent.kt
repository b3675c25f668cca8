/*
 * Packs one finished timing measurement into an HCEvent created with "app_page_timeconsume", along
 * with the device model and OS release read from android.os.Build.
 * TimeConsumingEzLogTools.stopTiming builds it from a TimeConsumingBean and hands it to YsLog.log.
 * This means the three times arrive as millisecond differences of SystemClock.elapsedRealtime.
 * Every field is assigned in the init block; the declared defaults only fix the types.
 */
package com.hikvision.hikconnect.sdk.log.timeconsuming

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.log.HCEvent

/**
 * APP耗时统计(app_page_timeconsume)
 */
class AppTimeConsumingEvent(category: String, t: Long, t1: Long, t2: Long, custinfo: String?) : HCEvent("app_page_timeconsume") {
    /**
     * 机型
     */
    @SerializedName(value = "model")
    private var model = ""
    /**
     * OS版本号
     */
    @SerializedName(value = "ov")
    private var osVersion = ""
    /**
     * 客户端类型
     */
    @SerializedName(value = "cn")
    private var platform = 0
    /**
     * 耗时类型
     */
    @SerializedName(value = "category")
    private var category = ""
    /**
     * 耗时描述
     */
    @SerializedName(value = "custinfo")
    private var custinfo = ""
    /**
     * 总耗时
     */
    @SerializedName(value = "t")
    private var totalTime: Long = 0
    /**
     * 阶段一耗时
     */
    @SerializedName(value = "t1")
    private var phase1Time: Long = 0
    /**
     * 阶段二耗时
     */
    @SerializedName(value = "t2")
    private var phase2Time: Long = 0

    init {
        // Model and OS release are read when the event is constructed, so each event describes the
        // device it was created on.
        model = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        // Client type is 4 when Constant.FLAG_ENABLED is set, otherwise 3, the same rule AppPageShowEvent
        // uses.
        platform = if (Constant.FLAG_ENABLED) 4 else 3
        this.category = category
        // t, t1 and t2 are stored unchanged; a phase that was never started arrives as 0.
        this.totalTime = t
        this.phase1Time = t1
        this.phase2Time = t2
        // A null custinfo becomes an empty string, keeping the serialized field non-null.
        this.custinfo = custinfo ?: ""
    }
}
