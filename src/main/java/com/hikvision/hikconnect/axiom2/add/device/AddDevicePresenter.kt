/*
 * Drives the add mode of a sub-device on the host. Subclasses supply the request observables,
 * status parsing and the exit and success hooks. enter sends a mode request; its response starts
 * the 30-second countdown and polls the status. A success status marks success and sends exit, and
 * when that request ends onSucceeded runs and the screen closes. Other statuses show the failure
 * dialog unless a factory reset exit is under way.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.AsyncAddStatus
import com.hikvision.hikconnect.axiom2.constant.CtrlMode
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Observable

abstract class AddDevicePresenter<T>(private val view: AddDeviceContract.View, protected val context: Context,
  protected val extDeviceId: String? = null, protected val model: String? = null) : BasePresenter(view), AddDeviceContract.Presenter {

    //Axiom2主机的 SN
    protected val mDeviceId = Axiom2DataManager.getInstance().serialNo
    //1 表示退出中，4 表示默认状态
    private var state = 4
    /**
     * Holds the latest status response, which subclasses can read.
     */
    protected var result: T? = null
    /**
     * Read only when an exit request with flag 0 finishes.
     */
    private var success = false

    companion object {}

    abstract fun createStatusObservable(): Observable<T>

    abstract fun createModeObservable(req: AsyncAddModeReq): Observable<BaseResponseStatusResp>

    //解析查询状态结果
    abstract fun parseStatus(result: Any?): String?

    //退出确定
    abstract fun onExitConfirmed()

    abstract fun onSucceeded()

    //进入添加模式
    override fun enter() {
        sendMode(CtrlMode.enter, true, 0)
    }

    //退出添加模式
    override fun exit(loading: Boolean, flag: Int) {
        sendMode(CtrlMode.exit, loading, flag)
    }

    //查询添加状态
    internal fun queryStatus() {
        // A processing status subscribes again at once with no delay. Polling goes on until
        // another status arrives or an error closes the screen.
        subscribe2(createStatusObservable(), object:Axiom2Subscriber<T>(view) {
            override fun onNext(response: T) {
                val statusResult = parseStatus(response)
                result = response
                when {
                    AsyncAddStatus.success.name == statusResult -> {
                        //添加成功
                        success = true
                        exit(false, 0)
                    }
                    AsyncAddStatus.processing.name == statusResult -> {
                        //未完成，继续轮询
                        queryStatus()
                    }
                    else -> {
                        //如果是退出状态则不显示弹窗
                        if (state != 1) {
                            view.showAddFailed()
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (context as Activity).finish()
            }
        })
    }

    /**
     * Flag 1 means a factory reset exit, which closes as soon as a response arrives. Flag 0 closes
     * once the request finishes.
     */
    private fun sendMode(targetState: CtrlMode, loading: Boolean, flag: Int) {
        val req = AsyncAddModeReq()
        req.sequence = extDeviceId
        req.deviceType = model
        req.mode = targetState.name
        view.showLoadingDefault()
        if (flag == 1) { //标记为退出中
            state = 1
        }
        subscribe2(createModeObservable(req), object: Axiom2Subscriber<BaseResponseStatusResp>(view, loading) {
            override fun onNext(response: BaseResponseStatusResp) {
                //退出中状态收到响应后结束界面
                if (flag == 1) {
                    onExitConfirmed()
                    (context as Activity).finish()
                    return
                }
                if (targetState == CtrlMode.enter) {
                    //开始倒计时
                    view.showCountdown(30)
                    //开始查询配对状态
                    queryStatus()
                }
            }

            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
                // Clears the exiting mark for whatever request comes next.
                state = 4
                // Only an exit with flag 0 finishes the screen here. For example, a success status
                // leads to exit(false, 0), then onSucceeded, then finish.
                if (targetState == CtrlMode.exit && flag == 0) {
                    //如果配对成功，调用onSucceeded
                    if (success) {
                        onSucceeded()
                    }
                    (context as Activity).finish()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Failed enter or back exit requests close the screen. A failed factory reset exit
                // leaves it open.
                if (flag == 0) {
                    (context as Activity).finish()
                }
            }
        })
    }
}
