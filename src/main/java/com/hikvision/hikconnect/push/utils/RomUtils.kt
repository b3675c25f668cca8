/*
 * Identifies the phone maker, its customised system and which vendor push services the device can
 * use. Detection combines Build fields, captured once when the object is first used, with system
 * properties read by running the getprop shell command, and with PackageManager queries for vendor
 * service packages. Property-based getters recompute on every access, so each read can start a new
 * process. isDomesticSpecialRom chains most checks and stops at the first match. Most checks
 * swallow lookup failures and answer false.
 */
package com.hikvision.hikconnect.push.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

/**
 * 系统 ROM 与推送通道支持检测
 */
object RomUtils {

    private val TAG = "RomUtils"
    const val MANUFACTURER_HUAWEI = "HUAWEI"
    const val MANUFACTURER_MEIZU = "Meizu"
    const val MANUFACTURER_XIAOMI = "XIAOMI"
    const val MANUFACTURER_SAMSUNG = "samsung"
    const val MANUFACTURER_OPPO = "OPPO"
    const val MANUFACTURER_VIVO = "vivo"
    const val MANUFACTURER_360 = "360"
    const val MANUFACTURER_QIKU = "qiku" // 奇酷
    const val MANUFACTURER_COOLPAD = "coolpad" // 酷派系统
    const val MANUFACTURER_ZTE = "zte" // 中兴
    const val MANUFACTURER_NUBIA = "nubia" // 努比亚
    const val MANUFACTURER_SMARTISAN = "smartisan"
    const val MANUFACTURER_HONOR = "honor"

    const val SYSTEM_VERSION_MIUI = "ro.miui.ui.version.name"
    const val SYSTEM_VERSION_FLYME = "ro.build.display.id"
    const val SYSTEM_VERSION_OPPO = "ro.build.version.opporom"
    const val SYSTEM_VERSION_VIVO = "ro.vivo.os.version"
    const val SYSTEM_VERSION_EMUI = "ro.build.version.emui"
    const val SYSTEM_VERSION_SMARTISAN = "ro.smartisan.version"
    const val SYSTEM_VERSION_LETV = "ro.letv.eui"
    const val SYSTEM_VERSION_LENOVO = "ro.lenovo.lvp.version"

    /**
     * Read once at object initialisation. Substring checks below are case-sensitive unless they
     * lower-case first, so the case of each constant above matters.
     */
    val manufacturer = Build.MANUFACTURER
    val brand = Build.BRAND
    val fingerPrint = Build.FINGERPRINT
    val model = Build.MODEL

