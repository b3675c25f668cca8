/*
 * Simulates download progress from 0 to 100. A single-thread scheduled executor ticks every 100 ms
 * and posts each value to the main thread through loadingCallback. start() resets the counters and
 * begins ticking. pause() and markFinished() shut the executor down. resume() turns the remaining
 * steps into a larger per-tick increment and restarts ticking if it was shut down. stop() marks
 * the timer destroyed and forces progress to 100. Every state change happens under the instance
 * lock, which the tick body also takes.
 */
package com.hikvision.hikconnect.playback.download

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * 录像下载模拟进度计时器
 *
 */
class DownloadTimerAnalog {

    private var executor: ScheduledThreadPoolExecutor? = null
    //状态值
    var state = TIMER_DESTROY
    //当前进度
    var progress = PROGRESS_DESTROY
    //最大进度
    val maxProgress = PROGRESS_FINISH
    //动画持续时间(秒为单位)
    private var durationSeconds = 130

    //进度条增长的频率
    private var mScheduleInfo = ScheduleInfo()

    //加载进度回调
    var loadingCallback: OnLoadingCallback? = null
    /**
     * Main-thread handler, so markFinished and every progress callback run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        resetState()
    }

    @Synchronized
    private fun resetState() {
        //进度百分比默认为 0
        progress = 0
        //进度条增长速度
        mScheduleInfo.stepIncrement = 1
        //进度条增长的循环频率，每 100 毫秒更新一次
        mScheduleInfo.intervalMillis = 100L
        //动画持续时间(毫秒为单位)
        mScheduleInfo.remainingMillis = durationSeconds * 1000L
        //需要循环的次数
        mScheduleInfo.totalSteps =
            (mScheduleInfo.remainingMillis / mScheduleInfo.intervalMillis).toInt()
        // With the default 130 s and 100 ms interval, totalSteps is 1300, so one step adds about
        // 0.077 percent.
        mScheduleInfo.currentStep = 0
    }

    /**
     * 开始进度条
     */
    @Synchronized
    fun start() {
        state = TIMER_START
        //重置状态
        resetState()
        //每 100 ms 更新进度条
        scheduleTask()
    }

    /**
     * 暂停进度条
     */
    @Synchronized
    fun pause() {
        // Shutting down cancels the periodic tick, so no further progress arrives until resume()
        // schedules a new executor.
        state = TIMER_PAUSE
        executor?.shutdown()
    }

    /**
     * 恢复进度条
     */
    @Synchronized
    fun resume() {
        // Only a paused or started timer can resume; from DESTROY or FINISH the call does nothing.
        if (state == TIMER_PAUSE || state == TIMER_START) {
            state = TIMER_RESUME
            //当前剩余循环次数换算到剩余秒数
            mScheduleInfo.stepIncrement =
                (mScheduleInfo.totalSteps - mScheduleInfo.currentStep) *
                        mScheduleInfo.intervalMillis.toInt() / 1000
            // Ticking restarts only if pause() shut the executor down; from START the running
            // executor simply picks up the new increment.
            if (executor == null || executor!!.isShutdown) {
                //每 100 ms 更新进度条
                scheduleTask()
            }
        }
    }

    @Synchronized
    private fun markFinished() {
        state = TIMER_FINISH
        executor?.shutdown()
    }

    /**
     * 停止进度条
     */
    @Synchronized
    fun stop() {
        // resetState zeroes progress, and the next line then sets it to 100, so the final value
        // after stop is full.
        state = TIMER_DESTROY
        executor?.shutdown()
        //重置进度条状态
        resetState()
        //进度条切换
        progress = maxProgress
    }

    /**
     * 每一定时间更新进度条
     */
    @Synchronized
    private fun scheduleTask() {
        // Shuts down any live executor so only one tick loop ever runs.
        if (executor != null && !executor!!.isShutdown) {
            executor?.shutdown()
        }

        executor = ScheduledThreadPoolExecutor(1)
        // The initial delay is 0, so the first tick runs immediately.
        executor?.scheduleAtFixedRate(
            {
                //注意！这里由于不是UI线程，所以数值的修改存在多线程同步问题，所以加同步锁，否则数值和UI可能不完全同步！
                synchronized(this@DownloadTimerAnalog) {
                    // 当前步进 = 原步进 + 步进增量
                    mScheduleInfo.currentStep += mScheduleInfo.stepIncrement
                    // 当前剩余时间 = 总剩余时间 - 步进间隔
                    mScheduleInfo.remainingMillis -= mScheduleInfo.intervalMillis
                    // current step 大于 max step,则设置 current step 为 max step
                    if (mScheduleInfo.currentStep > mScheduleInfo.totalSteps) {
                        // Clamps large resume increments so progress never exceeds 100.
                        mScheduleInfo.currentStep = mScheduleInfo.totalSteps
                    }
                    //设置当前进度条
                    progress =
                        (maxProgress.toFloat() * mScheduleInfo.currentStep / mScheduleInfo.totalSteps).roundToInt()
                    //当前步进达到最大步进
                    if (mScheduleInfo.currentStep >= mScheduleInfo.totalSteps) {
                        //动画完成
                        handler.post {
                            //标记完成
                            markFinished()
                        }
                    }
                    // Posted after the finish post, so on the last tick the state is already
                    // FINISH when the callback runs, and the listener sees completion together
                    // with 100.
                    handler.post {
                        if (state == TIMER_DESTROY || state == TIMER_FINISH) {
                            //更新当前播放进度
                            progress = maxProgress
                        }
                        //更新最新的加载百分比
                        loadingCallback?.onProgress(progress)
                    }
                }
            },
            0,
            mScheduleInfo.intervalMillis,
            TimeUnit.MILLISECONDS
        )
    }


    /**
     * Tick counters; resetState overwrites every field, and remainingMillis is decremented each
     * tick but progress uses only the step fields.
     */
    class ScheduleInfo {
        //当前步进
        var currentStep = 0

        //步进增量
        var stepIncrement = 1

        //所有步进次数
        var totalSteps = 100

        //步进间隔(毫秒)
        var intervalMillis = 100L

        //剩余时间
        var remainingMillis: Long = 0
    }

    interface OnLoadingCallback {
        fun onProgress(progress: Int)
    }

    companion object {
        /**
         * 状态值-销毁/录像加载发生异常
         */
        const val TIMER_DESTROY = 0

        /**
         * 状态值-计时器开启
         */
        const val TIMER_START = 1

        /**
         * 状态值-计时器暂停
         */
        const val TIMER_PAUSE = 2

        /**
         * 状态值，定时器恢复
         */
        const val TIMER_RESUME = 3

        /**
         * 状态值-录像布局动画完成
         */
        const val TIMER_FINISH = 4

        //最小进度
        const val PROGRESS_DESTROY = 0
        //最大进度
        const val PROGRESS_FINISH = 100
    }
}
