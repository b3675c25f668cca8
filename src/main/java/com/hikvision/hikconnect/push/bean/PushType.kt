/*
 * Ties each push channel to the integer agreed with the server and to its ARouter path; the
 * companion builds a lookup table from all values once.
 */
package com.hikvision.hikconnect.push.bean

/**
 * 推送 Client 类型枚举
 *
 * @param value 推送值，需要与服务端约定
 * @param path  路由值
 */
enum class PushType(val value: Int, val path: String) {
    Huawei(10, "/huawei/push/client"),
    Fcm(6, "/fcm/push/client"),
    LongLink(99, "/longlink/push/client");
    
    companion object {
        private val pushIntMap: MutableMap<Int, PushType> = HashMap()
        
        init {
            for (type in values()) {
                pushIntMap[type.value] = type
            }
        }
        
        /**
         * 转换 int -> enum
         */
        @JvmStatic
        fun parsePushType(value: Int): PushType? {
            // Any integer other than 10, 6 or 99 yields null, e.g. parsePushType(7).
            return pushIntMap[value]
        }
        
        /**
         * 获取所有的推送路由 path
         */
        fun allPushPath(): List<String> {
            return values().map { it.path }
        }
    }
}
