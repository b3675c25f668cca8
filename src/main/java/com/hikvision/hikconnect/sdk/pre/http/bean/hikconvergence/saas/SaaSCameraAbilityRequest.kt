/*
 * Request that lists device serials under an account; the serial list starts empty, not null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas

class SaaSCameraAbilityRequest {
    var hcAccount: SaaSAccountInfoRequest? = null
    var deviceSerials: MutableList<String> = mutableListOf()
}