    /**
     * Runs getprop for one property and returns the first line of its output. It returns null on
     * IOException or when there is no output. Callers test the result with TextUtils.isEmpty, so
     * null and an empty line count the same. The process is destroyed and the reader closed in
     * finally whatever happens.
     */
    private fun getSystemProperty(propName: String): String? {
        var reader: BufferedReader? = null
        var p: Process? = null
        val line: String?
        try {
            p = Runtime.getRuntime().exec("getprop $propName")
            reader = BufferedReader(InputStreamReader(p.getInputStream()), 1024)
            line = reader.readLine()
            return line
        } catch (ex: IOException) {
            Log.e(TAG, "Unable to read sysprop $propName", ex)
            return null
        } finally {
            p?.destroy()
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    Log.e(TAG, "Exception while closing InputStream", e)
                }

            }
        }
    }

    /**
     * @description 是否是华为
     */
    val isHuaweiRom: Boolean
        get() {
            // Case-sensitive substring test on the manufacturer, so only the upper-case HUAWEI
            // spelling matches.
            if (!TextUtils.isEmpty(manufacturer)) {
                if (manufacturer.contains(MANUFACTURER_HUAWEI)) {
                    return true
                }
            }
            return false
        }

    /**
     * @description 是否是xiaomi
     */
    val isMiuiRom: Boolean
        get() = !TextUtils.isEmpty(getSystemProperty(SYSTEM_VERSION_MIUI))

    /**
     * @description 是否是flyme rom
     */
    val isFlymeRom: Boolean
        get() = "flyme".equals(getSystemProperty("ro.build.user"), ignoreCase = true)

    /**
     * @description 是否是OPPO
     */
    val isOppoRom: Boolean
        get() {
            if (!TextUtils.isEmpty(manufacturer)) {
                if (manufacturer.contains(MANUFACTURER_OPPO)) {
                    return true
                }
            }

            return false
        }

    /**
     * @description 是否是meizu
     */
    val isMeizuRom: Boolean
        get() {
            if (!TextUtils.isEmpty(manufacturer)) {
                if (manufacturer.contains(MANUFACTURER_MEIZU)) {
                    return true
                }
            }

            return false
        }

    /**
     * @description 是否是samsung
     */
    val isSamsungRom: Boolean
        get() {
            if (!TextUtils.isEmpty(manufacturer)) {
                if (manufacturer.contains(MANUFACTURER_SAMSUNG)) {
                    return true
                }
            }

            return false
        }

    /**
     * 检测HW push是否可用
     *
     * @param context
     * @return
     */
    @JvmStatic
    fun checkHWDevice(context: Context): Boolean {
        try {
            // Brand, not manufacturer, is compared here, ignoring case. getPackageInfo throws when
            // com.huawei.hwid is not installed, and the outer catch turns that into false.
            if (MANUFACTURER_HUAWEI.equals(brand, ignoreCase = true)
                    || MANUFACTURER_HONOR.equals(brand, ignoreCase = true)) {
                val info = context.packageManager.getPackageInfo("com.huawei.hwid", 0)
                var emuiVersion = 0
                try {
                    // If the property is missing or not numeric, the throw is caught and
                    // emuiVersion stays 0, which fails the greater-than-9 test below.
                    emuiVersion =
                            getSystemProperty("ro.build.hw_emui_api_level")!!.toInt()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // Both limits must hold: versionCode 20401300 with API level 10 gives true, while
                // level 9 gives false.
                return info != null && info.versionCode >= 20401300 && emuiVersion > 9
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return false
    }


    val isBrandMeizu: Boolean
        get() {
            // True if the Meizu model property is set or the brand equals either listed value,
            // case ignored.
            val isMeizu = !TextUtils.isEmpty(getSystemProperty("ro.meizu.product.model"))

            val isBrandMeizu = (MANUFACTURER_MEIZU.equals(brand, ignoreCase = true)
                    || "22c4185e".equals(brand, ignoreCase = true))

            return isMeizu || isBrandMeizu
        }

    /**
     * 检测魅族push是否可用
     *
     * @param context
     * @return
     */
    fun checkMZDevice(context: Context?): Boolean {
        try {
            val support = isBrandMeizu

            if (!support) {
                return false
            }

            val display = Build.DISPLAY

            // Only a display string starting with Flyme is parsed; any other Meizu display falls
            // through to return true.
            if (!TextUtils.isEmpty(display) && (display.startsWith("Flyme OS") || display.startsWith("Flyme"))) {
                try {
                    // Trace: "Flyme OS 6.1.0" loses its prefix, trims to "6.1.0", splits on dots
                    // and yields major 6, so the result is true; "Flyme 4.5" yields 4 and false.
                    var OS = display.replace("Flyme OS".toRegex(), "")

                    OS = OS.replace("Flyme".toRegex(), "")

                    val split = OS.trim { it <= ' ' }
                            .split("\\.".toRegex())
                            .toTypedArray()
                    val os = Integer.valueOf(split[0])

                    return os >= 5
                } catch (e: Throwable) {
                    // A non-numeric major version lands here, and the method still returns true
                    // below.
                    e.printStackTrace()
                }

            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

        // Reached for a Meizu brand whose display is not Flyme-style or could not be parsed.
        return true
    }

    /**
     * 检测XM push 是否可用
     *
     * @param context
     * @return
     */
    fun checkXMDevice(context: Context): Boolean {
        try {
            // Brand must equal XIAOMI ignoring case, then com.xiaomi.xmsf must be installed at
            // versionCode 105 or higher. A missing package throws, and the empty catch leaves the
            // false below.
            if (!MANUFACTURER_XIAOMI.equals(brand, ignoreCase = true)) {
                return false
            }

            val info = context.packageManager.getPackageInfo("com.xiaomi.xmsf", 0)

            return info != null && info.versionCode >= 105
        } catch (e: Throwable) {
        }

        return false
    }

    /**
     * 判断手机是否是 360
     *
     * @return
     */
    fun checkIs360Rom(): Boolean {
        if (!TextUtils.isEmpty(manufacturer)) {
            // Lower-cases the manufacturer first, so qiku or 360 anywhere in it matches in any
            // case.
            if (manufacturer.toLowerCase().contains(MANUFACTURER_QIKU) ||
                    manufacturer.toLowerCase().contains(MANUFACTURER_360)) {
                return true
            }
        }

        return false
    }

    /**
     * 判断手机是否是Letv
     *
     * @return
     */
    fun isLetvRom(): Boolean {
        return !TextUtils.isEmpty(getSystemProperty(SYSTEM_VERSION_LETV))
    }

    /**
     * 判断手机是否是vivo
     *
     * @return
     */
    fun isVivoRom(): Boolean {
        var ret = false

        // Three tests in order, each tried only if the earlier ones failed. The first checks
        // whether the OS name contains funtouch, case ignored. The second checks whether the
        // manufacturer contains lower-case vivo. The third checks whether the version property is
        // set. Each property test starts its own getprop process.
        val osname = getSystemProperty("ro.vivo.os.name")
        if (!TextUtils.isEmpty(osname)) {
            if (osname!!.toLowerCase().contains("funtouch")) ret = true
        }

        if (!ret && !TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.contains(MANUFACTURER_VIVO)) ret = true
        }

        if (!ret && !TextUtils.isEmpty(getSystemProperty(SYSTEM_VERSION_VIVO))) {
            ret = true
        }

        return ret
    }

    /**
     * 判断手机是否是Lenovo
     *
     * @return
     */
    fun isLenovoRom(): Boolean {
        // A non-empty fingerprint alone decides the answer; the incremental property is read only
        // when the fingerprint is empty.
        if (!TextUtils.isEmpty(fingerPrint)) {
            return fingerPrint.contains("VIBEUI_V2")
        } else {
            val incremental = getSystemProperty("ro.build.version.incremental")
            if (!TextUtils.isEmpty(incremental)) {
                return incremental!!.contains("VIBEUI_V2")
            }
        }

        return false
    }

    /**
     * 判断手机是否是CoolPad
     *
     * @return
     */
    fun isCoolPadRom(): Boolean {
        // Model is checked before fingerprint, both lower-cased, for the coolpad substring.
        if (!TextUtils.isEmpty(model)) {
            if (model.toLowerCase().contains(MANUFACTURER_COOLPAD)) return true
        }

        if (!TextUtils.isEmpty(fingerPrint)) {
            if (fingerPrint.toLowerCase().contains(MANUFACTURER_COOLPAD)) return true
        }

        return false
    }

    /**
     * 判断手机是否是zte
     *
     * @return
     */
    fun isZTERom(): Boolean {
        // Once the manufacturer is non-empty it alone decides, returning false on no match; the
        // fingerprint is consulted only for an empty manufacturer.
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains(MANUFACTURER_NUBIA)
                    ||
                    manufacturer.toLowerCase().contains(MANUFACTURER_ZTE)) return true
            return false
        }

        if (!TextUtils.isEmpty(fingerPrint)) {
            if (fingerPrint.toLowerCase().contains(MANUFACTURER_NUBIA)
                    ||
                    fingerPrint.toLowerCase().contains(MANUFACTURER_ZTE)) return true
        }


        return false
    }

    /**
     * 判断手机是否是Smartisan
     *
     * @return
     */
    fun isSmartisanRom(): Boolean {
        // An exact manufacturer match, case ignored, avoids running getprop; otherwise the
        // Smartisan version property must be set.
        return if (MANUFACTURER_SMARTISAN.equals(manufacturer, ignoreCase = true)) {
            true
        } else !TextUtils.isEmpty(getSystemProperty(SYSTEM_VERSION_SMARTISAN))

    }

    /**
     * Short-circuit OR: checks after the first true are skipped. isMiuiRom comes first and always
     * runs getprop, and each later property-based check starts another process when reached.
     */
    fun isDomesticSpecialRom(): Boolean {
        return isMiuiRom
                || isHuaweiRom
                || isMeizuRom
                || checkIs360Rom()
                || isOppoRom
                || isVivoRom()
                || isLetvRom()
                || isZTERom()
                || isLenovoRom()
                || isCoolPadRom()
                || isSmartisanRom()
    }

    /**
     * 是否存在指定包名 的应用
     */
    fun isExistPackage(context: Context, pack: String?): Boolean {
        try {
            // Only NameNotFoundException is caught, so any other failure from the package manager
            // reaches the caller.
            context.packageManager.getPackageInfo(pack, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(TAG, "isExistPackage NameNotFoundException:" + e.message)
            return false
        }
    }

    /**
     * 指定包的应用否支持推送
     */
    fun isSupportPush(context: Context, pack: String?, key: String?): Boolean {
        var applicationInfo: ApplicationInfo? = null
        try {
            // Reads a boolean meta-data entry under key from the target app's manifest. A missing
            // app, a missing meta-data bundle or a missing key all give false.
            applicationInfo = context.packageManager.getApplicationInfo(pack, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(TAG, "isSupportPush NameNotFoundException:" + e.message)
        }

        if (applicationInfo != null) {
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                return metaData.getBoolean(key, false)
            }
        }
        return false
    }

    fun getVersionCode(context: Context, pack: String?): Int {
        try {
            // Any exception yields 0, so 0 also stands for an uninstalled package.
            return context.packageManager.getPackageInfo(pack, 0).versionCode
        } catch (e: Exception) {
            Log.d(TAG, "getVersionCode--Exception:" + e.message)
        }

        return 0
    }

    fun checkOPDevice(context: Context): Boolean {
        // All three must hold for com.coloros.mcs: it is installed, its versionCode is at least
        // 1012, and its manifest meta-data sets supportOpenPush to true. Evaluation stops at the
        // first failure.
        return (isExistPackage(context, "com.coloros.mcs")
                && getVersionCode(context, "com.coloros.mcs") >= 1012
                && isSupportPush(context, "com.coloros.mcs", "supportOpenPush"))
    }

    /**
     * 判断是否能支持GoogleGCM
     *
     * @return
     */
    fun checkGoogleDevice(context: Context): Boolean {
        // Below SDK 8 the answer is false outright. Otherwise the result is only whether
        // com.google.android.gsf is installed.
        if (android.os.Build.VERSION.SDK_INT < 8) {
            return false
        } else {
            val pack = context.packageManager
            try {
                pack.getPackageInfo("com.google.android.gsf", 0)
                return true
            } catch (ex: PackageManager.NameNotFoundException) {
                ex.printStackTrace()
            }

        }
        return false
    }
}
