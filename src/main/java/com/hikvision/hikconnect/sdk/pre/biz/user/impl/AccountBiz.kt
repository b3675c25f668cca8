/*
 * Wraps the account-cancellation requests as RxJava Observables: a check whether the account can
 * be cancelled, a request for a user-delete verification code, and the delete call. Each method
 * builds a fresh UserApi from the alternate domain Retrofit. After a delete response arrives, the
 * stored user info has its login fields blanked and is saved again.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user.impl

import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.biz.user.IAccountBiz
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationCheckRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LocalInfo

import io.reactivex.Observable

class AccountBiz : IAccountBiz {
    override fun checkCanCancellation(): Observable<CancellationCheckRespV3> {
       return RetrofitFactory.getDomainRetrofitAlt().create(UserApi::class.java).checkCanCancellation().toObservable()
    }

    override fun getCancellationVerCode(): Observable<VerifyCodeRespV3> {
      // The code type is sent as the enum constant's name string, so renaming USER_DELETE changes
      // what the request carries.
      return RetrofitFactory.getDomainRetrofitAlt().create(UserApi::class.java).requestVerifyCode(VerifyCodeRespV3.VercodeTypeEnum.USER_DELETE.name).toObservable()
    }

    override fun deleteUser(authorizeId: String): Observable<CancellationRespV3> {
        return RetrofitFactory.getDomainRetrofitAlt().create(UserApi::class.java).deleteUser(authorizeId)
                .toObservable().map { resp ->
                    AccountManager.getOrCreateUserInfo().let {
                        // This runs inside map, so the local account is changed only when the call
                        // emits a response, not when it signals an error.
                        AccountManager.userInfo = it.apply {
                            this?.logintc = ""
                            this?.loginaccount = ""
                        }
                        // The user id is rebuilt from the account after its login fields were
                        // blanked, so it reflects the cleared values.
                        LocalInfo.setUserId(AccountManager.userInfo?.getFullLoginAccount())
                        AccountManager.saveUserInfo(AccountManager.userInfo)
                    }
                    resp
                }
    }
}
