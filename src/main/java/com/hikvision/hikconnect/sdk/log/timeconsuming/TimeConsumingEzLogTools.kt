/*
 * Measures named durations and logs each finished one as an AppTimeConsumingEvent through YsLog. A
 * timer lives in beanMap under its category string from startTiming until stopTiming or
 * cancelTiming. Between those calls, two optional phases can be started and ended, and a custinfo
 * text attached. Calls on a category with no running timer do nothing, so startTiming must come
 * first.
 */
package com.hikvision.hikconnect.sdk.log.timeconsuming

import android.os.SystemClock
import com.ys.yslog.YsLog

/**
 * app自定义event埋点日志（耗时统计）
 */
object TimeConsumingEzLogTools {
    /**
     * The timing methods are keyed by plain strings, not by this enum; value supplies the string
     * for each category.
     */
    enum class Category(val value: String) {
        LAUNCH("launch"),
        MAIN("main"),
        MSGLIST("msglist")
    }

    enum class LaunchCustinfo(val value: String) {
        FIRST_LAUNCH("fl"), // 冷启动
        NOT_LOGIN("nl"), // 未登录
        FINGERPRINT_LOGIN("dl"), // 指纹登录
        REFRESH_SESSION_SUCCESS("rfs"), // refreshsession成功
        REFRESH_SESSION_FAILED("rff"), // refreshsession失败
        ACCOUNT_LOGIN_SUCCESS("als"), // 账号登录成功
        ACCOUNT_LOGIN_FAILED("alf"), // 账号登录失败
        ACCOUNT_TRANSFER("at") // 账号过渡
    }

    /**
     * State of one running timer: all times are SystemClock.elapsedRealtime milliseconds, and 0
     * means not set or not measured.
     */
    class TimeConsumingBean {
        var startTime: Long = 0 // 开始时间

        var totalTime: Long = 0 // 耗时

        var phase1Start: Long = 0 // 阶段一开始时间

        var phase1Time: Long = 0 // 阶段一耗时

        var phase2Start: Long = 0 // 阶段二开始时间

        var phase2Time: Long = 0 // 阶段二耗时

        var custinfo: String? = "" // 自定义信息
    }

    /**
     * Holds at most one running timer per category string.
     */
    private val beanMap = HashMap<String, TimeConsumingBean>()

    /**
     * 开始计时
     * @param category 耗时类型
     */
    @JvmStatic
    fun startTiming(category: String) {
        // 如果记录不存在
        if (beanMap[category] == null) {
            // A second startTiming for a running category is ignored, so the earliest start time
            // is kept.
            val bean = TimeConsumingBean()
            bean.startTime = SystemClock.elapsedRealtime()
            beanMap[category] = bean
        }
    }

    /**
     * 停止计时
     * @param category 耗时类型
     * @param custinfo 耗时描述
     */
    @JvmStatic
    fun stopTimingWithCustinfo(category: String, custinfo: String?) {
        val bean = beanMap[category]
        if (bean != null) {
            // custinfo is set before stopTiming so it goes into the logged event, replacing any
            // value from setCustinfo.
            bean.custinfo = custinfo
            stopTiming(category)
        }
    }

    /**
     * 停止计时
     * @param category 耗时类型
     */
    @JvmStatic
    fun stopTiming(category: String) {
        // 如果记录存在
        val bean = beanMap[category]
        if (bean != null && bean.startTime > 0) {
            // A single endTime closes the total and any phase left open. For example, startTime
            // 1000, phase1Start 1200 with no endPhase1, and a stop at 1500 gives total 500 and
            // phase1 300.
            val endTime = SystemClock.elapsedRealtime()
            // 计算耗时
            bean.totalTime = endTime - bean.startTime
            // 阶段一结束标志位为空
            if (bean.phase1Start > 0 && bean.phase1Time == 0L) {
                // 则计算到当前时间的耗时
                bean.phase1Time = endTime - bean.phase1Start
            }
            // 阶段二结束标志位为空
            if (bean.phase2Start > 0 && bean.phase2Time == 0L) {
                // 则计算到当前时间的耗时
                bean.phase2Time = endTime - bean.phase2Start
            }
            // 从记录中移除
            beanMap.remove(category)

            // The entry was removed before logging, so a later startTiming on this category begins
            // a fresh timer.
            YsLog.log(AppTimeConsumingEvent(category, bean.totalTime, bean.phase1Time, bean.phase2Time, bean.custinfo))
        }
    }

    /**
     * 自定义耗时描述
     * @param category 耗时类型
     * @param custinfo 自定义耗时描述
     */
    @JvmStatic
    fun setCustinfo(category: String, custinfo: String?) {
        val bean = beanMap[category]
        if (bean != null) {
            // The text is kept only in the bean and is sent when stopTiming logs the event.
            bean.custinfo = custinfo
        }
    }

    /**
     * 取消计时
     * @param category 耗时类型
     */
    @JvmStatic
    fun cancelTiming(category: String) {
        // Drops the timer without logging anything; unknown categories are ignored.
        beanMap.remove(category)
    }

    /**
     * 开始计时阶段一
     */
    @JvmStatic
    fun startPhase1(category: String) {
        // 如果记录存在
        val bean = beanMap[category]
        // Calling startPhase1 again restarts the phase and replaces the earlier start time.
        if (bean != null) {
            // 开始时间为当前时间
            bean.phase1Start = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 结束计时阶段一
     */
    @JvmStatic
    fun endPhase1(category: String) {
        // 如果记录存在
        val bean = beanMap[category]
        if (bean != null) {
            // endPhase1 without startPhase1 leaves phase1Time at 0. A repeated endPhase1
            // overwrites it with the longer duration up to that call.
            if (bean.phase1Start > 0) {
                // 计算耗时
                bean.phase1Time = SystemClock.elapsedRealtime() - bean.phase1Start
            }
        }
    }

    /**
     * 开始计时阶段二
     */
    @JvmStatic
    fun startPhase2(category: String) {
        // 如果记录存在
        val bean = beanMap[category]
        if (bean != null) {
            // 开始时间为当前时间
            bean.phase2Start = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 结束计时阶段二
     */
    @JvmStatic
    fun endPhase2(category: String) {
        // 如果记录存在
        val bean = beanMap[category]
        if (bean != null) {
            // Same rule as endPhase1: no start means no duration, and each call re-measures from
            // phase2Start.
            if (bean.phase2Start > 0) {
                // 计算耗时
                bean.phase2Time = SystemClock.elapsedRealtime() - bean.phase2Start
            }
        }
    }
}
