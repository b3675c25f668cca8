/*
 * Fetches passenger-flow alarm records from the convergence API in pages of ten, then looks up
 * site names for each page before handing it to the view. Each call to loadPassengerFlowList
 * builds a request from the signed-in account, the date range and the shared offset cursor. A
 * successful page moves the cursor to its last alarm id and starts a second request for the site
 * names. Refresh calls reset the cursor and replace the shown list, other calls append to it, and
 * both subscriptions are passed to trackDisposable.
 */
package com.hikvision.hikconnect.flow.control.report

import android.annotation.SuppressLint
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasPassengerFlowRequest
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowListResp
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PassengerFlowPresenter(val view: PassengerFlowContract.View) : BasePresenter(view), PassengerFlowContract.Presenter {

    companion object {}

    /**
     * The Retrofit service is created only on first use of hikConvergenceApi, not when the
     * presenter is constructed.
     */
    private val hikConvergenceApiDelegate  = lazy { RetrofitFactory.getDomainRetrofitAlt().create(HikConvergenceApi::class.java) }

    private val hikConvergenceApi: HikConvergenceApi by hikConvergenceApiDelegate

    // Paging cursor: alarm id of the last loaded item
    private var offset = ""

    @SuppressLint("CheckResult")
    fun loadPassengerFlowList(isRefresh: Boolean, startTimeParam: String, endTimeParam: String, groupId: String) {
        if (isRefresh) {
            // Clearing the cursor makes the request start again from the first page.
            offset = ""
        }
        val req = SaasPassengerFlowRequest().apply {
            this.account = SaasPassengerFlowRequest.SpfAccount().apply {
                // If there is no user info, each account field falls back to an empty string.
                this.email = AccountManager.getUserInfo()?.email ?: ""
                this.phone = AccountManager.getUserInfo()?.phone ?: ""
                this.userName = AccountManager.getUserInfo()?.username ?: ""
            }
            this.offset = this@PassengerFlowPresenter.offset
            this.pageSize = 10
            this.beginTime = DateTimeUtil.dayFormat2UTC(startTimeParam)
            this.endTime = DateTimeUtil.dayFormat2EndUTC(endTimeParam)
            this.groupId = groupId
        }
        val disposable = hikConvergenceApi.getSaasPassengerFlowList(req).toObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { resp ->
                    handleResponse(isRefresh, resp)
                }, Consumer {
                    // A transport failure leaves the cursor unchanged, so the next load asks for
                    // the same page again.
                    view.showError()
                })
        trackDisposable(disposable)
    }


    private fun handleResponse(isRefresh: Boolean, resp: SaasPassengerFlowListResp) {
        // Any error code other than "0" counts as a failure and does not move the cursor.
        if ("0" != resp.errorCode) {
            handleError()
        } else {
            handleSuccess(isRefresh, resp.data.alarmList)
        }
    }

    private fun handleError() {
        view.showError()
    }

    private fun handleSuccess(isRefresh: Boolean, alarmList: ArrayList<SaasPassengerFlowListResp.AlarmList>) {
        if (isRefresh) {
            // An empty first page replaces the shown list with the empty one and shows the
            // content state.
            if (alarmList.isEmpty()) {
                view.showList(alarmList)
                view.showContent()
            } else {
                // The cursor moves before the site-name lookup, so the next load continues after
                // this page even if that lookup fails.
                offset = alarmList.last().alarmId
                fillSiteNames(isRefresh, alarmList)
            }
        } else {
            if (alarmList.isEmpty()) {
                // An empty later page means there is nothing more to load, so the cursor is kept
                // and loading just stops.
                view.finishLoading()
            } else {
                offset = alarmList.last().alarmId
                fillSiteNames(isRefresh, alarmList)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun fillSiteNames(isRefresh: Boolean, alarmList: ArrayList<SaasPassengerFlowListResp.AlarmList>) {
        // Site ids are joined without removing duplicates, so ids s1, s2, s1 become "s1,s2,s1".
        val siteIds = alarmList.joinToString(separator = ",") {
            it.siteId
        }
        val disposable = hikConvergenceApi.getGroupDeviceNames(siteIds, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { resp ->
                    if (!resp.groupNames.isNullOrEmpty()) {
                        alarmList.forEach {
                            // A site id with no returned name keeps its existing siteName.
                            it.siteName = resp.groupNames[it.siteId] ?: it.siteName
                        }
                    }
                    dispatchList(isRefresh, alarmList)
                }, Consumer {
                    // If the name lookup fails, the page is still shown with its names unchanged.
                    dispatchList(isRefresh, alarmList)
                })

        trackDisposable(disposable)

    }

    /**
     * A refresh replaces the view's list, while a later page is appended to it.
     */
    private fun dispatchList(isRefresh: Boolean, alarmList: ArrayList<SaasPassengerFlowListResp.AlarmList>) {
        if (isRefresh) {
            view.showList(alarmList)
        } else {
            view.appendList(alarmList)
        }
    }

}
