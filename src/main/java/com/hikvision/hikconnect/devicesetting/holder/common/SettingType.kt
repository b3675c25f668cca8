/*
 * Lists the setting row kinds and maps a stored ordinal back to its constant.
 */
package com.hikvision.hikconnect.devicesetting.holder.common

enum class SettingType {
    /**
     * Ordinals follow declaration order, so reordering or inserting constants changes which
     * constant a saved ordinal maps to.
     */
    TYPE_DEVICE_INFO,
    TYPE_AXIOM,
    TYPE_DEVICE_REPAIR,
    TYPE_IPC_LINK,
    TYPE_DEVICE_TIME,
    TYPE_LANGUAGE,
    TYPE_DOOR_OPEN,
    TYPE_ALARM_REMIND,
    TYPE_ENTRANCE_MODIFY_PASSWORD,
    TYPE_SOUND_COLLECT,
    TYPE_DEFENCE_PLAN,
    TYPE_SPEAK_MICRO_VOLUME,
    TYPE_NET_RECONFIG,
    TYPE_WIFI_STORAGE_VERSION,
    TYPE_VIDEO_ENTRY,
    TYPE_ONLINE_TIME,
    TYPE_INFRARED,
    TYPE_VOICE_PROMPT,
    TYPE_ALARM_DURATION,
    TYPE_FUNCKEY_ENABLE,
    TYPE_PORT_INFO,
    TYPE_REMOTE_CONFIG,
    TYPE_VIDEO_MODEL,
    TYPE_ADVANCE_LAN_SETTING,
    TYPE_DEVICE_TRANSFER,
    TYPE_CHIME_TYPE,
    TYPE_RECEIVE_DOOBELL,
    TYPE_INDICATOR_LIGHT,
    TYPE_DELETE_DEVICE,
    TYPE_DEVICE_SLEEP,
    TYPE_AXIOM_SHARE_DELETE,
    TYPE_BLANK,
    TYPE_LINE,
    TYPE_DVR_FACE_MANAGE,
    FINGER_PRINT,
    TYPE_LIGHT,
    TYPE_HIK_CONVERGENCE,
    TYPE_IPC_MOTION_DETECTION,
    TYPE_CLOUD_PLAN,
    TYPE_NVR_SUBSYSTEM,
    TYPE_EVENT_MESSAGE_PUSH,
    TYPE_WIFI_TOPO,
    TYPE_CUSTOM_AUDIO,
    TYPE_CONSUMPTION_MODE,
    TYPE_SIGNAL_STATE;

    companion object {
        /**
         * Filled lazily on first lookup because values() builds a new array on every call.
         */
        private var cacheValues: Array<SettingType> = emptyArray()
        fun fromOrdinal(ordinal: Int): SettingType? {
            if (cacheValues.isEmpty()) {
                cacheValues = values()
            }
            // Only the upper bound is checked: with 45 constants, 44 gives TYPE_SIGNAL_STATE and
            // 45 or more gives null.
            if (ordinal < cacheValues.size) {
                return cacheValues[ordinal]
            }
            return null
        }
    }


}
