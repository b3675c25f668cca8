package com.ys.ezplayer.data.db

import android.text.TextUtils
import com.ys.ezplayer.common.GlobalHolder

/**
 * Builds a realm file name as "play.(user.)(extra.)realm"; for example user "abcdefgh" with extra
 * "x" gives "play.abcde.x.realm".
 */
object DbHelper {
    @JvmOverloads
    @JvmStatic
    fun getRealmName(systemLevel: Boolean, extra: String? = null): String {
        val sb = StringBuilder("play.")
        if (!systemLevel) {
            val userId = GlobalHolder.globalParam.getUserId()
            if (!TextUtils.isEmpty(userId)) {
                // Only the first five characters of the user id go into the name, so ids sharing a
                // five-character prefix map to the same realm.
                sb.append(if (userId!!.length > 5) userId.substring(0, 5) else userId)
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
