package com.hikvision.hikconnect.push.bean

/**
 * 解析推送数据格式
 *
 * @property type  当前解析实体推送类型，为解析后消息来源
 * @property content   解析后数据格式
 * @property extra   额外解析数据
 */
data class PushReceiverInfo(
        val type: PushType,
        val content: Map<String, Any?>,
        val extra: Any? = null
)
