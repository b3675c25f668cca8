/*
 * RxJava mapper returning the first area whose id equals the given id, or null when none matches.
 */
package com.hikvision.hikconnect.sdk.util

import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.functions.Function

class AreaItemByIdFunction(private val id: Int) : Function<List<AreaItem>, AreaItem?> {
    override fun apply(areaItems: List<AreaItem>): AreaItem? {
        return areaItems.firstOrNull { it.getId() == id }
    }
}
