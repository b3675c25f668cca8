/*
 * Builds Realm file names from the app/user mode, the current user id and an optional flag.
 */
package com.hikvision.hikconnect.sdk.data.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

public class RealmManager {
    @NonNull
    public static String buildRealmName(boolean appMode, String flag) {
        StringBuilder sb = new StringBuilder();

        // For example: app mode with flag "sec" gives "hc.sec.realm"; user mode with user id "u1"
        // gives "u1.sec.realm"; and an empty user id gives "hc.usersec.realm", because no dot
        // follows "hc.user".
        if (!appMode) {
            String userName = CommonVariables.userId.get();
            if (!TextUtils.isEmpty(userName)) {
                // The whole user id is used, so each user has a file of their own.
                sb.append(userName);
                sb.append('.');
            } else {
                sb.append("hc.user");
            }
        } else {
            sb.append("hc.");
        }

        if (!TextUtils.isEmpty(flag)) {
            sb.append(flag);
            sb.append('.');
        }

        sb.append("realm");
        return sb.toString();
    }

    /**
     * No-flag shortcut, giving "hc.realm" in app mode.
     */
    @NonNull
    static String buildRealmName(boolean appMode) {
        return buildRealmName(appMode, null);
    }
}
