/*
 * Holds a constant table of supported peripheral models, with each model's identifiers, category,
 * drawable and string resource ids, format arguments and an optional guide link, plus two lookups
 * that scan it. Most models appear as a wireless entry (suffix -WE) and a wired entry (suffix
 * -WB), and the pairs usually share every image, tip and link. In every entry, modeInt equals
 * modelStr read as hexadecimal, so "0x000C9" goes with 201 and "0x71001" with 462849. Both lookups
 * walk the entries in declaration order and return the first match, so the order of entries
 * decides the result whenever two entries collide. Nothing here is mutable.
 */
package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Each entry supplies thirteen or fourteen arguments in the order shown. The four drawable ids
 * feed the list row, the large detail picture, the add-device page and the reset page. addTip and
 * factoryTip are string resource ids, and addNum, factoryTime and factoryNum are the text
 * arguments that go with those tips. Every entry passes "7" as addNum. userGuide defaults to null,
 * so any entry written without a fourteenth argument has no guide link, and callers must handle
 * that null.
 */
enum class ExtDeviceModelEnum(
    val model: String,          //设备型号
    val modelStr: String,       //设备型号配置的str
    val modeInt: Int,           //设备型号的int数
    val type: ExtDevType,          //设备category
    val smallImg: Int,        //设备小图片
    val largeImg: Int,        //设备大图片
    val addImg: Int,          //添加设备子页面图片
    val refactoryImg: Int,    //设备重置图片
    val addTip: Int,          //添加的文字解释，部分设备需要convert
    val factoryTip: Int,      //设备重置页面的文字解释，部分设备需要convert
    val addNum:String,        //添加提示文案的参数
    val factoryTime:String,   //重置提示文案的时间参数
    val factoryNum:String,    //重置提示文案的参数
    val userGuide:String?=null
) {
    /**
     * This is the first Detector entry, so findByType(ExtDevType.Detector) always returns it
     * rather than any of the other detectors. Its code "0x00001" reads as 1, matching modeInt.
     */
    DS_PDP15P_EG2_WE(
        "DS-PDP15P-EG2-WE",
        "0x00001",
        1,
        ExtDevType.Detector,
        R.drawable.axiom2_pir_detector_list_img,
        R.drawable.axiom2_pir_detector_lg,
        R.drawable.axiom2_add_pir,
        R.drawable.axiom2_add_pir_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/0169a5cf"),                            //红外运动探测器（无线有线）
    /**
     * The wired twin DS_PDD12P_EG2_WB further down has the same images, tips and guide link; only
     * the model name, modelStr and modeInt differ between the two.
     */
    DS_PDD12P_EG2_WE(
        "DS-PDD12P-EG2-WE",
        "0x00002",
        2,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_dt_list_img,
        R.drawable.axiom2_dt_detector_lg,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/972c9357"),                            //双鉴探测器 (无线有线)
    /**
     * The list and large pictures are specific to this model, but the add and reset pictures are
     * the dual-detector ones (axiom2_add_detector_dt and axiom2_add_detector_factory), which
     * several other detectors also use.
     */
    DS_PDPG12P_EG2_WE(
        "DS-PDPG12P-EG2-WE",
        "0x00003",
        3,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pirbg_list_img,
        R.drawable.axiom2_detector_pirbg_lg,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/0ef982ed"),                            //双鉴（PIR+破璃）探测器（无线）
    /**
     * This entry has the same four drawables and the same two tip ids as DS_PDP15P_EG2_WE, so the
     * two models look identical in lists and setup pages. Only the identifiers and the guide link
     * tell them apart.
     */
    DS_PDC15_EG2_WE(
        "DS-PDC15-EG2-WE",
        "0x00004",
        4,
        ExtDevType.Detector,
        R.drawable.axiom2_pir_detector_list_img,
        R.drawable.axiom2_pir_detector_lg,
        R.drawable.axiom2_add_pir,
        R.drawable.axiom2_add_pir_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/2c8dd1ec"),                            //红外幕帘探测器（无线有线）
    /**
     * This entry pairs its own slim-contact images with the generic detector tips and the usual
     * "7", "8", "3" arguments.
     */
    DS_PDMCS_EG2_WE(
        "DS-PDMCS-EG2-WE",
        "0x00005",
        5,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_slim_list_img,
        R.drawable.axiom2_slim_gate_lg,
        R.drawable.axiom2_add_detector_slim,
        R.drawable.axiom2_add_slim_icon,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/466f9666"),                            //窄门磁探测器（无线有线）
    /**
     * The refactoryImg resource name ends in "icom", not "icon". It must be referenced exactly as
     * spelled because it is a generated resource id.
     */
    DS_PDMC_EG2_WE(
        "DS-PDMC-EG2-WE",
        "0x00006",
        6,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_mc_list_img,
        R.drawable.axiom2_mc_gate_lg,
        R.drawable.axiom2_add_detector_mc,
        R.drawable.axiom2_add_mc_icom,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/aa1b2247"),                            //门磁探测器（无线有线）
    /**
     * No guide link is passed, so userGuide is null. The images and tips are the wall-button ones
     * (axiom2_detector_pdeb_list_img, add_eb_tip_format), unlike DS_PDWL_E_WE below, which has
     * dedicated water-leak resources.
     */
    DS_PDWL_EG2_WE(
        "DS-PDWL-EG2-WE",
        "0x00007",
        7,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img,
        R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb,
        R.drawable.axiom2_add_eb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3"),                                 //水浸探测器
    /**
     * This entry shares its guide link and reset picture with DS_PDEB2_EG2_WE; the list, large and
     * add pictures differ between the two.
     */
    DS_PDEB1_EG2_WE(
        "DS-PDEB1-EG2-WE",
        "0x00008",
        8,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img,
        R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb,
        R.drawable.axiom2_add_eb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/c66d9e04"),                                 //单按钮PDEB
    /**
     * modelStr "0x00009" gives 9. The next entry's "0x00010" gives 16, because the string is
     * hexadecimal.
     */
    DS_PDEB2_EG2_WE(
        "DS-PDEB2-EG2-WE",
        "0x00009",
        9,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_double_list_img,
        R.drawable.axiom2_detector_pdeb_double_large_img,
        R.drawable.axiom2_add_detector_double_eb,
        R.drawable.axiom2_add_eb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/c66d9e04"),                                 //双按钮PDEB
    /**
     * This is a worked case of the hex rule: "0x00010" is 16, not 10, and modeInt is 16
     * accordingly. The codes "0x0000A" to "0x0000F" are not in the table, so findByModel returns
     * null for them.
     */
    DS_PDEBP1_EG2_WE(
        "DS-PDEBP1-EG2-WE",
        "0x00010",
        16,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_single_pb_list_img,
        R.drawable.axiom2_detector_single_pb_large_img,
        R.drawable.axiom2_add_detector_porteb,
        R.drawable.axiom2_add_porteb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/4091ded9"),                                 //单按钮COPB
    /**
     * This entry shares its guide link and reset picture with DS_PDEBP1_EG2_WE, so both
     * portable-button variants open the same guide.
     */
    DS_PDEBP2_EG2_WE(
        "DS-PDEBP2-EG2-WE",
        "0x00011",
        17,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_eb_double_list_img,
        R.drawable.img_device_list_alarm_button_portable_double_lg,
        R.drawable.axiom2_add_detector_double_porteb,
        R.drawable.axiom2_add_porteb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/4091ded9"),                                 //双按钮COPB
    /**
     * addImg and refactoryImg are the same drawable (axiom2_add_pircam), so the add page and the
     * reset page show one picture.
     */
    DS_PDPC12P_EG2_WE(
        "DS-PDPC12P-EG2-WE",
        "0x00012",
        18,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pir_cam_list_img,
        R.drawable.axiom2_pir_cam_lg,
        R.drawable.axiom2_add_pircam,
        R.drawable.axiom2_add_pircam,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/dc90e621"),                         //视频验证PIR+CAM、
    /**
     * This entry is declared here although its code "0x00025" (37) is the highest wireless
     * detector code. Declaration order only matters to the lookups when two entries collide, so
     * this position is harmless while modelStr stays unique.
     */
    DS_PDPC12PF_EG2_WE(
        "DS-PDPC12PF-EG2-WE",
        "0x00025",
        37,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pir_cam_list_img,
        R.drawable.axiom2_pir_cam_lg,
        R.drawable.axiom2_add_pircam,
        R.drawable.axiom2_add_pircam,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/ec69296d"),                         //视频验证PIR+CAM、

    /**
     * No guide link is passed, so userGuide is null. The entry reuses the wall-button images and
     * button tips, exactly like DS_PDXD12L_EG2_WE below.
     */
    DS_PDXD10H_EG2_WE(
        "DS-PDXD10H-EG2-WE",
        "0x00013",
        19,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img,
        R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb,
        R.drawable.axiom2_add_eb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3"),
    /**
     * This entry is identical to DS_PDXD10H_EG2_WE except for model, modelStr ("0x00014", 20) and
     * modeInt.
     */
    DS_PDXD12L_EG2_WE(
        "DS-PDXD12L-EG2-WE",
        "0x00014",
        20,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img,
        R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb,
        R.drawable.axiom2_add_eb_factory,
        R.string.add_eb_tip_format,
        R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3"),


    /**
     * "0x00018" (24) is declared before "0x00017" (23). The lookups compare strings, not numeric
     * order, so this ordering has no effect.
     */
    DS_PDBG8_EG2_WE(
        "DS-PDBG8-EG2-WE",
        "0x00018",
        24,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_r3_bg_list,
        R.drawable.axiom2_detector_r3_bg_big,
        R.drawable.axiom2_detector_r3_bg_add,
        R.drawable.axiom2_detector_r3_bg_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/2b0511d3"),              //PDBG8-EG2-WE 玻璃破碎探测器（无线）
    /**
     * The add and reset drawables here are named without the axiom2_ prefix (add_detector_mc_shock
     * and add_detector_mc_shock_factory), and the wired twin references the same two ids.
     */
    DS_PDMCK_EG2_WE(
        "DS-PDMCK-EG2-WE",
        "0x00017",
        23,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_mc_shock_list,
        R.drawable.axiom2_detector_mc_shock_big,
        R.drawable.add_detector_mc_shock,
        R.drawable.add_detector_mc_shock_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/2d3f66a0"),              //PDMCK-EG2-WE 门磁震动探测器（无线）
    /**
     * factoryTip is ax2_add_RXsmoke_tip_format, and factoryNum is a single space instead of "3".
     * The wired twin DS_PDSMK_S_WB instead uses the default-device images, the generic detector
     * tips and "3", so the two variants do not show the same pages.
     */
    DS_PDSMK_S_WE(
        "DS-PDSMK-S-WE",
        "0x00015",
        21,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_rx_smoke_list,
        R.drawable.axiom2_detector_rx_smoke_big,
        R.drawable.axiom2_detector_rx_smoke_add,
        R.drawable.axiom2_detector_rx_smoke_factory,
        R.string.add_detector_limit_tip_format,
        R.string.ax2_add_RXsmoke_tip_format,
        "7",
        "8",
        " ",
        "http://guide.example/analysisQR/showQR/5f838c81"),    // PDSMK-S-WE 红外烟雾探测器（无线）
    /**
     * addTip is ax2_add_WaterLeak_tip, and factoryTip is add_refactory_eb_tip_format. The wired
     * entries DS_PDWL_EG2_WB and DS_PDWL_E_WB reuse the same water-leak images and tips.
     */
    DS_PDWL_E_WE(
        "DS-PDWL-E-WE",
        "0x00016",
        22,
        ExtDevType.Detector,
        R.drawable.axiom2_detector_waterleak_list,
        R.drawable.axiom2_detector_waterleak_big,
        R.drawable.axiom2_detector_waterleak_add,
        R.drawable.axiom2_detector_waterleak_factory,
        R.string.ax2_add_WaterLeak_tip,
        R.string.add_refactory_eb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/eaaed3e2"),                                     // PDWL-E-WE 水浸探测器（无线）
    /**
     * This entry and the five after it (through DS_PDC6_EG2_WE) all use axiom2_default_device and
     * axiom2_default_device_big, the dual-detector add and reset pictures and no guide link. They
     * differ only in their identifiers.
     */
    DS_PDSMK_H_WE(
        "DS-PDSMK-H-WE",
        "0x00019",
        25,
        ExtDevType.Detector,
        R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 烟感(无线)
    /**
     * The code jumps from "0x00019" (25) to "0x00020" (32), because the hex values 0x1A to 0x1F
     * are skipped. modeInt follows the hex value, not the digits read as decimal.
     */
    DS_PDCO_E_WE(
        "DS-PDCO-E-WE",
        "0x00020",
        32,
        ExtDevType.Detector,
        R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 一氧化碳探测器(无线)
    /**
     * This entry uses the default images, so changing axiom2_default_device changes how every
     * entry in this group is displayed.
     */
    DS_PDHT_E_WE(
        "DS-PDHT-E-WE",
        "0x00021",
        33,
        ExtDevType.Detector,
        R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 温度探测器(无线)
    /**
     * "0x00022" is 34. This entry uses the same default resources and has a null userGuide like
     * its neighbours.
     */
    DS_PDHUM_E_WE(
        "DS-PDHUM-E-WE",
        "0x00022",
        34,
        ExtDevType.Detector,
        R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 温湿度探测器(无线)
    /**
     * "0x00023" is 35. There is no guide link, so userGuide is null.
     */
    DS_PDTP_E_WE(
        "DS-PDTP-E-WE",
        "0x00023",
        35,
        ExtDevType.Detector,
        R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), //烟温探测器(无线)

    /**
     * This is the last wireless detector, with "0x00024" (36). Wired detector codes start at
     * "0x000C9" (201), so the two ranges cannot overlap.
     */
    DS_PDC6_EG2_WE(
        "DS-PDC6-EG2-WE",
        "0x00024",
        36,
        ExtDevType.Detector,
        R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory,
        R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), //6米有线门磁探测器

    // 有线
    DS_PDP15P_EG2_WB(
        "DS-PDP15P-EG2-WB", "0x000C9", 201, ExtDevType.Detector,
        R.drawable.axiom2_pir_detector_list_img, R.drawable.axiom2_pir_detector_lg,
        R.drawable.axiom2_add_pir, R.drawable.axiom2_add_pir_factory, R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/0169a5cf"),          //红外运动探测器（无线有线）

    /**
     * Each wired detector from here mirrors a wireless one with the same images, tips and guide
     * link. For example, "0x000CA" (202) here matches DS_PDD12P_EG2_WE's "0x00002".
     */
    DS_PDD12P_EG2_WB(
        "DS-PDD12P-EG2-WB", "0x000CA", 202, ExtDevType.Detector,
        R.drawable.axiom2_detector_dt_list_img, R.drawable.axiom2_dt_detector_lg,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/972c9357"),       //双鉴探测器 (无线有线)

    /**
     * Apart from the identifiers, every argument here equals DS_PDPG12P_EG2_WE's, including the
     * borrowed dual-detector add and reset pictures.
     */
    DS_PDPG12P_EG2_WB(
        "DS-PDPG12P-EG2-WB", "0x000CB", 203, ExtDevType.Detector,
        R.drawable.axiom2_detector_pirbg_list_img, R.drawable.axiom2_detector_pirbg_lg,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/0ef982ed"),         //双鉴（PIR+破璃）探测器（有线）

    /**
     * "0x000CC" is 204. Like its wireless twin, this entry uses the same four images as
     * DS_PDP15P_EG2_WB.
     */
    DS_PDC15_EG2_WB(
        "DS-PDC15-EG2-WB", "0x000CC", 204, ExtDevType.Detector,
        R.drawable.axiom2_pir_detector_list_img, R.drawable.axiom2_pir_detector_lg,
        R.drawable.axiom2_add_pir, R.drawable.axiom2_add_pir_factory, R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/2c8dd1ec"),            //红外幕帘探测器（无线有线）

    /**
     * "0x000CD" is 205, and the images and tips match DS_PDMCS_EG2_WE.
     */
    DS_PDMCS_EG2_WB(
        "DS-PDMCS-EG2-WB", "0x000CD", 205, ExtDevType.Detector,
        R.drawable.axiom2_detector_slim_list_img, R.drawable.axiom2_slim_gate_lg,
        R.drawable.axiom2_add_detector_slim, R.drawable.axiom2_add_slim_icon, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/466f9666"),            //窄门磁探测器（无线有线）

    /**
     * "0x000CE" is 206. The reset picture is the same axiom2_add_mc_icom resource as in the
     * wireless entry.
     */
    DS_PDMC_EG2_WB(
        "DS-PDMC-EG2-WB", "0x000CE", 206, ExtDevType.Detector,
        R.drawable.axiom2_detector_mc_list_img, R.drawable.axiom2_mc_gate_lg,
        R.drawable.axiom2_add_detector_mc, R.drawable.axiom2_add_mc_icom, R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/aa1b2247"),         //门磁探测器（无线有线）

    /**
     * Unlike its wireless namesake DS_PDWL_EG2_WE, this entry uses the water-leak images and
     * water-leak tips, and it also has no guide link. The code then jumps from "0x000CF" (207) to
     * "0x000D1" (209), and findByModel("0x000D0") returns null because no entry has that code.
     */
    DS_PDWL_EG2_WB(
        "DS-PDWL-EG2-WB", "0x000CF", 207, ExtDevType.Detector,
        R.drawable.axiom2_detector_waterleak_list, R.drawable.axiom2_detector_waterleak_big,
        R.drawable.axiom2_detector_waterleak_add, R.drawable.axiom2_detector_waterleak_factory,
        R.string.ax2_add_WaterLeak_tip, R.string.add_refactory_eb_tip_format,
        "7",
        "8",
        "3"),                                   //水浸探测器

    /**
     * "0x000D1" is 209. The resources and guide link are the same as DS_PDEB1_EG2_WE.
     */
    DS_PDEB1_EG2_WB(
        "DS-PDEB1-EG2-WB", "0x000D1", 209, ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb, R.drawable.axiom2_add_eb_factory, R.string.add_eb_tip_format, R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/c66d9e04"),                                  //单按钮PDEB

    /**
     * "0x000D2" is 210, and the resources mirror DS_PDEB2_EG2_WE, including the shared guide link.
     */
    DS_PDEB2_EG2_WB(
        "DS-PDEB2-EG2-WB", "0x000D2", 210, ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_double_list_img, R.drawable.axiom2_detector_pdeb_double_large_img,
        R.drawable.axiom2_add_detector_double_eb, R.drawable.axiom2_add_eb_factory,
        R.string.add_eb_tip_format, R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/c66d9e04"),                                  //双按钮PDEB

    /**
     * "0x000D3" is 211. This entry has the same portable-button resources and link as
     * DS_PDEBP1_EG2_WE.
     */
    DS_PDEBP1_EG2_WB(
        "DS-PDEBP1-EG2-WB", "0x000D3", 211, ExtDevType.Detector,
        R.drawable.axiom2_detector_single_pb_list_img, R.drawable.axiom2_detector_single_pb_large_img,
        R.drawable.axiom2_add_detector_porteb, R.drawable.axiom2_add_porteb_factory,
        R.string.add_eb_tip_format, R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/4091ded9"),             //单按钮COPB

    /**
     * "0x000D4" is 212. This entry shares its guide link with DS_PDEBP1_EG2_WB, as the wireless
     * pair does.
     */
    DS_PDEBP2_EG2_WB(
        "DS-PDEBP2-EG2-WB", "0x000D4", 212, ExtDevType.Detector,
        R.drawable.axiom2_detector_eb_double_list_img, R.drawable.img_device_list_alarm_button_portable_double_lg,
        R.drawable.axiom2_add_detector_double_porteb, R.drawable.axiom2_add_porteb_factory,
        R.string.add_eb_tip_format, R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/4091ded9"),                                 //双按钮COPB

    /**
     * "0x000D5" is 213. As in the wireless entry, one drawable serves as both the add picture and
     * the reset picture.
     */
    DS_PDPC12P_EG2_WB(
        "DS-PDPC12P-EG2-WB", "0x000D5", 213, ExtDevType.Detector, R.drawable.axiom2_detector_pir_cam_list_img,
        R.drawable.axiom2_pir_cam_lg, R.drawable.axiom2_add_pircam, R.drawable.axiom2_add_pircam,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/dc90e621"),                         //视频验证PIR+CAM、

    /**
     * "0x000E3" is 227, the highest wired detector code, even though the entry sits mid-list.
     */
    DS_PDPC12PF_EG2_WB(
        "DS-PDPC12PF-EG2-WB", "0x000E3", 227, ExtDevType.Detector, R.drawable.axiom2_detector_pir_cam_list_img,
        R.drawable.axiom2_pir_cam_lg, R.drawable.axiom2_add_pircam, R.drawable.axiom2_add_pircam,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/ec69296d"),                         //视频验证PIR+CAM、

    /**
     * "0x000D6" is 214. No guide link is passed, so userGuide is null, as in DS_PDXD10H_EG2_WE.
     */
    DS_PDXD10H_EG2_WB(
        "DS-PDXD10H-EG2-WB", "0x000D6", 214, ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb, R.drawable.axiom2_add_eb_factory, R.string.add_eb_tip_format, R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3"),

    /**
     * "0x000D7" is 215. There is no guide link, and the button images and tips are reused.
     */
    DS_PDXD12L_EG2_WB(
        "DS-PDXD12L-EG2-WB", "0x000D7", 215, ExtDevType.Detector,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_eb, R.drawable.axiom2_add_eb_factory, R.string.add_eb_tip_format, R.string.add_refactory_porteb_tip_format,
        "7",
        "8",
        "3"),

    /**
     * This entry has the default images, the generic detector tips and factoryNum "3", which
     * differs from DS_PDSMK_S_WE, although both carry the same guide link.
     */
    DS_PDSMK_S_WB(
        "DS-PDSMK-S-WB", "0x000D8", 216, ExtDevType.Detector,
        R.drawable.axiom2_default_device, R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/5f838c81"),              // 红外烟雾探测器（有线）

    /**
     * "0x000D9" is 217. The water-leak resources and guide link are identical to DS_PDWL_E_WE.
     */
    DS_PDWL_E_WB(
        "DS-PDWL-E-WB", "0x000D9", 217, ExtDevType.Detector, R.drawable.axiom2_detector_waterleak_list,
        R.drawable.axiom2_detector_waterleak_big, R.drawable.axiom2_detector_waterleak_add,
        R.drawable.axiom2_detector_waterleak_factory, R.string.ax2_add_WaterLeak_tip,
        R.string.add_refactory_eb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/eaaed3e2"),              // 水浸探测器（有线）

    /**
     * "0x000DA" is 218. This entry references the same unprefixed shock drawables as
     * DS_PDMCK_EG2_WE.
     */
    DS_PDMCK_EG2_WB(
        "DS-PDMCK-EG2-WB", "0x000DA", 218, ExtDevType.Detector, R.drawable.axiom2_detector_mc_shock_list,
        R.drawable.axiom2_detector_mc_shock_big, R.drawable.add_detector_mc_shock,
        R.drawable.add_detector_mc_shock_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/2d3f66a0"),              // 门磁震动探测器（有线）

    /**
     * "0x000DB" is 219, and the glass-break resources and link are shared with DS_PDBG8_EG2_WE.
     */
    DS_PDBG8_EG2_WB(
        "DS-PDBG8-EG2-WB", "0x000DB", 219, ExtDevType.Detector, R.drawable.axiom2_detector_r3_bg_list,
        R.drawable.axiom2_detector_r3_bg_big, R.drawable.axiom2_detector_r3_bg_add,
        R.drawable.axiom2_detector_r3_bg_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/2b0511d3"),              // 玻璃破碎探测器（有线）

    /**
     * This entry starts the wired group that uses the default images and has no guide link,
     * mirroring the wireless group that begins at DS_PDSMK_H_WE.
     */
    DS_PDSMK_H_WB(
        "DS-PDSMK-H-WB", "0x000DC", 220, ExtDevType.Detector, R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 烟感(有线)

    /**
     * "0x000DD" is 221. The default resources are used and userGuide is null.
     */
    DS_PDCO_E_WB(
        "DS-PDCO-E-WB", "0x000DD", 221, ExtDevType.Detector, R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 一氧化碳探测器(有线)

    /**
     * "0x000DE" is 222. This entry is the same as the neighbouring default-image entries apart
     * from its identifiers.
     */
    DS_PDHT_E_WB(
        "DS-PDHT-E-WB", "0x000DE", 222, ExtDevType.Detector, R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 温度探测器(有线)

    /**
     * "0x000DF" is 223. The next code in the table is "0x000E1" (225), so "0x000E0" finds nothing.
     */
    DS_PDHUM_E_WB(
        "DS-PDHUM-E-WB", "0x000DF", 223, ExtDevType.Detector, R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), // 温湿度探测器(有线)


    /**
     * "0x000E1" is 225. There is no guide link, so userGuide is null.
     */
    DS_PDTP_E_WB(
        "DS-PDTP-E-WB", "0x000E1", 225, ExtDevType.Detector, R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), //烟温探测器(有线)

    /**
     * This is the last wired detector, with "0x000E2" (226). The output-module codes that follow
     * are in a separate range starting at "0x71001".
     */
    DS_PDC6_EG2_WB(
        "DS-PDC6-EG2-WB", "0x000E2", 226, ExtDevType.Detector, R.drawable.axiom2_default_device,
        R.drawable.axiom2_default_device_big,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"), //6米有线门磁探测器

    // 无线继电器
    DS_PM1_O1L_WE(
        "DS-PM1-O1L-WE", "0x71001", 462849, ExtDevType.OutputModule, R.drawable.ax2_relay_module_list_img,
        R.drawable.ax2_relay_module_lg, R.drawable.ax2_add_relay_module, R.drawable.ax2_add_relay_module_factory,
        R.string.ax2_add_relay_tip, R.string.ax2_add_relay_tip_format,
        "7",
        "8",
        "",
        "http://guide.example/analysisQR/showQR/2c3a8b48"), //单路继电器模块
    /**
     * "0x71011" is 462865, exactly 16 above DS_PM1_O1L_WE's 462849. factoryNum is empty here, as
     * it is for the single-relay entry.
     */
    DS_PM1_O1H_WE(
        "DS-PM1-O1H-WE","0x71011",462865, ExtDevType.OutputModule, R.drawable.ax2_wall_switch_list_img,
        R.drawable.ax2_wall_switch_lg, R.drawable.ax2_add_wall_switch, R.drawable.ax2_add_wall_switch_factory,
        R.string.ax2_add_relay_tip, R.string.ax2_add_relay_tip_format,
        "7",
        "8",
        "",
        "http://guide.example/analysisQR/showQR/95ab50dd"),//墙壁式继电器
    /**
     * This is the first entry to carry modelStr "0x71021" (462881), so findByModel("0x71021")
     * always returns this entry.
     */
    DS_PSP1_WE(
        "DS-PSP1-WE","0x71021",462881, ExtDevType.OutputModule,
        R.drawable.ax2_smart_plug_list_img, R.drawable.ax2_smart_plug_lg, R.drawable.ax2_add_smart_plug,
        R.drawable.ax2_add_smart_plug_factory, R.string.ax2_add_smartplug_tip, R.string.ax2_add_smartplug_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/9e5ad19f"),    //智能插座
    /**
     * This entry repeats DS_PSP1_WE's modelStr "0x71021" and modeInt 462881. Because findByModel
     * returns the first match, a lookup by that code yields DS_PSP1_WE, and this entry is reached
     * only by its model name "DS-PM1-O8-WE". The images and tips are borrowed from the detector
     * entries, and no guide link is passed.
     */
    DS_PM1_O8_WE(
        "DS-PM1-O8-WE","0x71021",462881, ExtDevType.OutputModule,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"),       //8路继电器模块

    /**
     * "0x71031" is 462897. Like DS_PM1_O8_WE, this entry uses detector images and detector tips
     * even though its type is OutputModule.
     */
    DS_PM1_O2_WE(
        "DS-PM1-O2-WE","0x71031",462897, ExtDevType.OutputModule,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"),       //2路继电器模块

    // 有线继电器
    DS_PM1_O1L_WB(
        "DS-PM1-O1L-WB","0x72001",466945, ExtDevType.OutputModule, R.drawable.ax2_relay_module_list_img,
        R.drawable.ax2_relay_module_lg, R.drawable.ax2_add_relay_module, R.drawable.ax2_add_relay_module_factory,
        R.string.ax2_add_relay_tip, R.string.ax2_add_relay_tip_format,
        "7",
        "8",
        "",
        "http://guide.example/analysisQR/showQR/2c3a8b48"), //单路继电器模块
    /**
     * Each wired relay code is 0x1000 (4096) above its wireless counterpart. For example, 466961 −
     * 462865 = 4096, and "0x72011" pairs with "0x71011".
     */
    DS_PM1_O1H_WB(
        "DS-PM1-O1H-WB","0x72011",466961, ExtDevType.OutputModule,
        R.drawable.ax2_wall_switch_list_img,R.drawable.ax2_wall_switch_lg,
        R.drawable.ax2_add_wall_switch,R.drawable.ax2_add_wall_switch_factory, R.string.ax2_add_relay_tip,
        R.string.ax2_add_relay_tip_format,
        "7",
        "8",
        "",
        "http://guide.example/analysisQR/showQR/95ab50dd"),// reuse pic
    /**
     * "0x72021" is 466977. The smart-plug images, tips and link are shared with DS_PSP1_WE.
     */
    DS_PSP1_WB(
        "DS-PSP1-WB","0x72021",466977, ExtDevType.OutputModule,
        R.drawable.ax2_smart_plug_list_img, R.drawable.ax2_smart_plug_lg, R.drawable.ax2_add_smart_plug,
        R.drawable.ax2_add_smart_plug_factory, R.string.ax2_add_smartplug_tip, R.string.ax2_add_smartplug_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/9e5ad19f"),                  //智能插座
    /**
     * Unlike the wireless eight-relay entry, this one has its own code "0x72031" (466993), so
     * findByModel resolves it by code as well as by name.
     */
    DS_PM1_O8_WB(
        "DS-PM1-O8-WB", "0x72031", 466993, ExtDevType.OutputModule,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_dt, R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"),       //8路继电器模块

    /**
     * "0x72041" is 467009, the last output-module code. There is no guide link.
     */
    DS_PM1_O2_WB(
        "DS-PM1-O2-WB", "0x72041", 467009, ExtDevType.OutputModule,
        R.drawable.axiom2_detector_pdeb_list_img, R.drawable.axiom2_alarm_button_wall_single_lg,
        R.drawable.axiom2_add_detector_dt,
        R.drawable.axiom2_add_detector_factory, R.string.add_detector_limit_tip_format,
        R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3"),       //2路继电器模块



    // 声光
    DS_PS1_I_WE(
        "DS-PS1-I-WE", "0x7A001", 499713, ExtDevType.Siren, R.drawable.axiom2_siren_indoor_list_img,
        R.drawable.axiom2_indoor_alarm_lg, R.drawable.axiom2_add_device_alarm_inside, R.drawable.axiom2_siren_inside,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_indoor_siren_format,
        "7",
        "8-15",
        "3",
        "http://guide.example/analysisQR/showQR/b4aa5a13"),//室内声光（无线）

    /**
     * factoryTime is the range string "8-15" rather than a single number. Only the four siren
     * entries pass a range here.
     */
    DS_PS1_E_WE(
        "DS-PS1-E-WE", "0x7D001", 512001,ExtDevType.Siren,R.drawable.axiom2_siren_outdoor_list_img,
        R.drawable.axiom2_outdoor_alarm_lg, R.drawable.axiom2_add_device_alarm_outside, R.drawable.axiom2_siren_outside,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8-15",
        "3",
        "http://guide.example/analysisQR/showQR/e1f463b7"), //室外声光（无线）

    /**
     * addImg and refactoryImg are both axiom2_siren_inside, whereas the wireless indoor siren has
     * a separate add picture (axiom2_add_device_alarm_inside).
     */
    DS_PS1_I_WB(
        "DS-PS1-I-WB", "0x7A011", 499729, ExtDevType.Siren,
        R.drawable.axiom2_siren_indoor_list_img, R.drawable.axiom2_indoor_alarm_lg,
        R.drawable.axiom2_siren_inside, R.drawable.axiom2_siren_inside,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_indoor_siren_format,
        "7",
        "8-15",
        "3",
        "http://guide.example/analysisQR/showQR/b4aa5a13"),  //声光（有线）

    /**
     * This entry follows the same pattern as the wired indoor siren: axiom2_siren_outside serves
     * as both add and reset picture. The guide link is shared with DS_PS1_E_WE.
     */
    DS_PS1_E_WB(
        "DS-PS1-E-WB", "0x7D011", 512017, ExtDevType.Siren,
        R.drawable.axiom2_siren_outdoor_list_img, R.drawable.axiom2_outdoor_alarm_lg,
        R.drawable.axiom2_siren_outside, R.drawable.axiom2_siren_outside,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8-15",
        "3",
        "http://guide.example/analysisQR/showQR/e1f463b7"), //声光（有线）


    // 中继器
    DS_PR1_WE(
        "DS-PR1-WE", "0x80000", 524288, ExtDevType.Repeater,
        R.drawable.ax2_repeater_list_img,
        R.drawable.ax2_repeater_lg,
        R.drawable.ax2_add_repeater,
        R.drawable.ax2_add_repeater_factory,
        R.string.add_detector_limit_tip_format,
        R.string.ax2_add_repeater_tip_format,
        "7",
        "3",
        "3",
        "http://guide.example/analysisQR/showQR/1329f54b"),             //无线中继器

    /**
     * The repeaters are the only entries that pass "3" as factoryTime, and they pair it with
     * ax2_add_repeater_tip_format. "0x80010" is 524304, 16 above the wireless repeater.
     */
    DS_PR1_WB(
        "DS-PR1-WB", "0x80010", 524304,ExtDevType.Repeater,
        R.drawable.ax2_repeater_list_img,
        R.drawable.ax2_repeater_lg,
        R.drawable.ax2_add_repeater,
        R.drawable.ax2_add_repeater_factory,
        R.string.add_detector_limit_tip_format,
        R.string.ax2_add_repeater_tip_format,
        "7",
        "3",
        "3",
        "http://guide.example/analysisQR/showQR/1329f54b"),                 //有线中继器

    // 遥控器
    DS_PKF1_WE(
        "DS-PKF1-WE", "0x81000", 528384, ExtDevType.RemoteControl,
        R.drawable.axiom2_remote_ctrl_list_img, R.drawable.axiom2_remote_control_lg,
        R.drawable.axiom2_add_remote_ctrl_icon, R.drawable.axiom2_add_keyforb_factory,
        R.string.add_keyforb_tip_format, R.string.add_refactory_keyforb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/86fc43b8"),              // 无线遥控器

    /**
     * This entry is identical to DS_PKF1_WE apart from the identifiers: "0x81010" is 528400, 16
     * above 528384.
     */
    DS_PKF1_WB(
        "DS-PKF1-WB", "0x81010", 528400, ExtDevType.RemoteControl,
        R.drawable.axiom2_remote_ctrl_list_img, R.drawable.axiom2_remote_control_lg,
        R.drawable.axiom2_add_remote_ctrl_icon, R.drawable.axiom2_add_keyforb_factory,
        R.string.add_keyforb_tip_format, R.string.add_refactory_keyforb_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/86fc43b8"),
    /**
     * This is the first CardReader entry, so findByType(ExtDevType.CardReader) returns it. It uses
     * add_refactory_indoor_siren_format as its reset tip and one drawable for both the add and
     * reset pictures.
     */
    DS_PT1_WE(
        "DS-PT1-WE", "0x90000", 589824, ExtDevType.CardReader,
        R.drawable.axiom2_cardreader_list_img, R.drawable.axiom2_card_reader_lg,
        R.drawable.axiom2_add_card_reader, R.drawable.axiom2_add_card_reader,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_indoor_siren_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/d911d658"),                // 读卡器(无线)

    /**
     * "0x90010" is 589840. All resources and the guide link match DS_PT1_WE.
     */
    DS_PT1_WB(
        "DS-PT1-WB", "0x90010", 589840, ExtDevType.CardReader,
        R.drawable.axiom2_cardreader_list_img, R.drawable.axiom2_card_reader_lg,
        R.drawable.axiom2_add_card_reader, R.drawable.axiom2_add_card_reader,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_indoor_siren_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/d911d658"),                // 读卡器(有线)

    /**
     * This is the first KeyPad entry, so findByType(ExtDevType.KeyPad) returns it. "0x92000" is
     * 598016.
     */
    DS_PK1_E_WE(
        "DS-PK1-E-WE", "0x92000", 598016, ExtDevType.KeyPad,
        R.drawable.axiom2_keypad_list_img, R.drawable.axiom2_touch_alarm_keypad_lg,
        R.drawable.axiom2_add_keypad, R.drawable.axiom2_add_keypad,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/a848c1a0"),             // 控制面板(无线)

    /**
     * "0x92010" is 598032, the last entry. It shares everything else with DS_PK1_E_WE.
     */
    DS_PK1_E_WB(
        "DS-PK1-E-WB", "0x92010", 598032, ExtDevType.KeyPad,
        R.drawable.axiom2_keypad_list_img, R.drawable.axiom2_touch_alarm_keypad_lg,
        R.drawable.axiom2_add_keypad, R.drawable.axiom2_add_keypad,
        R.string.add_detector_limit_tip_format, R.string.add_refactory_dt_tip_format,
        "7",
        "8",
        "3",
        "http://guide.example/analysisQR/showQR/a848c1a0"),              //控制面板(有线)

    /**
     * The semicolon ends the entry list; it is required before the companion object can declare
     * members.
     */
    ;
    companion object {
        /**
         * findByModel accepts either identifier form, the model name such as "DS-PDP15P-EG2-WE" or
         * the hex code such as "0x00001", and returns the first entry in declaration order that
         * matches either. It never compares modeInt.
         */
        @JvmStatic
        fun findByModel(model: String?): ExtDeviceModelEnum? {
            // enumValues yields the entries in declaration order, and the scan is linear on every
            // call. That order is why a duplicated code such as "0x71021" resolves to the earlier
            // entry.
            enumValues<ExtDeviceModelEnum>().forEach {
                // The comparison is exact String equality, with no trimming or case folding, so
                // "ds-pdp15p-eg2-we" matches nothing. A null argument never equals the non-null
                // model or modelStr fields, so a null input falls through to null.
                if (it.modelStr == model || it.model == model) {
                    // forEach is inline, so this return exits findByModel itself at the first
                    // match instead of only ending the current iteration.
                    return it
                }
            }
            // A null result means the string matched no model name or code. Callers must handle
            // it.
            return null
        }
        /**
         * findByType returns the first entry declared with the given type, which acts as a
         * representative of that category. For example, Detector gives DS_PDP15P_EG2_WE,
         * OutputModule gives DS_PM1_O1L_WE, Siren gives DS_PS1_I_WE, Repeater gives DS_PR1_WE and
         * RemoteControl gives DS_PKF1_WE.
         */
        @JvmStatic
        fun findByType(type: ExtDevType?): ExtDeviceModelEnum? {
            // The scan follows declaration order, so moving an entry to the top of its category
            // changes what this method returns for that type.
            enumValues<ExtDeviceModelEnum>().forEach {
                // The type field is never null, so a null argument matches no entry.
                if (it.type == type) {
                    // This is a non-local return out of findByType at the first entry of the
                    // requested type; later entries of that type are never considered.
                    return it
                }
            }
            // The method reaches null for a null type, or for any ExtDevType value that no entry
            // uses.
            return null
        }
    }
}
