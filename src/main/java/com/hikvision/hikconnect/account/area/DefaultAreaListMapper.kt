/*
 * Turns the default country response into a pair of that response and the areas sharing its
 * telephone code. It runs on the io thread before DefaultAreaInfoObserver reads the pair.
 */
package com.hikvision.hikconnect.account.area

import android.content.Context
import com.hikvision.hikconnect.sdk.pre.http.bean.domain.DefaultCountryTelephoneCodeRespV2
import com.hikvision.hikconnect.sdk.util.AreaUtils
import io.reactivex.functions.Function

class DefaultAreaListMapper(
        private val presenter: LoginAutoSelectCountryPresenter
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val defaultInfo = t as DefaultCountryTelephoneCodeRespV2
        // A non-200 meta code, or a null or empty telephone code, falls back to an empty code.
        val countryTelCode = if (defaultInfo.meta.code == 200
                && defaultInfo.areaInfo.countryTelCode.isNullOrEmpty().not()) {
            defaultInfo.areaInfo.countryTelCode
        } else {
            ""
        }
        // The view must be a Context; otherwise a ClassCastException reaches onError.
        val list = AreaUtils.getAreaListByTelephoneCode(
                presenter.viewOf() as Context,
                countryTelCode
        )
        return Pair(defaultInfo, list)
    }
}
