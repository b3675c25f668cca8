package com.ys.devicemgr.data.db

import android.text.TextUtils
import com.ys.devicemgr.DeviceManager

object DbHelper {

    @JvmStatic
    @JvmOverloads
    fun getRealmName(systemLevel: Boolean, extra: String? = null): String {
        // Example: systemLevel false, userId "1234567", extra "cam" gives
        // "devmgr.1234567.cam.realm".
        val realmName = StringBuilder()
        realmName.append("devmgr.")

        // System-level names carry no user segment, so they are shared across users.
        if (!systemLevel) {
            val userId = DeviceManager.initParam.userId
            if (!TextUtils.isEmpty(userId)) {
                // The whole user id, so each user has a store of their own.
                realmName.append(userId ?: throw NullPointerException())
                realmName.append('.')
            } else {
                // Without a user id, all such data goes to one "user" segment.
                realmName.append("user")
                realmName.append('.')
            }
        }

        // Null or empty extra adds nothing.
        if (!TextUtils.isEmpty(extra)) {
            realmName.append(extra)
            realmName.append('.')
        }

        realmName.append("realm")
        return realmName.toString()
    }

}
