/*
 * Casts the default country response to its concrete type; any other value throws a
 * ClassCastException, which RxJava passes to the subscriber's onError.
 */
package com.hikvision.hikconnect.account.area

import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DefaultCountryTelephoneCodeRespV2
import io.reactivex.functions.Function

object DefaultAreaInfoMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return t as DefaultCountryTelephoneCodeRespV2
    }
}
