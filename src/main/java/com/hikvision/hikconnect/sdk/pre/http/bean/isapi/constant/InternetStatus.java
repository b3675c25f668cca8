/*
 * Lists network states, each pairing a status string with a label resource; getIntentStatus
 * resolves a string to a constant and defaults to BREAK.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

/**
 *  网络状态.
 */
public enum InternetStatus {
    NORMAL("normal", R.string.internet_normal),
    BREAK("break", R.string.internet_break),
    IPCONFLICT("ipConflict", R.string.hostmsg_ip_conflict);

    private String status;
    private int resId;

    InternetStatus(String status, int stringResId) {
        this.status = status;
        this.resId = stringResId;
    }

    public final String toStatus() {
        return status;
    }

    public final int getResId() {
        return resId;
    }

    /**
     * Null, empty or unmatched input returns BREAK. Matching is exact, so "ipConflict" gives
     * IPCONFLICT but "IPConflict" gives BREAK.
     */
    public static InternetStatus getIntentStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return BREAK;
        }

        for (InternetStatus value : InternetStatus.values()) {
            if (TextUtils.equals(value.status, status)) {
                return value;
            }
        }

        return BREAK;
    }
}
