/*
 * Maps role strings to a user-type label, and varargs let one role accept several strings.
 * getUserLevel checks each constant's strings in declaration order and returns the first match. It
 * falls back to Operator for null or unknown input, so an unrecognised role shows as an operator.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

/**
 * description: 安防用户角色枚举
 */

public enum UserLevelEnum {
    Administrator(R.string.user_type_admin, "Administrator", "admin"),
    // 操作员
    Operator(R.string.user_type_operator, "Operator", "operator"),
    // 观察员
    Viewer(R.string.user_type_viewer, "Viewer", "viewer"),
    // 安装员
    Installer(R.string.user_type_installer, "installer", "installerAdmin", "installEmployee"),
    // 厂家
    Manufacturer(R.string.user_type_manufacturer, "manufacturer"),
    ;

    public String[] values;
    public int resId;

    UserLevelEnum(int resId, String... values) {
        this.resId = resId;
        this.values = values;
    }

    public static UserLevelEnum getUserLevel(String type) {
        UserLevelEnum[] levels = UserLevelEnum.values();
        for (UserLevelEnum temp : levels) {
            String[] valuesTemp = temp.values;
            for (String untemp : valuesTemp) {
                if (TextUtils.equals(untemp, type)) {
                    return temp;
                }
            }
        }
        return Operator;
    }
}
