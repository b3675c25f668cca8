/*
 * Request that names a country code for an ability query; the code is empty until set.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas

class SaaSCountryAbilityRequest {
    // CN,US,EU
    var countryEnum: String = ""
}
