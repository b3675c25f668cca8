package com.hikvision.hikconnect.sdk.constant;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.Utils;

public class Constant {
    /** True when the app runs with the tablet (pad) layouts. */
    public static boolean isPad = false;
    /** True when screens are held in landscape, as on the tablet layouts. */
    public static boolean isLandscape = false;
    /** True when play screens open full screen (no status bar). */
    public static boolean isFullScreenMode = false;
    /** True when the app is set up for an overseas area. */
    public static boolean isOverseasArea = false;
    /** Channel card lists show four channels a row instead of two. */
    public static boolean IS_FOUR_CHANNEL_LAYOUT = false;


    // 标记cpu 核数
    public static int CPU_COUNT = Utils.getCpuCoreCount();
    // 标记应用运行总内存
    public static long sdkLongValue = Utils.getTotalMemory();

    // 升级包下载的默认线程数
    public static final int DOWNLOAD_THREAD_COUNT_DEFAULT = 3;

    // 类加载时从CommonVariables读取的开关
    public static final boolean FLAG_ENABLED = CommonVariables.padVersion.get().booleanValue();

    // iHC版本: 不显示FAQ、心愿单和帮助入口
    public static final boolean IS_IHC_VERSION = false;

    // 是否隐藏设置页的附加开关(首页弹框、升级包下载、流量统计、恢复最近预览)
    public static final boolean HIDE_EXTRA_SETTINGS = false;

    /** Play control bars are drawn on a dark, translucent background. */
    public static final boolean USE_DARK_BAR_BACKGROUND = false;

}
