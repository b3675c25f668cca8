package com.hikvision.hikconnect.add.netconnect.repair.operates

/** The steps of the network repair, in the order they run. */
enum class TypeOperate {
    CONFIG_DEVICE_SERVER_ADDRESS,
    SEARCH_DEVICE_ON_SERVER,
    ADD_DEVICE_TO_SERVER,
    REDICT_ON_SERVER
}
