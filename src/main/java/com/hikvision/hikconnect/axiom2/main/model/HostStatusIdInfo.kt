package com.hikvision.hikconnect.axiom2.main.model

import com.hikvision.hikconnect.axiom2.constant.ExtDevType

/**
 * 主机和扩展模块状态id
 * @param id : int
 * @param type: [ExtDevType]
 *
 *
 **/
internal data class HostStatusIdInfo(var id: Int, var type: ExtDevType)
