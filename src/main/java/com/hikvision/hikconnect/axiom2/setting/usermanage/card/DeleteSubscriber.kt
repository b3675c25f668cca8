/*
 * Handles the delete-card request. On completion it hides loading, posts a RefreshCardEvent and
 * finishes the presenter's activity. On error it hides loading first and then passes the error to
 * the base class. Emitted values are ignored.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import android.app.Activity

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent

import org.greenrobot.eventbus.EventBus

/**
 * HTTP result callback for delete card.
 */
class DeleteSubscriber(
    private val presenter: CardSettingPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<Any>(view) {

    override fun onComplete() {
        super.onComplete()
        presenter.view.hideLoading()
        // The event is posted before the activity finishes, so its subscribers are notified while
        // this screen is still open.
        EventBus.getDefault().post(RefreshCardEvent())
        (presenter.context as Activity).finish()
    }

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }

    override fun onNext(t: Any) {

    }
}
