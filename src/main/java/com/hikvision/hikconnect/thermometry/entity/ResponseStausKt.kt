package com.hikvision.hikconnect.thermometry.entity

/**
 * description： ResponseStaus 扩展函数
 */
fun ResponseStatus.isSuccess() = this.statusCode == 1
