/*
 * Drives the area selection screen. Each action shows the waiting dialog and runs one request. On
 * success it hands the list to the view or closes the screen; on failure it closes the dialog and
 * shows an error code. switchArea and bindAccountArea run their request on the io scheduler and
 * report on the main thread. getAreaList uses whatever threading the observable from AreaUtils
 * has.
 */
package com.hikvision.hikconnect.account.area

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.domain.IGetDomainBiz
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.AreaUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class AreaSelectionPresenter(private val view: AreaSelectionContract.View) :
    BasePresenter(view), AreaSelectionContract.Presenter {

    /**
     * The list comes from the server, or from the stored copy when that fails (AreaUtils).
     */
    override fun getAreaList() {
        view.showWaitingDialog()
        // The view must itself be a Context (an activity), or this cast throws.
        AreaUtils.getAreaListObservable(view as Context)
            .subscribe(object : DefaultObserver<MutableList<AreaItem>>() {
                override fun onNext(list: MutableList<AreaItem>) {
                    view.dismissWaitingDialog()
                    view.showAreaList(list)
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    view.showError(errorCodeOf(e))
                }

                override fun onComplete() {
                }
            })
    }

    override fun switchArea(item: AreaItem) {
        view.showWaitingDialog()
        // The biz is created for each call; its observable runs on io, and the view is touched
        // only on the main thread.
        BizFactory.create(IGetDomainBiz::class.java)
            .getDomain(item.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<Any>() {
                // The emitted value is not read; any item counts as success.
                override fun onNext(t: Any) {
                    view.dismissWaitingDialog()
                    view.finishWithResult()
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    view.showError(errorCodeOf(e))
                }

                override fun onComplete() {
                }
            })
    }

    override fun bindAccountArea(item: AreaItem) {
        view.showWaitingDialog()
        // execute() blocks, so it is wrapped in fromCallable and subscribed on io; any exception
        // it throws reaches onError.
        Observable.fromCallable {
            // During login the session field holds the temporary token the server gave.
            RetrofitFactory.getDomainRetrofit().create(UserApi::class.java)
                .bindAccountArea(item.id.toString(), AccountManager.getSessionId() ?: "")
                .execute()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<LoginRespV3>() {
                override fun onNext(resp: LoginRespV3) {
                    // The area is saved before the screen closes, so whatever follows sees it;
                    // with no loginArea nothing is saved, but the screen still closes.
                    resp.loginArea?.let { AreaDomainManager.saveAreaDomain(it) }
                    view.dismissWaitingDialog()
                    view.finishWithResult()
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    // Example: a timeout is not a YSNetSDKException, so the view gets 99991.
                    view.showError(errorCodeOf(e))
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * The cloud's error code; any other failure counts as a network failure (99991).
     */
    private fun errorCodeOf(e: Throwable): Int = (e as? YSNetSDKException)?.errorCode ?: 99991
}
