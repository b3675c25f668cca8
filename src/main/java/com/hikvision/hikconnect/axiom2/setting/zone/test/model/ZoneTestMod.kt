/*
 * Binds each detector test mode to its guide image, test type and optional label string. It picks
 * a mode either from a DetectorTestTypeEnum or from a DetectorType. Both lookups fall back to
 * PIR_TEST when nothing matches.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.model

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType

/**
 * textModResId is null for the water leak and curtain modes, so callers must handle a missing
 * label.
 */
enum class ZoneTestMod(val testImgResId: Int, val testType: DetectorTestTypeEnum, val textModResId: Int?) {

    //各传感器测试的引导图
    PIR_TEST(
        R.drawable.img_defence_test_pircam_lg,
        DetectorTestTypeEnum.PIR,
        R.string.ax2_pir_test
    ),

    MAGNETIC_CONTACT_TEST(
        R.drawable.img_device_list_mc_gate_test_lg,
        DetectorTestTypeEnum.MAGNET,
        R.string.ax2_door_contact_test
    ),

    SHOCK_TEST(
        R.drawable.img_device_test_shock_lg,
        DetectorTestTypeEnum.SHOCK,
        R.string.ax2_shock_test
    ),

    INCLINE_TEST(
        R.drawable.img_device_list_tilt_test_lg,
        DetectorTestTypeEnum.TILT,
        R.string.ax2_incline_test
    ),

    GLASS_BREAK_TEST(
        R.drawable.ax2_glass_break_test,
        DetectorTestTypeEnum.GLASS_BREAK,
        R.string.ax2_glass_break_test
    ),

    WATER_LEAK_TEST(
        R.drawable.ax2_water_leak_test,
        DetectorTestTypeEnum.Other,
        null
    ),

    PIR_CURTAIN_TEST(
        R.drawable.ax2_pir_curtain_test,
        DetectorTestTypeEnum.Other,
        null
    );

    companion object {
        /**
         * Returns the first mode in declaration order with this type, so Other yields
         * WATER_LEAK_TEST and never PIR_CURTAIN_TEST; null matches no mode and gives PIR_TEST.
         */
        fun findByTestType(dtte: DetectorTestTypeEnum?): ZoneTestMod {
            return values().firstOrNull {
                it.testType == dtte
            } ?: PIR_TEST
        }

        /**
         * Maps hardware detector types directly rather than through testType. Shock and tilt modes
         * are never returned here, and any unlisted or null type gives PIR_TEST.
         */
        fun findByDetectorType(type: DetectorType?): ZoneTestMod {
            return when (type) {
                DetectorType.MAGNETIC_CONTACT, DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> {
                    MAGNETIC_CONTACT_TEST
                }
                DetectorType.GLASS_BREAK_DETECTOR, DetectorType.WIRELESS_GLASS_BREAK_DETECTOR -> {
                    GLASS_BREAK_TEST
                }
                DetectorType.WATER_LEAK_DETECTOR, DetectorType.WATER_DETECTOR -> {
                    WATER_LEAK_TEST
                }
                DetectorType.CURTAIN_INFRARED_DETECTOR -> {
                    PIR_CURTAIN_TEST
                }
                else -> {
                    PIR_TEST
                }
            }
        }
    }
}
