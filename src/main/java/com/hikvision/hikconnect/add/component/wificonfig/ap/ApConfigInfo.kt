/*
 * Holds the mutable settings for one network configuration, each with a default, plus a Builder
 * that fills a fresh instance through chained calls. The Builder creates its ApConfigInfo in init
 * and has no build method: callers read the result from its config property. Each with- method
 * changes that same object and returns the Builder. Fields the Builder never sets, such as
 * deviceName, remark and activateMode, keep their defaults unless assigned directly.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap

import com.hikvision.ys.pub.ap.ACTIVATE_MODE
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.FIXED_IP
import com.hikvision.ys.pub.ap.NetConfigPurpose

/**
 * 设备的配网数据
 */
class ApConfigInfo {
    var ssid = ""
    var password = ""
    var skipCheck = false
    var apType = AP_TYPE.HIK_PRIVATE
    var encrypted = false
    var autoJoin = false
    var hotspotName: String? = ""
    var remark: String? = ""
    var deviceName = ""
    var purpose = NetConfigPurpose.DEVICE_ADD
    var activateMode = ACTIVATE_MODE.DEFAULT_MODE
    var passwordRequired = true
    var fixedIp: FIXED_IP? = null
    /** Set by withFixedIp (the first address of fixedIp) and again by the search that found the device. */
    var ipPort: FIXED_IP.IP_PORT? = null

    class Builder {

        var config: ApConfigInfo

        fun withSsid(ssid: String): Builder {
            config.ssid = ssid
            return this
        }

        fun withPassword(password: String?): Builder {
            // A null password is stored as an empty string, so password itself is never null.
            config.password = password ?: ""
            return this
        }

        fun withEncrypted(encrypted: Boolean): Builder {
            config.encrypted = encrypted
            return this
        }

        fun withAutoJoin(autoJoin: Boolean): Builder {
            config.autoJoin = autoJoin
            return this
        }

        fun withApType(apType: AP_TYPE): Builder {
            config.apType = apType
            return this
        }

        fun withFixedIp(fixedIp: FIXED_IP): Builder {
            config.fixedIp = fixedIp
            // Only the first address is copied into ipPort. An empty list sets ipPort to null
            // instead of keeping an earlier value.
            if (fixedIp.ipPorts.size > 0) {
                config.ipPort = fixedIp.ipPorts[0]
            } else {
                config.ipPort = null
            }
            return this
        }

        fun withPurpose(purpose: NetConfigPurpose): Builder {
            config.purpose = purpose
            return this
        }

        fun withHotspotName(hotspotName: String?): Builder {
            config.hotspotName = hotspotName
            return this
        }

        /**
         * This is one-way: no Builder method sets passwordRequired back to true, and withSkipCheck
         * works the same way for skipCheck.
         */
        fun withoutPassword(): Builder {
            config.passwordRequired = false
            return this
        }

        fun withSkipCheck(): Builder {
            config.skipCheck = true
            return this
        }

        init {
            config = ApConfigInfo()
        }
    }
}
