package com.hikvision.hikconnect.axiom2.main.model

/**
 * 分区缓存数据，主要缓存包括分区id、名称，分区使能，分区关联防区等数据
 *
 * @property [id] 分区id
 * @property [enabled] 分区是否启用
 * @property [name] 分区名称
 * @property [linkageZones] 分区关联防区
 *
 *
 **/
data class SubSysCacheInfo(val id: Int, var enabled: Boolean, var name: String?, var linkageZones: List<Int>?) {
    /** The area's id, as most screens name it. */
    val subsysId: Int
        get() = id
}
