/*
 * Runs device activation and the two-step platform service setup off the main thread, then reports
 * each outcome to the view. Each operation wraps blocking ActivateManager calls in
 * Observable.fromCallable and shows a loading indicator. It then passes the observable to
 * subscribe, with a new thread for the work and the main thread for the observer.
 * setHikServerState starts the service setup: its first step sets the shared hikServerOpened flag,
 * and its observer runs openHikServer as the second step only when that flag is true.
 * activateDevice stands alone and returns one ActivateResult built over up to three attempts.
 */
package com.hikvision.hikconnect.add.component.activate

import com.hikvision.hikconnect.add.component.activate.ActivateContract.ActivateResult
import com.hikvision.hikconnect.add.component.activate.ActivateContract.SetServerResult
import com.hikvision.ys.LogUtil
import com.hikvision.ys.pub.ap.ApDeviceInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class ActivatePresenter(
    private val deviceInfo: ApDeviceInfo,
    view: ActivateContract.View
) : ActivateContract.Presenter(view) {

    /**
     *  开启hc服务第二步
     */
    private fun openHikServer(status : String  ){
        let {

            val observable : Observable<SetServerResult> = io.reactivex.Observable
                .fromCallable<SetServerResult> {
                    val results = SetServerResult()

                    // lastError is read straight after setHcPlatformStatus, so statusCode is
                    // paired with this call's boolean outcome.
                    results.success =
                        ActivateManager.getInstance().setHcPlatformStatus(deviceInfo.fullSerialNo, status)
                    results.statusCode = ActivateManager.getInstance().lastError
                    LogUtil.info("ActivateActivity", "开启hc服务第二步 lastErrorCode: " + ActivateManager.getInstance().lastError +
                            " isDeviceConfig: " + hikServerOpened);

                    return@fromCallable results
                }

            // The indicator is shown before subscribing, and both onNext and onError dismiss it,
            // so either path ends the loading state.
            view?.showLoading()

            val observer : DefaultObserver<SetServerResult> = object : DefaultObserver<SetServerResult>(){
                override fun onNext(results : SetServerResult){

                    view?.dismissLoading()
                    // The view gets the raw success flag and status code; nothing here retries or
                    // runs a further step after this second step.
                    view?.onSetHikServerResult(results.success, results.statusCode)
                }
                override fun onError(e : Throwable){

                    view?.dismissLoading()
                }
                override fun onComplete(){}
            }
            subscribe(observable, observer, Schedulers.newThread(), AndroidSchedulers.mainThread())
        }
    }

    override fun activateDevice(password: String) {
        view?.showWaitingDialog()

        val observable : Observable<ActivateResult> = io.reactivex.Observable
            .fromCallable<ActivateResult> {
                // i counts attempts. The loop runs at most three times (i = 0, 1, 2) and stops
                // early on success, on error 2020, or once view is null; the fields from the last
                // attempt made are returned as they stand.
                var i = 0
                val activateResult = ActivateResult()
                ActivateManager.getInstance()
                while (i < 3) {
                    // This check comes before every attempt, so a detached view stops further
                    // activation calls; if view is already null on the first pass, the
                    // ActivateResult keeps its default fields.
                    if (view == null) {
                        break
                    }
                    LogUtil.warn(
                        "ActivateManager", "doInBackground aaa i=" + i +
                                "serialNo:" + deviceInfo.fullSerialNo
                    )
                    activateResult.status= ActivateManager.getInstance()
                        .activateDevice(deviceInfo.fullSerialNo, password)
                    activateResult.message = ActivateManager.getInstance().getLastErrorName()
                    activateResult.errorCode = ActivateManager.getInstance().getLastError()
                    LogUtil.warn(
                        "ActivateManager", "doInBackground aaa i=" + i +
                                "errorName=" + activateResult.message + ",errorCode = "
                                + activateResult.errorCode + ",cuurent resultCode = " + activateResult.status
                    )
                    // Status 1 means success. errorCode 2020 ends the retries with success left
                    // false. errorCode 2021 is also accepted, with status forced to 1 so the
                    // caller sees the same values as a plain success. Example: attempt 0 returns
                    // status 0 with errorCode 2021, giving status 1 and success true after one
                    // call; any other code leads to another try until three have been made.
                    if (activateResult.status== 1) {// SUCCESS
                        activateResult.success = true
                        break
                    } else if (activateResult.errorCode == 2020) {
                        break
                    } else if (activateResult.errorCode == 2021) {
                        activateResult.status=1
                        activateResult.success = true
                        break
                    }
                    i++
                }
                return@fromCallable activateResult
            }

        val observer : DefaultObserver<ActivateResult> = object : DefaultObserver<ActivateResult>(){
            override fun onNext(results : ActivateResult){
                // A failed activation also arrives here rather than in onError, so the view must
                // read success from results.
                view?.onActivateResult(results, password);
            }
            override fun onComplete(){
                // onComplete follows onNext, so the indicator is dismissed after the view has
                // handled the result; an error skips this.
                view?.dismissLoading();
            }
            override fun onError(e : Throwable){}
        }
        subscribe(observable, observer, Schedulers.newThread(), AndroidSchedulers.mainThread())
    }

    /**
     * @param password 激活密码
     * @param code hc服务启动 密码
     */
    override fun setHikServerState(password : String ,code : String){
            val observable : Observable<Int> = io.reactivex.Observable
                .fromCallable<Int> {
                    // It stays 0 when hikServerOpened is already true, so a repeated call skips
                    // setVerificationCode and reports no error.
                    var lastErrorCode = 0

                    // This guard runs the first step only until it has once succeeded; after that,
                    // every call goes straight to openHikServer. Example: if setVerificationCode
                    // returns false, the flag stays false and lastError goes to onActivateError; a
                    // retry that returns true sets the flag, and each later call repeats only the
                    // second step.
                    if (!hikServerOpened) {
                        hikServerOpened =
                            ActivateManager.getInstance().setVerificationCode(deviceInfo.fullSerialNo, code, password)
                        lastErrorCode = ActivateManager.getInstance().getLastError()
                        LogUtil.info("ActivateActivity", "开启hc服务 lastErrorCode: " + lastErrorCode +
                                        " isDeviceConfig: " + hikServerOpened)
                    }
                    return@fromCallable lastErrorCode
                }

            view?.showLoading()

            val observer : DefaultObserver<Int> = object : DefaultObserver<Int>(){
                override fun onNext(intValue : Int){

                    view?.dismissLoading()
                    // The flag is read here on the main thread after the worker thread has written
                    // it, and it decides between the second step and an error report.
                    if (hikServerOpened) {
                        LogUtil.warn("制造设备激活设置密码不开启hc", "成功")
                        // code holds the admin password, which the platform step needs to enable the
                        // service; it only starts after the first step has succeeded.
                        openHikServer(code)
                    } else {
                        LogUtil.warn("制造设备激活设置密码不开启hc", "失败")
                        view?.onActivateError(intValue)
                    }
                }
                override fun onError(e : Throwable){
                    view?.dismissLoading()
                }
                override fun onComplete(){}
            }

            subscribe(observable, observer, Schedulers.newThread(), AndroidSchedulers.mainThread())
    }
}
