package com.ys.devicemgr.model.filter

/**
 * ==============================
 * <p>
 * Description: 查询设备需要附加的信息
 */
enum class DeviceFilter constructor(val key: Boolean = false, val weak: Boolean = false) {
    CLOUD, TIME_PLAN,  //设备定时计划
    CONNECTION(true),  //设备附加连接信息
    SWITCH,  //设备开关信息
    STATUS(true),  //设备状态信息(连接状态/离线原因)
    WIFI,  //无线网络信息(在线/离线)
    STATUS_EXT,  //设备附加在线状态(录像/时间段)
    NODISTURB(false, true),  //免打扰信息
    P2P,  //点对点信息
    KMS,  //加密信息
    HIDDNS(true); //HiDDNS信息
    companion object {
        /**
         * 将数组转换成字符串
         *
         * @param filters 设备附加属性
         * @return key1,key2...
         */
        @JvmStatic
        fun getFilterString(vararg filters: DeviceFilter): String {
            return if (filters.isNotEmpty()) {
                // Joins enum names, not ordinals, so renaming a constant changes the string sent,
                // e.g. CLOUD, STATUS gives "CLOUD,STATUS".
                arrayOf(*filters).joinToString(",") { it.name }
            } else {
                ""
            }
        }
    }
}
