/*
 * Holds only the view and an account business object from BizFactory; the activity drives both
 * requests itself through these internal fields.
 */
package com.hikvision.hikconnect.account.manager.cancellation

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IAccountBiz

class CancellationPresenter(mView: CancellationContract.View) :
    BasePresenter(mView), CancellationContract.Presenter {

    internal val view = mView

    internal val accountBiz = BizFactory.create(IAccountBiz::class.java)

}
