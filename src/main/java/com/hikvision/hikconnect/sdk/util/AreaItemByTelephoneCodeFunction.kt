/*
 * RxJava mapper that keeps, in input order, every area whose telephoneCode equals the given code,
 * and returns an empty list when none match.
 */
package com.hikvision.hikconnect.sdk.util

import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.functions.Function

internal class AreaItemByTelephoneCodeFunction(private val telephoneCode: String) : Function<List<AreaItem>, List<AreaItem>> {

    override fun apply(areaItems: List<AreaItem>): List<AreaItem> {
        val filteredItems = areaItems.filter { it.telephoneCode == telephoneCode }
        return filteredItems
    }
}
