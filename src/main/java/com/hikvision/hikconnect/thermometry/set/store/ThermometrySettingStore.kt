/*
 * Holds two process-wide mutable maps of capability objects keyed by string, reached only through
 * one lazily created instance because the constructor is private.
 */
package com.hikvision.hikconnect.thermometry.set.store

import com.hikvision.hikconnect.thermometry.entity.AcsConfigCap
import com.hikvision.hikconnect.thermometry.entity.ThermometryRegionCap
import java.util.HashMap

/**
 * 温度配置store
 *
 */
class ThermometrySettingStore private constructor(){

    val acsConfigCaps: HashMap<String, AcsConfigCap> = hashMapOf()
    /**
     * Values are nullable, so a present key may still map to no capability.
     */
    val regionCaps: HashMap<String, ThermometryRegionCap?> = hashMapOf()

    companion object {
        val instance: ThermometrySettingStore by lazy { ThermometrySettingStore() }
    }

}
