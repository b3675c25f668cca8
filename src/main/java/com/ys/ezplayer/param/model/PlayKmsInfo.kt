package com.ys.ezplayer.param.model

/**
 * KMS信息数据类
 * 用于存储KMS（密钥管理系统）相关信息
 */
data class PlayKmsInfo(
    var secretKey: String? = null,
    var version: Int = 0
)
