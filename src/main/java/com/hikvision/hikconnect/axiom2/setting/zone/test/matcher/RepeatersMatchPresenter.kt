/*
 * Sends repeater pairing requests for the current panel and passes the results to the view.
 * startRepeatersMatch posts a "start" operation. On success the view gets the result with useRetry
 * true and starts its countdown, and if the device reports that it is already in pairing mode, the
 * presenter falls back to queryProgress. queryProgress fetches a progress snapshot and hands it to
 * onProgress, or null on error. Each request shows the default loading indicator first and hides
 * it in both outcomes.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.matcher

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ErrorHandler
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchResultResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class RepeatersMatchPresenter(private val devId: Int,val view:RepeatersMatchContract.View): BasePresenter(view = view), RepeatersMatchContract.Presenter {

    /**
     * Read once when the presenter is built; both requests are sent to this serial number.
     */
    private val deviceId: String = Axiom2DataManager.getInstance().serialNo

    override fun startRepeatersMatch() {
        view.showLoadingDefault()
        val req = RepeatersMatchReq()
        req.repeatersMatch = RepeatersMatchReq.RepeatersMatch()
        req.repeatersMatch?.operation ="start"
        subscribe2(Axiom2HttpUtil.operateRepeatersMatch(deviceId, req),
                object :Axiom2Subscriber<Any>(view){
                    override fun onNext(result: Any) {
                        result as RepeatersMatchResultResp
                        view.hideLoading()

                        view.onOperateResult(true,result.repeatersMatchResult,false)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                        // 已经在对话框模式,稍后再试.
                        // 这种情况下直接进入配对模式进度查询.
                        if(ARouter.getInstance().navigation(Axiom2Service::class.java)
                                        .getISAPIError(e) == ErrorHandler.ERROR_CODE.REPEATER_MATCH_PATTERN.errorCode){
                            queryProgress()
                        }
                    }
                })
    }

    fun queryProgress() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getRepeatersMatchProgress(deviceId),
                object : Axiom2Subscriber<Any>(view){
                    override fun onNext(result: Any) {
                        result as RepeatersMatchProgressResp
                        view.hideLoading()
                        view.onProgress(result.repeatersMatchProgress)
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The null tells the view that this poll failed, and the view counts it
                        // toward its limit of three more polls.
                        view.onProgress(null)
                        view.hideLoading()
                    }
                })
    }

    companion object {
    }

}
