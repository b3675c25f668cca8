/*
 * Maps the network-status strings "normal", "break" and "ipConflict" to display text resources.
 * getInternetStatus returns null both for null or empty input and for any unmatched string, so the
 * caller cannot tell those cases apart and must handle null.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

/**
 * 联网状态
 *
 */
public enum InternetStatus {
    NORMAL("normal", R.string.internet_normal), // 正常
    BREAK("break", R.string.internet_break), // 断开
    IPCONFLICT("ipConflict", R.string.hostmsg_ip_conflict); // IP冲突
    // 联网状态
    private String status;
    private int resId;

    private InternetStatus(String status, int resId) {
        this.status = status;
        this.resId = resId;
    }

    public final String toStatus() {
        return status;
    }

    public final int getResId() {
        return resId;
    }

    /**
     * The empty check only returns early; without it the loop would reach the same null result.
     */
    public static InternetStatus getInternetStatus(String status) {
        if(TextUtils.isEmpty(status))
            return null;
        InternetStatus[] results = InternetStatus.values();
        for (InternetStatus element : results) {
            if (TextUtils.equals(element.status, status)) {
                return element;
            }
        }
        return null;
    }
}
