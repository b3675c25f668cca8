/*
 * Lists user levels, each with a display string id and the raw strings that map to it;
 * getUserLevel turns a received string into its level.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

public enum UserLevelEnum {

    Administrator(R.string.user_type_admin, "Administrator", "admin"),

    Operator(R.string.user_type_operator, "Operator", "operator"),

    Viewer(R.string.user_type_viewer, "Viewer", "viewer"),

    Installer(R.string.user_type_installer,"installer"),

    Manufacturer(R.string.project_maintain, "manufacturer"),;

    public int resId;

    public String[] values;

    UserLevelEnum(int resId, String... values) {
        this.resId = resId;
        this.values = values;
    }

    /**
     * Scans levels in declaration order and returns the first whose values contain key exactly and
     * case-sensitively. A null, empty or unknown key falls back to Operator; for example
     * "Installer" gives Operator, since only "installer" is listed.
     */
    public static UserLevelEnum getUserLevel(String key) {
        for (UserLevelEnum item : UserLevelEnum.values()) {
            for (String v : item.values) {
                if (TextUtils.equals(v, key)) {
                    return item;
                }
            }
        }
        return Operator;
    }

}
