package com.hikvision.hikconnect.sdk.data.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

public class RealmManager {
    @NonNull
    public static String buildRealmName(boolean appMode, String flag) {
        StringBuilder sb = new StringBuilder();

        if (!appMode) {
            String userName = CommonVariables.userId.get();
            if (!TextUtils.isEmpty(userName)) {
                // Only the first five characters of the user id are used, so ids sharing a prefix
                // share a file.
                sb.append(userName.length() > 5 ? userName.substring(0, 5) : userName);
                sb.append('.');
            } else {
                // Used when no user id is set.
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

    @NonNull
    static String buildRealmName(boolean appMode) {
        return buildRealmName(appMode, null);
    }
}
