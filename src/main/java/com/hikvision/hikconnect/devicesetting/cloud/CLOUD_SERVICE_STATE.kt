/*
 * Cloud service states, each paired with an integer code from 0 to 2.
 */
package com.hikvision.hikconnect.devicesetting.cloud

enum class CLOUD_SERVICE_STATE(val state: Int) {
    SERVICE_DISABLE(0),//未开通或已退订
    SERVICE_ENABLE(1),//已开通并生效
    SERVICE_EXPIRED(2),//已开通但过期
}
