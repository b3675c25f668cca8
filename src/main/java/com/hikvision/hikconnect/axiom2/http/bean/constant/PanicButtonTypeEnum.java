/*
 * Maps the panic-button form strings to a label resource; both constants share the same label, so
 * only the constant itself tells them apart. getPanicButtonType returns null for anything other
 * than an exact match.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

/**
 * <p>Description: 手持、悬挂的枚举类</p>
 *
 */

public enum PanicButtonTypeEnum {
    /**
     * Lookup compares against "poratble" character for character, so input spelled any other way
     * returns null.
     */
    PORATBLE("poratble", R.string.hostdet_panic_button),
    HANGING("hanging", R.string.hostdet_panic_button),
    ;

    private String type;
    private int resId;

    PanicButtonTypeEnum(String type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    public final String getValue() {
        return type;
    }

    public final int getResId() {
        return resId;
    }


    public static PanicButtonTypeEnum getPanicButtonType(String type) {
        PanicButtonTypeEnum[] classifies = PanicButtonTypeEnum.values();
        for (PanicButtonTypeEnum classify : classifies) {
            if (TextUtils.equals(classify.type, type)) {
                return classify;
            }
        }
        return null;
    }
}
