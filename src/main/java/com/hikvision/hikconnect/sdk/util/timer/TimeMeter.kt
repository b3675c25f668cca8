/*
 * Runs a countdown of sumTime seconds and passes each tick to an update listener and to the
 * registered workers. Callers set sumTime and add workers to mWorkers, then call start. start
 * calls each worker's onStart and launches a HikCountDownTimer. Each tick recomputes
 * currentSecond, posts it to the listener on the Android main thread through RxJava, and then
 * passes it to every worker's onTick. On finish, the timeout listener runs before the workers'
 * onTimeout. stop cancels the timer, calls onStop on each worker and empties the list, so workers
 * must be added again before the next start.
 */
package com.hikvision.hikconnect.sdk.util.timer

import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TimeMeter @JvmOverloads constructor(private var updateListener: OnTimeUpdateListener?, private var timeoutListener:OnTimeoutListener? = null){
    /**
     * Countdown length in seconds; when it is zero, start logs an error and no timer runs.
     */
    var sumTime = 0
    var currentSecond = 0L
    private var countDownTimer:HikCountDownTimer? = null
    val mWorkers = mutableListOf<IWorker<Any>>()

    companion object {
        private const val TAG = "TimeMeter"
    }

    fun start(){
        if(mWorkers.size>0){
            mWorkers.forEach{
                it.onStart()
            }
        }else{
            LogUtil.error(TAG, "remember to add worker before execute onStart function!!!")
        }
        startCountDown()
    }

    fun stop(){
        countDownTimer?.cancel()
        countDownTimer = null
        if (mWorkers.size>0){
            mWorkers.forEach { 
                it.onStop()
            }
        }
        mWorkers.clear()
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown(){
        // Cancels any earlier timer, so a repeated start does not leave two running.
        countDownTimer?.cancel()
        if (sumTime == 0){
            LogUtil.error(TAG, "sumTime must > 0!!!")
            return
        }else{
            countDownTimer = object  : HikCountDownTimer(sumTime*1000L){
                override fun onTick(millisUntilFinished: Long) {
                    //时间精度去掉250
                    currentSecond = ((millisUntilFinished-250L)/1000).toLong()
                    LogUtil.debug(TAG,"current time is ms:$millisUntilFinished,second:$currentSecond")
                    notifyTimeUpdate()
                    notifyWorkerTick()
                }

                override fun onFinish() {
                    notifyTimeout()
                }

            }
            countDownTimer?.start()
        }

    }
    /**
     * 通知时间界面更新
     */
    private fun notifyTimeUpdate() {
        // Hops to the main thread, and the listener gets the emitted value, so a later tick
        // cannot change it.
        Observable.just(currentSecond)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                updateListener?.run {
                    onTimeUpdate(it)
                }
            }

    }

    /**
     * 通知执行界面任务执行
     */
    private fun notifyWorkerTick() {
        if (mWorkers.size == 0){
            LogUtil.error(TAG,"notifyWorkerTick(),no worker works now!!!")
            return
        }
        mWorkers.forEach {
            it.onTick(currentSecond.toInt())
        }
    }

    /**
     * 通知执行界面倒计时结束
     */
    private fun notifyTimeout() {
        // The listener runs even when no workers are registered, because the empty check comes
        // after it.
        timeoutListener?.run {
            onTimeout()
        }
        if (mWorkers.size == 0){
            LogUtil.error(TAG,"notifyTimeout(),no worker works now!!!")
            return
        }
        mWorkers.forEach {
            it.onTimeout()
        }
    }
}
