/*
 * Response whose data and ability list are created empty, so they are non-null before any value is
 * assigned.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas

class SaaSCountryAbilityResp {
    var data: Data = Data()

    class Data {
        var abilityList: MutableList<Int> = mutableListOf()
    }
}
