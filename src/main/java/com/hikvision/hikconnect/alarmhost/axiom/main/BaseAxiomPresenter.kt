/*
 * Presenter base whose subscribe restarts LogoutManager's auto-logout schedule on every request,
 * then hands the observable and its AxiomSubscriber to subscribeOnMainThread.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.app.BasePresenter

import io.reactivex.Observable

open class BaseAxiomPresenter(view: BaseAxiomContract.View) :
    BasePresenter(view) {
    fun <T> subscribe(
        observable: Observable<T>, subscriber: AxiomSubscriber<T>
    ) {
        LogoutManager.getInstance().scheduleAutoLogout()
        subscribeOnMainThread(observable, subscriber)
    }
}
