/*
 * Maps the detector-type strings used in zone data to a display string resource and an icon
 * resource. getDetectorType scans the constants, comparing each one's protocol string with the
 * input, and falls back to OTHER for null or unknown values, so callers always get a constant and
 * never null. Many constants share the generic detector icon, so the icon alone does not identify
 * the type.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

import java.io.Serializable;

/**
 * Description: 探测器种类
 */
public enum DetectorType implements Serializable{
    /**
     * The first argument must equal the JSON value exactly, case included, since lookup uses
     * TextUtils.equals; the second is the label resource and the third the icon resource.
     */
    PANIC_BUTTON("panicButton", R.string.hostdet_panic_button, R.drawable.axiom2_alarm_button_portable_single_lg),
    MAGNETIC_CONTACT("magneticContact", R.string.magnetic_contact, R.drawable.axiom2_mc_gate_lg),
    SMOKE_DETECTOR("smokeDetector", R.string.hostdet_smoke_detector, R.drawable.alarm_detector_icon_normal),
    ACTIVE_INFRARED_DETECTOR("activeInfraredDetector", R.string.hostdet_active_infrared_detector, R.drawable.alarm_detector_icon_normal),
    PASSIVE_INFRARED_DETECTOR("passiveInfraredDetector", R.string.hostdet_passive_infrared_detector, R.drawable.alarm_detector_icon_normal),
    GLASS_BREAK_DETECTOR("glassBreakDetector", R.string.hostdet_glass_break_detector, R.drawable.alarm_detector_icon_normal),
    VIBRATION_DETECTOR("vibrationDetector", R.string.hostdet_vibration_detector, R.drawable.alarm_detector_icon_normal),
    DUAL_TECHNOLOGY_PIR_DETECTOR("dualTechnologyPirDetector", R.string.hostdet_dual_technology_pir_detector, R.drawable.axiom2_pir_detector_lg),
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
    CURTAIN_INFRARED_DETECTOR("curtainInfraredDetector", R.string.curtain_infrared_detector, R.drawable.axiom2_curtain_lg),
    /**
     * The protocol string is just "pircam", unlike the longer camel-case strings around it, and
     * lookups need it kept exactly so.
     */
    PIRCAM_DETECTOR("pircam", R.string.pircam_detector, R.drawable.axiom2_pir_cam_lg),
    SLIM_MAGNETIC_CONTACT_DETECTOR("slimMagneticContact", R.string.slim_magnetic_contact_detector, R.drawable.axiom2_slim_gate_lg),
    INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR("indoorDualTechnologyDetector", R.string.indoor_dual_technology_detector_detector, R.drawable.alarm_detector_icon_normal),
    MAGNET_SHOCK_DETECTOR("magnetShockDetector", R.string.indoor_dual_technology_detector_detector, R.drawable.alarm_detector_icon_normal),
    WATER_LEAK_DETECTOR("waterLeakDetector", R.string.indoor_dual_technology_detector_detector, R.drawable.alarm_detector_icon_normal),
    WIRELESS_SMOKE_DETECTOR("wirelessSmokeDetector", R.string.indoor_dual_technology_detector_detector, R.drawable.alarm_detector_icon_normal),
    WIRELESS_GLASS_BREAK_DETECTOR("wirelessGlassBreakDetector", R.string.indoor_dual_technology_detector_detector, R.drawable.alarm_detector_icon_normal),
    /**
     * Fallback returned by getDetectorType for any unmatched input; its own string "other" also
     * matches directly.
     */
    OTHER("other", R.string.hostdet_other_detector, R.drawable.alarm_detector_icon_normal),
    ;

    /**
     * Set once in the constructor; no setter exists, so each constant keeps its values for the
     * life of the process.
     */
    private String type;
    private int resId;
    private int imgResId;

    /**
     * The third parameter is stored as imgResId and read back through getImgId.
     */
    DetectorType(String type, int resId, int id) {
        this.type = type;
        this.resId = resId;
        this.imgResId = id;
    }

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
     * Example: "pircam" returns PIRCAM_DETECTOR, while "PIRCAM", "" or null all fall through to
     * OTHER, because the comparison is exact. The scan follows declaration order, so the first
     * constant with a matching string wins.
     */
    public static DetectorType getDetectorType(String type) {
        DetectorType[] types = DetectorType.values();
        for (DetectorType t : types) {
            if (TextUtils.equals(t.type, type)) {
                return t;
            }
        }
        return OTHER;
    }
}
