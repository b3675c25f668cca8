package com.hikvision.hikconnect.msg.detail.base

/**
 * 详情扩展实体
 */
internal class MsgDetailExpandModel(var leftContent: String?, var rightContent: String?)
