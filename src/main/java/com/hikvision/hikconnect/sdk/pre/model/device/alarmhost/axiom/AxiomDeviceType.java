/*
 * Maps hybrid panel and hub model strings to drawable resource ids for a small icon, a big icon
 * and a small offline icon. getDeviceTypeByModel resolves a model string in three steps: a prefix
 * test for the hub, then an exact match over all constants, then a fixed fallback. It never
 * returns null.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

public enum AxiomDeviceType{
    /**
     * Model strings ending in P use rectangle drawables, while the M and B variants below use
     * square ones.
     */
    DS_PHA20_P("DS-PHA20-P", R.drawable.home_hybrid_small_rectangle,R.drawable.ic_hybrid_big_rectangle,R.drawable.home_hybrid_small_rectangle_offline),
    DS_PHA36_P("DS-PHA36-P", R.drawable.home_hybrid_small_rectangle,R.drawable.ic_hybrid_big_rectangle,R.drawable.home_hybrid_small_rectangle_offline),
    DS_PHA64_P("DS-PHA64-P", R.drawable.home_hybrid_small_rectangle,R.drawable.ic_hybrid_big_rectangle,R.drawable.home_hybrid_small_rectangle_offline),
    DS_PHA20_W2P("DS-PHA20-W2P", R.drawable.home_hybrid_small_rectangle,R.drawable.ic_hybrid_big_rectangle,R.drawable.home_hybrid_small_rectangle_offline),
    DS_PHA36_W3P("DS-PHA36-W3P", R.drawable.home_hybrid_small_rectangle,R.drawable.ic_hybrid_big_rectangle,R.drawable.home_hybrid_small_rectangle_offline),
    DS_PHA64_W4P("DS-PHA64-W4P", R.drawable.home_hybrid_small_rectangle,R.drawable.ic_hybrid_big_rectangle,R.drawable.home_hybrid_small_rectangle_offline),
    DS_PHA20_M("DS-PHA20-M", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA36_M("DS-PHA36-M", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA64_M("DS-PHA64-M", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA20_W2M("DS-PHA20-W2M", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA64_W4M("DS-PHA64-W4M", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA20_B("DS-PHA20-B", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA36_B("DS-PHA36-B", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA64_B("DS-PHA64-B", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA20_W2B("DS-PHA20-W2B", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA36_W3B("DS-PHA36-W3B", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    DS_PHA64_W4B("DS-PHA64-W4B", R.drawable.ic_hybrid_small_square,R.drawable.ic_hybrid_big_square,R.drawable.ic_hybrid_small_square_offline),
    /**
     * Because of the prefix test in getDeviceTypeByModel, this constant also covers any model that
     * merely begins with its string.
     */
    AXIOM_HUB("DS-PWA32-H", R.drawable.home_axiom_hub_card,R.drawable.ic_axiom_hub_big, R.drawable.home_axiom_hub_card_offline);

    /**
     * These fields are public and not final, so any caller can overwrite them on the shared
     * constant.
     */
    public String model;
    public int smallResId;
    public int bigResId;
    public int smallOflineResId;

    AxiomDeviceType(String model, int smallResId, int bigResId, int smallOflineResId) {
        this.model = model;
        this.smallResId = smallResId;
        this.bigResId = bigResId;
        this.smallOflineResId = smallOflineResId;
    }

    /**
     * A null model throws NullPointerException at startsWith before any lookup happens.
     */
    public static AxiomDeviceType getDeviceTypeByModel(String model){
        // Checked before the exact loop, so "DS-PWA32-H" followed by any suffix still resolves to
        // AXIOM_HUB.
        if(model.startsWith(AXIOM_HUB.model)) {
            return AXIOM_HUB;
        }
        for (AxiomDeviceType deviceType : AxiomDeviceType.values()) {
            // TextUtils.equals is exact and case sensitive, so "ds-pha20-m" matches nothing and
            // falls through.
            if (TextUtils.equals(deviceType.model, model))
                return deviceType;
        }
        // Any unknown model falls back to DS_PHA20_P and so gets the rectangle drawables, unlike
        // ExtDeviceType.getDeviceType, which returns null.
        return DS_PHA20_P;
    }
}
