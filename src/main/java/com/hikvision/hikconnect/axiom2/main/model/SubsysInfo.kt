package com.hikvision.hikconnect.axiom2.main.model

import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum

/**
 * 分区信息
 * @property [id] 分区id
 * @property [status] 状态
 * @property [name] 名称
 * @property [alarm] 是否存在报警
 *
 *
 **/
data class SubsysInfo(var id: Int, var status: SubStatusEnum, var name: String?, var alarm: Boolean) {
    /**
     * Secondary constructor for a subsystem with no alarm, so alarm defaults to false.
     */
    constructor(id: Int,status: SubStatusEnum,name:String?) :this(id,status,name,false)

    /** The area's id, as most screens name it. */
    val subsysId: Int
        get() = id
}
