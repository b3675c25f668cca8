/*
 * Ties each integer detector model code to a pair of drawable resources, a small image and a
 * detail image, for detector messages. Callers turn a code into a constant through
 * getDetectorType, which returns null when no constant carries the code. Many constants share one
 * image pair. The _WE constants use codes below 100, while the _WB constants use 201 to 227.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom

import com.hikvision.hikconnect.sdk.R

/**
 * 请一定别乱改，否则接口返回的类型定位对不上
 */
enum class Ax2DetectorTypeEnum(
    /**
     *产品型号
     */
    val modelInt: Int,
    val smallImg: Int,
    val bigImg: Int) {
    /**
     * 宽覆盖
     */
    DS_PDP15P_EG2_WE(1, R.drawable.axiom2_msg_pir, R.drawable.axiom2_msg_pir_detail),
    /**
     * 窄覆盖
     */
    DS_PDD12_EG2_WE(2, R.drawable.axiom2_msg_pir, R.drawable.axiom2_msg_pir_detail),

    DS_PDPG12P_EG2_WE(3, R.drawable.axiom2_msg_pirbg, R.drawable.axiom2_msg_pirbg_detail),

    /**
     * 天井
     */
    DS_PDC15_EG2_WE(4, R.drawable.axiom2_msg_pir, R.drawable.axiom2_msg_pir_detail),
    /**
     * 门磁
     */
    DS_PDMCS_EG2_WE(5, R.drawable.axiom2_msg_slim, R.drawable.axiom2_msg_slim_detail),

    /**
     * 门磁
     */
    DS_PDMC_EG2_WE(6, R.drawable.axiom2_msg_mc, R.drawable.axiom2_msg_mc_detail),


    /**
     * No constant carries code 7, so getDetectorType(7) returns null. Codes continue at 8, 9, 16
     * and 17.
     */
    DS_PDEB1_EG2_WE(8, R.drawable.axiom2_msg_pdeb, R.drawable.axiom2_msg_pdeb_detail),
    DS_PDEB2_EG2_WE(9, R.drawable.axiom2_msg_pdeb2, R.drawable.axiom2_msg_pdeb2_detail),
    DS_PDEBP1_EG2_WE(16, R.drawable.axiom2_msg_pdebp, R.drawable.axiom2_msg_pdebp_detail),
    DS_PDEBP2_EG2_WE(17, R.drawable.axiom2_msg_pdebp2, R.drawable.axiom2_msg_pdebp2_detail),

    /**
     * Codes 18 and 37 map to the same pircam images, so both codes give the same pictures although
     * the constants differ.
     */
    DS_PDPC12P_EG2_WE(18, R.drawable.axiom2_msg_pircam, R.drawable.axiom2_msg_pircam_detail),
    DS_PDPC12PF_EG2_WE(37, R.drawable.axiom2_msg_pircam, R.drawable.axiom2_msg_pircam_detail),

    /**
     * Each _WB constant reuses the image pair of its _WE namesake under another code; for example,
     * 201 and 1 both give axiom2_msg_pir.
     */
    DS_PDP15P_EG2_WB(201, R.drawable.axiom2_msg_pir, R.drawable.axiom2_msg_pir_detail),
    DS_PDD12P_EG2_WB(202, R.drawable.axiom2_msg_pir, R.drawable.axiom2_msg_pir_detail),
    DS_PDPG12P_EG2_WB(203, R.drawable.axiom2_msg_pirbg, R.drawable.axiom2_msg_pirbg_detail),
    DS_PDC15_EG2_WB(204, R.drawable.axiom2_msg_pir, R.drawable.axiom2_msg_pir_detail),
    DS_PDMCS_EG2_WB(205, R.drawable.axiom2_msg_slim, R.drawable.axiom2_msg_slim_detail),
    DS_PDMC_EG2_WB(206, R.drawable.axiom2_msg_mc, R.drawable.axiom2_msg_mc_detail),
    DS_PDEB1_EG2_WB(209, R.drawable.axiom2_msg_pdeb, R.drawable.axiom2_msg_pdeb_detail),
    DS_PDEB2_EG2_WB(210, R.drawable.axiom2_msg_pdeb2, R.drawable.axiom2_msg_pdeb2_detail),
    DS_PDEBP1_EG2_WB(211, R.drawable.axiom2_msg_pdebp, R.drawable.axiom2_msg_pdebp_detail),
    DS_PDEBP2_EG2_WB(212, R.drawable.axiom2_msg_pdebp2, R.drawable.axiom2_msg_pdebp2_detail),
    DS_PDPC12P_EG2_WB(213, R.drawable.axiom2_msg_pircam, R.drawable.axiom2_msg_pircam_detail),
    DS_PDPC12PF_EG2_WB(227, R.drawable.axiom2_msg_pircam, R.drawable.axiom2_msg_pircam_detail),



    /**
     * Declaration order here does not follow code order (24, 23, 21, 22). Lookup is by value, so
     * order only matters if two constants ever share a code.
     */
    DS_PDBG8_EG2_WE(24, R.drawable.axiom2_detector_r3_bg_msg, R.drawable.axiom2_r3_bg_msg_detail),

    /**
     * 震动
     */
    DS_PDMCK_EG2_WE(23, R.drawable.axiom2_detector_mc_shock_msg, R.drawable.axiom2_mc_shock_msg_detail),
    /**
     * 烟雾
     */
    DS_PDSMK_S_WE(21, R.drawable.axiom2_detector_rx_smoke_msg, R.drawable.axiom2_rx_smoke_msg_detail),
    /**
     * 水浸
     */
    DS_PDWL_E_WE(22, R.drawable.axiom2_detector_waterleak_msg, R.drawable.axiom2_wl_msg_detail),


    DS_PDBG8_EG2_WB(219, R.drawable.axiom2_detector_r3_bg_msg, R.drawable.axiom2_r3_bg_msg_detail),

    /**
     * 震动
     */
    DS_PDMCK_EG2_WB(218, R.drawable.axiom2_detector_mc_shock_msg, R.drawable.axiom2_mc_shock_msg_detail),
    /**
     * 烟雾
     */
    DS_PDSMK_S_WB(216, R.drawable.axiom2_detector_rx_smoke_msg, R.drawable.axiom2_rx_smoke_msg_detail),
    /**
     * 水浸
     */
    DS_PDWL_E_WB(217, R.drawable.axiom2_detector_waterleak_msg, R.drawable.axiom2_wl_msg_detail);

    companion object {
        /**
         * 根据type获取对应枚举类
         */
        @JvmStatic
        fun getDetectorType(model: Int): Ax2DetectorTypeEnum? {
            // find walks values() in declaration order and returns the first constant whose
            // modelInt equals model. With a duplicate code the earlier declaration would win, and
            // an unmatched code such as 300 yields null.
            return values().find {
                it.modelInt == model
            }
        }
    }
}
