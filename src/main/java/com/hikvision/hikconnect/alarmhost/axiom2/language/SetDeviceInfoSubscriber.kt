/*
 * Handles the reply to a device-info update from the language list. On success it selects and
 * broadcasts presenter.targetLanguage, shows a querying message and starts SwitchLanguageManager's
 * update check. On failure it restores the pending language.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent
import org.greenrobot.eventbus.EventBus

class SetDeviceInfoSubscriber internal constructor(
    private val presenter: LanguageListPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<Any>(view, false) {

    override fun onNext(o: Any) {
        presenter.view.hideLoading()
        presenter.markSelectedLanguage(presenter.targetLanguage)
        presenter.view.showLoading(presenter.context.getString(R.string.querying_camera_text))
        // targetLanguage must be set before the request is sent, or the !! throws here.
        EventBus.getDefault().post(RefreshLanguageEvent(presenter.targetLanguage!!))
        SwitchLanguageManager.startUpdateCheck(
            presenter.deviceInfoEx,
            if (presenter.deviceInfoEx.needsUpgrade()) 5 else 0
        )
    }

    override fun onError(e: Throwable) {
        // The stored language is restored and loading hidden before the base class handles the
        // error.
        presenter.applyPendingLanguage()
        presenter.view.hideLoading()
        super.onError(e)
    }
}
