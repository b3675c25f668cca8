/*
 * Stores the hub's user list in the shared data manager under the presenter's device serial.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class UserListSubscriber(
    private val presenter: AxiomMainNewPresenter,
    view: BaseAxiomContract.View
) : AxiomSubscriber<Optional<UserList>>(view) {
    /**
     * An absent reply is passed on as null, replacing whatever list was stored for that serial.
     */
    override fun onNext(response: Optional<UserList>) {
        AxiomHubDataManager.getInstance()
            .setUserList(presenter.deviceSerial, response.orNull())
    }
}
