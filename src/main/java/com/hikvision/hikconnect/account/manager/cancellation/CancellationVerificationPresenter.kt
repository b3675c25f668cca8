/*
 * Holds the view and an account business object created by BizFactory. The activity reaches
 * through this presenter to issue the delete and resend-code requests and to call back its own
 * view methods.
 */
package com.hikvision.hikconnect.account.manager.cancellation

import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IAccountBiz
import com.hikvision.hikconnect.sdk.util.LocalInfo

class CancellationVerificationPresenter(mView: CancellationVerificationContract.View) : BasePresenter(mView), CancellationVerificationContract.Presenter {

    val view: CancellationVerificationContract.View = mView
    val iAccountBiz = BizFactory.create(IAccountBiz::class.java)

    private val localInfo = LocalInfo.getInstance()

}
