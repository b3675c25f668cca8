/*
 * Sends account cancellation requests as Observables. BizFactory builds it from impl.AccountBiz in
 * this package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user

import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationCheckRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3

import io.reactivex.Observable

/**
 * desc   : 账号注销相关接口; made by BizFactory
 */
interface IAccountBiz {

    fun checkCanCancellation(): Observable<CancellationCheckRespV3>

    fun getCancellationVerCode(): Observable<VerifyCodeRespV3>

    /**
     * Needs an authorizeId, which neither of the other two calls takes.
     */
    fun deleteUser(authorizeId: String): Observable<CancellationRespV3>
}
