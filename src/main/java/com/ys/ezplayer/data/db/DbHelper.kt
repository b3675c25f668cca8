package com.ys.ezplayer.data.db

import android.text.TextUtils
import com.ys.ezplayer.common.GlobalHolder

/**
 * Builds a realm file name as "play.(user.)(extra.)realm"; for example user "abcdefgh" with extra
 * "x" gives "play.abcdefgh.x.realm".
 */
object DbHelper {
    @JvmOverloads
    @JvmStatic
    fun getRealmName(systemLevel: Boolean, extra: String? = null): String {
        val sb = StringBuilder("play.")
        if (!systemLevel) {
            val userId = GlobalHolder.globalParam.getUserId()
            if (!TextUtils.isEmpty(userId)) {
                // The whole user id goes into the name, so each user has a realm of their own.
                sb.append(userId)
                sb.append('.')
            } else {
                // With no user id, every user shares the "user." realm instead of the system-level
                // one.
                sb.append("user.")
            }
        }

        if (!TextUtils.isEmpty(extra)) {
            sb.append(extra).append('.')
        }

        sb.append("realm")
        return sb.toString()
    }
}
