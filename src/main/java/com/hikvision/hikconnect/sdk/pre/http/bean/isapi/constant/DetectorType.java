/*
 * Lists detector types, each pairing a string value with a label string resource and an icon
 * drawable. getDetectorType resolves a string to a constant by scanning the values in declaration
 * order, and the getters expose the three parts. Every constant uses the same
 * alarm_detector_icon_normal drawable, so getImgId does not tell types apart.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

/**
 * @description 探测器类型.
 */
public enum DetectorType {
    /**
     * Constant arguments follow constructor order: string value, label resource, icon resource.
     * getDetectorType matches on the first one exactly.
     */
    PANIC_BUTTON("panicButton", R.string.hostdet_panic_button, R.drawable.alarm_detector_icon_normal),
    MAGNETIC_CONTACT("magneticContact", R.string.magnetic_contact, R.drawable.alarm_detector_icon_normal),
    SMOKE_DETECTOR("smokeDetector", R.string.hostdet_smoke_detector, R.drawable.alarm_detector_icon_normal),
    ACTIVE_INFRARED_DETECTOR("activeInfraredDetector", R.string.hostdet_active_infrared_detector, R.drawable.alarm_detector_icon_normal),
    PASSIVE_INFRARED_DETECTOR("passiveInfraredDetector", R.string.hostdet_passive_infrared_detector, R.drawable.alarm_detector_icon_normal),
    GLASS_BREAK_DETECTOR("glassBreakDetector", R.string.hostdet_glass_break_detector, R.drawable.alarm_detector_icon_normal),
    VIBRATION_DETECTOR("vibrationDetector", R.string.hostdet_vibration_detector, R.drawable.alarm_detector_icon_normal),
    DUAL_TECHNOLOGY_PIR_DETECTOR("dualTechnologyPirDetector", R.string.hostdet_dual_technology_pir_detector, R.drawable.alarm_detector_icon_normal),
    TRIPLE_TECHNOLOGY_PIR_DETECTOR("tripleTechnologyPirDetector", R.string.hostdet_triple_technology_pir_detector, R.drawable.alarm_detector_icon_normal),
    HUMIDITY_DETECTOR("humidityDetector", R.string.hostdet_humidity_detector, R.drawable.alarm_detector_icon_normal),
    TEMPERATURE_DETECTOR("temperatureDetector", R.string.hostdet_temperature_detector, R.drawable.alarm_detector_icon_normal),
    COMBUSTIBLE_GAS_DETECTOR("combustibleGasDetector", R.string.hostdet_combustible_gas_detector, R.drawable.alarm_detector_icon_normal),
    DYNAMIC_SWITCH("dynamicSwitch", R.string.dynamic_switch, R.drawable.alarm_detector_icon_normal),
    CONTROL_SWITCH("controlSwitch", R.string.control_switch, R.drawable.alarm_detector_icon_normal),
    SMART_LOCK("smartLock", R.string.smart_lock, R.drawable.alarm_detector_icon_normal),
    WATER_DETECTOR("waterDetector", R.string.water_detector, R.drawable.alarm_detector_icon_normal),
    DISPLACEMENT_DETECTOR("displacementDetector", R.string.displacement_detector, R.drawable.alarm_detector_icon_normal),
    SINGLE_INFRARED_DETECTOR("singleInfraredDetector", R.string.single_infrared_detector, R.drawable.alarm_detector_icon_normal),
    SINGLE_ZONE_MODULE("singleZoneModule", R.string.single_zone_module, R.drawable.alarm_detector_icon_normal),
    CURTAIN_INFRARED_DETECTOR("curtainInfraredDetector", R.string.curtain_infrared_detector, R.drawable.alarm_detector_icon_normal),
    PIRCAM_DETECTOR("pircam", R.string.pircam_detector, R.drawable.alarm_detector_icon_normal),
    SLIM_MAGNETIC_CONTACT_DETECTOR("slimMagneticContact", R.string.slim_magnetic_contact_detector, R.drawable.alarm_detector_icon_normal),

    INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR("indoorDualTechnologyDetector", R.string.indoor_dual_technology_detector_detector, R.drawable.alarm_detector_icon_normal),
    /**
     * OTHER both matches the value "other" and serves as the fallback for unknown input, so the
     * two cases cannot be told apart after lookup.
     */
    OTHER("other", R.string.hostdet_other_detector, R.drawable.alarm_detector_icon_normal);

    private String type;
    private int resId;
    private int imgResId;

    DetectorType(String type, int stringResId, int imgResId) {
        this.type = type;
        this.resId = stringResId;
        this.imgResId = imgResId;
    }

    /**
     * Returns the string value used for lookup, not the enum name; for PIRCAM_DETECTOR it is
     * "pircam".
     */
    public final String getValue() {
        return type;
    }

    public final int getResId() {
        return resId;
    }

    public final int getImgId() {
        return imgResId;

    }

    /**
     * Compares with TextUtils.equals, which is case-sensitive and treats two nulls as equal; no
     * constant has a null value, so null input falls through. For example, "pircam" returns
     * PIRCAM_DETECTOR, while "Pircam" or null returns OTHER.
     */
    public static DetectorType getDetectorType(String type) {
        for (DetectorType value : DetectorType.values()) {
            if (TextUtils.equals(value.type, type)) {
                return value;
            }
        }

        return OTHER;
    }
}
