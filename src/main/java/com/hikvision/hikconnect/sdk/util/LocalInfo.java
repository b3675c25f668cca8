/*
 * Process-wide singleton that holds app settings and session values. init creates it once from the
 * Application, opens the "videoGo" shared preferences and then loads the saved values on a
 * short-pool background thread, so fields read right after init may still hold their declared
 * defaults. Most setters update the in-memory field and then write the same key through the shared
 * editor with commit; getters return the field. It also derives a device hardware code by hashing
 * the serial, Android ID and CPU serial, and keeps it in memory and in preferences. Server
 * addresses and login values are delegated to ServerAddressManager, AreaDomainManager,
 * AccountManager and CommonVariables.
 */
package com.hikvision.hikconnect.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.flurry.android.FlurryAgent;
import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.DefendTypeInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义一些公用的参数。由于定义的都是公用参数，没有区分公有还是私有，所以对于第三方调用本类的函数可能有风险。<BR/>
 * 单例模式，使用静态变量保存类的引用
 */
public class LocalInfo {
    /**
     * 调试信息输出TAG
     */
    static String TAG = "LocalInfo";

    /**
     * Assigned only by init and null until then, so getInstance and the static methods that
     * dereference it (refreshDomainAddress, isUpgradeAvailable) need init to have run first.
     */
    private static LocalInfo instance = null;

    /**
     * Static, so it is shared by the whole process. loadSettings sets it back to an empty string
     * rather than reading KEY_CUSTOM_SERVER_URL, so the in-memory value only reflects
     * setCustomServerUrl calls made after loading.
     */
    public static String customServerUrl = "";
    /**
     * 数据缓存
     */
    public SharedPreferences prefs = null;
    /**
     * A single editor shared by every setter. Each put is followed by commit, so writes are
     * synchronous and go through this editor's pending state.
     */
    public SharedPreferences.Editor prefsEditor = null;
    /**
     * Set only by setUserCode and kept in memory, not in preferences.
     */
    public String userCode;

    /**
     * -----------------------------------------------------------------
     * 一些临时的登录相关的参数
     */
    private String userName = "";
    /**
     * Filled by loadSettings from the "oauth" key, with an empty string when the key is absent.
     */
    public String oauthToken = null;

    /**
     * -----------------------------------------------------------------
     * 一些和流量相关的参数
     */
    private String date = "";
    /**
     * Memory-only: setLastFlow writes it, and nothing here persists or returns it.
     */
    private long lastFlow = 0;
    private long todayFlow = 0;
    private long monthFlow = 0;
    /**
     * The three traffic counters are persisted under today_flow, month_flow and totle_flow. The
     * last key is spelled that way in both setTotalFlow and loadSettings, so both must change
     * together or saved totals are lost.
     */
    private long totalFlow = 0;
    /**
     * loadSettings falls back to 20 when limit_flow was never saved.
     */
    public int limitFlow = 0;

    /**
     * 是否接收自定义推送
     */
    public boolean messagePush = true;
    public boolean bootReceivePush = true;
    /**
     * Starts true; loadSettings and onAccountChanged replace it from
     * is_device_upgrade_auto_download.
     */
    public boolean deviceUpgradeAutoDownload = true;

    /**
     * 是否打开网络警告
     */
    public boolean netWarn = true;
    /**
     * 是否保存设备信息
     */
    public boolean saveDevInfo = true;

    private Boolean upgradeFlagCache = null;

    /**
     * APP上下文与版本号
     */
    public Context context = null;
    /**
     * Filled by loadSettings from the package info; it stays empty until then, or if the lookup
     * fails.
     */
    public String versionName = "";
    private String hardwareCode = "";
    private String hardwareName = "";
    /**
     * An empty string in these three fields means the value is not computed yet; the getters and
     * loadSettings recompute on empty.
     */
    private String hardwareNameNoEncrypt = "";

    /**
     * Loaded from the "regon_info" key, spelled that way.
     */
    public String regionInfo;
    public boolean serverChecked = false;

    /**
     * 预览质量
     */
    public int quality = 0;
    public int height = 0; // 预览帧高
    public int width = 0; // 预览帧宽
    /**
     * Only cleared to null and read in this class.
     */
    public String cloudCache;
    /**
     * 接口调用开关
     */
    public boolean enabled = true;
    /**
     * Loaded from is_notice_voice_new, default false.
     */
    public boolean noticeVoice = false;
    /**
     * Declared true, but loadSettings defaults it to false when is_cloud_down_finish_tip is
     * absent; only markCloudDownFinishTip sets it back to true and saves it.
     */
    public boolean cloudDownFinishTip = true;


    /**
     * In-memory copy of the "domain_address" preference. getDomainAddress refills it when it is
     * empty or holds the literal text "null".
     */
    private String domainAddressCache = "";
    /**
     * url保存
     */
    public String apiUrl = "";
    int selectedIndex = -1;
    public boolean loginFlag = true;
    /***********************************************************************************/

    /**
     * Z产品标记
     */
    public boolean flagZ = false;

    /**
     * Memory-only switch with no preference key, so it returns to true on each process start.
     */
    public boolean noticeEnabled = true;
    /** 正在注销：注销期间不重新打开推送 */
    public boolean loggingOut = false;
    /** 清除报警时是否同时清除消息中心 */
    public boolean needClearMessage = false;
    /***********************************************************************************/
    /**
     * App信息
     */
    private String appName = "ALKAMDVS";
    /**
     * Built during field initialization from the storage root plus appName, and picturePath is
     * built from it. Field order matters: appName must be initialized before this line and this
     * line before picturePath, or they would read null.
     */
    public String appDirectory = StorageUtils.getRootDirectory() + File.separator + appName;
    /** 本地相册图片目录 */
    public String picturePath = appDirectory + File.separator + "Pictures";

    private int pendingIndex = -1;

    /***
     * Z产品防区类型
     */
    public Map<String, List<DefendTypeInfo>> defendTypesMain = new HashMap<String, List<DefendTypeInfo>>();
    /**
     * Both maps are keyed by device serial. getDefendTypes reads defendTypesMain for type 0 and
     * this map for any other type.
     */
    public Map<String, List<DefendTypeInfo>> defendTypesSub = new HashMap<String, List<DefendTypeInfo>>();

    /**
     * Keeps the application context rather than the caller's. Prefs are opened with mode 0
     * (private), and the editor is created before loadSettings is scheduled, so setters called
     * right after init can already persist. loadSettings runs later and can overwrite fields that
     * were set in between.
     */
    private LocalInfo(Application application) {
        context = application.getApplicationContext();
        prefs = context.getSharedPreferences("videoGo", 0);
        prefsEditor = prefs.edit();
        // 在后台线程中读取本地保存的配置
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread while init returns, so every field that loadSettings
                // assigns is written from that thread.
                loadSettings();
            }
        });
    }

    public final boolean isZ() {
        return flagZ;
    }

    /**
     * 函数功能：初始化单例<br/>
     * 备注：调用任何接口类的静态函数。包括该类自身的静态函数之前，必须调用本函数，初始化一个实例<BR/>
     *
     * @param context 初始化context，主要用于存储一些perference等数据
     */
    public static void init(Application context) {
        // Later calls keep the first instance, so an Application passed in a second call is
        // ignored.
        if (null == instance) {
            instance = new LocalInfo(context);
        }
    }

    /**
     * 函数功能：获取初始化得到的实例对象<br/>
     *
     * @return 初始化得到的实例，未初始化时为null
     */
    public static LocalInfo getInstance() {
        return instance;
    }

    /**
     * 函数功能：获取保存的context<br/>
     * 备注：一般不要使用该函数来获取上下文，建议直接从APPLication获取上下文<BR/>
     *
     * @return 初始化时候保存的context的引用，不一定为非空
     */
    public final Context getContext() {
        return context;
    }

    public final void setCustomServerUrl(String customUrl) {
        // null is stored as an empty string, so the static field and the preference never hold
        // null from this path.
        if (customUrl == null) {
            customUrl = "";
        }
        LocalInfo.customServerUrl = customUrl;

        // With no editor the URL still changes in memory but is not saved.
        if (prefsEditor != null) {
            prefsEditor.putString("KEY_CUSTOM_SERVER_URL", customUrl);
            prefsEditor.commit();
        }
    }

    /**
     * 函数功能：获取当前应用程序的包名<br/>
     * 备注：无<BR/>
     *
     * @return 当前应用程序的包名
     */
    public final String getPackageName() {
        return context.getPackageName();
    }

    /**
     * 函数功能：接口是否使能<br/>
     * 备注：无<BR/>
     *
     * @return 接口使能设置，true，表示使能
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * 函数功能：接口是否使能<br/>
     * 备注：无<BR/>
     *
     * @param enable 接口使能设置，true，表示使能
     */
    public final void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /** Height of the status bar in pixels, estimated by the screens that lay out full screen. */
    public int statusBarHeight;

    /**
     * 函数功能：保存预览宽高<br/>
     * 备注：无<BR/>
     *
     * @param width  预览宽
     * @param height 预览高
     */
    public final void setSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    /**
     * 函数功能：获取预览宽<br/>
     * 备注：无<BR/>
     *
     * @return 预览宽
     */
    public final int getWidth() {
        return width;
    }

    /**
     * 函数功能：获取预览高<br/>
     * 备注：无<BR/>
     *
     * @return 预览高
     */
    public final int getHeight() {
        return height;
    }

    /**
     * 函数功能：设置预览质量<br/>
     * 备注：无<BR/>
     *
     * @param quality 预览质量
     */
    public final void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 函数功能：从硬件上获取硬件支持名称<p>
     * 备注：1.硬件名称指获取到手机型号名称<br/>
     * 2.返回的名字用Base64编码过
     *
     * @return 硬件名称
     */
    private static String getEncodedHardwareName() {
        String name = Build.MODEL;
        // A null or empty model becomes "unknow", spelled that way, before encoding.
        if (name == null || name.equalsIgnoreCase("")) {
            name = "unknow";
        }
        LogUtil.printDebug("Utils", "getHardwareName:" + name);
        // 使用Base64编码
        try {
            // Encodes the UTF-8 bytes with NO_WRAP, so no newline is added; for example the model
            // "ABC" becomes "QUJD".
            return Base64.encodeToString(name.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is reported as unsupported; it then encodes using the platform
        // default charset.
        return Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 函数功能：从硬件上获取硬件支持名称<p>
     * 备注：硬件名称指获取到手机型号名称，未经编码
     *
     * @return 硬件名称
     */
    public static String getHardwareModel() {
        String name = Build.MODEL;
        // Same normalization as getEncodedHardwareName, but the raw model text is returned.
        if (name == null || name.equalsIgnoreCase("")) {
            name = "unknow";
        }
        LogUtil.printDebug("Utils", "getHardwareName:" + name);
        return name;
    }

    /**
     * 函数功能：获取硬件编码<br/>
     * 备注：该函数会去拼装获取硬件编码，可能对性能不好<BR/>
     *
     * @return 硬件生成的唯一编码
     */
    public final String getHardwareCode() {
        // 硬件编码是根据几个硬件特征组装，然后根据MD5加密生成的。这个相当于硬件ID
        if (TextUtils.isEmpty(hardwareCode)) {
            // Lazy path that matches loadSettings: whichever runs first computes and saves the
            // code, and later calls see a non-empty field and return it.
            hardwareCode = computeHardwareCode();
            saveHardwareCode(hardwareCode);
        }
        return hardwareCode;
    }

    private void saveHardwareCode(String hardwareCode) {
        // The field is updated even when there is no editor, so the value survives for the process
        // but not on disk.
        this.hardwareCode = hardwareCode;
        if (prefsEditor != null) {
            prefsEditor.putString("hardwareCode", hardwareCode);
            prefsEditor.commit();
        }
    }

    /**
     * 函数功能：获取硬件名字<br/>
     * 备注：该函数会去拼装获取硬件名字，可能对性能不好<BR/>
     *
     * @return 硬件的名字
     */
    public final String getHardwareName() {
        if (TextUtils.isEmpty(hardwareName)) {
            hardwareName = getEncodedHardwareName();
            saveHardwareName(hardwareName);
        }
        return hardwareName;
    }

    private void saveHardwareName(String hardwareName) {
        // Same pattern as saveHardwareCode, under the "hardwareName" key.
        this.hardwareName = hardwareName;
        if (prefsEditor != null) {
            prefsEditor.putString("hardwareName", hardwareName);
            prefsEditor.commit();
        }
    }

    private void saveHardwareNameNoEncrypt(String hardwareNameNoEncrypt) {
        // Writes the preference only; the caller, loadSettings, assigns the field itself.
        if (prefsEditor != null) {
            prefsEditor.putString("hardwareNameNoEncrypt", hardwareNameNoEncrypt);
            prefsEditor.commit();
        }
    }

    /**
     * 函数功能：获取服务器地址<br/>
     *
     * @param useApi 是否使用开放接口地址
     * @param useSSL 是否使用https协议
     * @return 接口交互服务地址
     */
    public static String getServerAddress(boolean useApi, boolean useSSL) {
        return ServerAddressManager.getServerAddress(useApi, useSSL);
    }

    /**
     * 函数功能：获取保存域名地址<br/>
     *
     * @return 域名地址
     */
    public final String getSavedDomainAddress() {
        // Reads the preference directly and bypasses domainAddressCache, so it can differ from
        // getDomainAddress after setDomainAddress runs with no editor.
        return prefs.getString("domain_address", "");
    }

    /**
     * 函数功能：获取当前的域名地址<br/>
     *
     * @return 域名地址
     */
    public final String getDomainAddress() {
        // The literal "null" counts as unset here. If the preference is also empty, this returns
        // "" and tries again on the next call.
        if (TextUtils.isEmpty(domainAddressCache) || domainAddressCache.equals("null")) {
            domainAddressCache = prefs.getString("domain_address", "");
        }
        return domainAddressCache;
    }

    /**
     * 函数功能：刷新域名地址<br/>
     */
    public static void refreshDomainAddress() {
        AreaDomainManager areaDomainManager = AreaDomainManager.INSTANCE;
        ServerAddressManager serverAddressManager = ServerAddressManager.INSTANCE;
        // Only acts when ServerAddressManager knows an address for the current area id; otherwise
        // both values are left as they are. The domain is persisted through setDomainAddress,
        // while the API URL is set in memory only.
        if (ServerAddressManager.hasAreaAddress(AreaDomainManager.getAreaId())) {
            AreaDomainManager areaDomainManager2 = AreaDomainManager.INSTANCE;
            ServerAddressManager serverAddressManager2 = ServerAddressManager.INSTANCE;
            instance.setDomainAddress(ServerAddressManager.getDomainAddress(AreaDomainManager.getAreaId()));

            AreaDomainManager areaDomainManager3 = AreaDomainManager.INSTANCE;
            ServerAddressManager serverAddressManager3 = ServerAddressManager.INSTANCE;
            instance.setApiUrl(ServerAddressManager.getApiUrl(AreaDomainManager.getAreaId()));
        }
    }

    /**
     * 函数功能：设置域名地址<br/>
     *
     * @param domainAddress 域名地址
     */
    public final void setDomainAddress(String domainAddress) {
        // The cache is set first, so getDomainAddress returns the new value even if it could not
        // be saved.
        domainAddressCache = domainAddress;
        if (prefsEditor != null) {
            prefsEditor.putString("domain_address", domainAddress);
            prefsEditor.commit();
        }
    }

    /**
     * 函数功能：设置api地址<br/>
     * 备注：无<BR/>
     *
     * @param url api地址
     */
    public final void setApiUrl(String url) {
        // Memory-only; refreshDomainAddress is the caller shown here.
        this.apiUrl = url;
    }

    /**
     * 函数功能：获取api地址<br/>
     *
     * @return api地址
     */
    @Deprecated
    public final String getApiUrl() {
        return apiUrl;
    }

    /**
     * 函数功能：获取默认的域名<br/>
     *
     * @return 默认域名
     */
    public static String getDefaultServerAddress() {
        return ServerAddressManager.getDefaultServerAddress();
    }

    /**
     * 函数功能：获取开放服务接口的地址<br/>
     * 备注：无<BR/>
     *
     * @return 开放服务地址
     */
    public static String getApiServerAddress() {
        // 获取API服务器
        return getServerAddress(false, true);
    }

    /**
     * 函数功能：获取保存的用户名<br/>
     * 备注：<BR/>
     *
     * @return 用户名
     * @deprecated 请使用AccountManager和CommonVariables中的获取方式
     */
    @Deprecated
    public static String getUserId() {
        // Reads the shared login name in CommonVariables, not the userName field.
        return CommonVariables.userLoginName.get();
    }
    /**
     * 函数功能：获取保存的用户名<br/>
     * 备注：<BR/>
     *
     * @return 用户名
     * @deprecated 请使用AccountManager和CommonVariables中的获取方式
     */
    @Deprecated
    public final String getUserName() {
        // Returns the value loadSettings read from "user_name"; nothing here sets it after that.
        return userName;
    }

    /**
     * 函数功能：设置用户名<br/>
     * 备注：<BR/>
     *
     * @param userId 用户名
     * @deprecated 请使用AccountManager和CommonVariables中的设置方式
     */
    @Deprecated
    public static void setUserId(String userId) {
        CommonVariables.userLoginName.set(userId);
        // Only non-empty ids are passed to FlurryAgent, so clearing the login name leaves the
        // analytics user id as it was.
        if (!TextUtils.isEmpty(userId)) {
            FlurryAgent.setUserId(userId);
        }
    }

    /**
     * 函数功能：获取用户密码<br/>
     * 备注：<BR/>
     *
     * @return 用户密码
     * @deprecated 请使用AccountManager和CommonVariables中的获取方式
     */
    @Deprecated
    public static String getPwd() {
        return CommonVariables.userLoginPassword.get();
    }

    @Deprecated
    public final String getPassword() {
        // Reads the stored "user_pwd" preference, unlike getPwd, which reads CommonVariables.
        String pwd = prefs.getString("user_pwd", "");

        // 当上次没有保存用户密码时，pwd就为空。
        if (!TextUtils.isEmpty(pwd)) {
            // Decrypts with AESUtils using the device's Android ID as the key, so a value saved on
            // another device or under another Android ID will not decrypt to the same text.
            return AESUtils.decrypt(Utils.getAndroidId(context), pwd);
        }
        // null means no password was ever saved.
        return null;
    }

    /**
     * 函数功能：设置用户密码<b/>
     * 备注：<BR/>
     *
     * @param pwd 用户密码
     * @deprecated 请使用AccountManager和CommonVariables中的设置方式
     */
    @Deprecated
    public static void setPwd(String pwd) {
        CommonVariables.userLoginPassword.set(pwd);
    }

    /**
     * 函数功能：获取临时的用户名<br/>
     * 备注：该用户名主要是游客使用，临时登陆的用户名<BR/>
     *
     * @return 临时的用户名
     */
    public static String getSessionToken() {
        // Guest name held in CommonVariables; getTouristUsername reads a separate stored
        // preference instead.
        return CommonVariables.guestUsername.get();
    }

    /**
     * 函数功能：获取保存的游客用户名<br/>
     *
     * @return 游客用户名
     */
    public final String getTouristUsername() {
        return prefs.getString("tourist_username", "");
    }

    /**
     * 函数功能：清除保存的临时用户名<br/>
     */
    public static void clearSessionToken() {
        // Setting null is how the guest name is cleared; clearSessionSecret does the same for the
        // guest password.
        CommonVariables.guestUsername.set(null);
    }

    /**
     * 函数功能：获取临时的用户密码<br/>
     *
     * @return 临时的用户密码
     */
    public static String getSessionSecret() {
        return CommonVariables.guestLoginPassword.get();
    }

    /**
     * 函数功能：清除保存的临时密码<br/>
     */
    public static void clearSessionSecret() {
        CommonVariables.guestLoginPassword.set(null);
    }

    /**
     * 函数功能：判断是否已登录<br/>
     * 备注：<BR/>
     *
     * @return true表示已登录
     * @deprecated 请使用AccountManager中的方法
     */
    @Deprecated
    public static boolean isLoggedIn() {
        return AccountManager.INSTANCE.isLoggedIn();
    }

    /**
     * 函数功能：获取本地的App目录<br/>
     * 备注：无<BR/>
     *
     * @return 本地App目录
     */
    public final String getAppDirectory() {
        return appDirectory;
    }

    /**
     * 函数功能：获取当前的App名字<br/>
     * 备注：无<BR/>
     *
     * @return App名字
     */
    public final String getAppName() {
        return appName;
    }

    /***********************************************************************************/

    public final void setDate(String date) {
        // Persisted under "date"; loadSettings uses "000000" when it is absent.
        this.date = date;
        if (prefsEditor != null) {
            prefsEditor.putString("date", date);
            prefsEditor.commit();
        }
    }

    public final String getDate() {
        return date;
    }

    public final void setLastFlow(long flow) {
        // Memory-only, unlike the other flow setters.
        lastFlow = flow;
    }

    public final void setTodayFlow(long flow) {
        todayFlow = flow;
        if (prefsEditor != null) {
            prefsEditor.putLong("today_flow", flow);
            prefsEditor.commit();
        }
    }

    public final long getTodayFlow() {
        return todayFlow;
    }

    public final void setMonthFlow(long flow) {
        monthFlow = flow;
        if (prefsEditor != null) {
            prefsEditor.putLong("month_flow", flow);
            prefsEditor.commit();
        }
    }

    public final long getMonthFlow() {
        return monthFlow;
    }

    public final void setTotalFlow(long flow) {
        totalFlow = flow;
        if (prefsEditor != null) {
            // The key is spelled "totle_flow" to match what loadSettings reads.
            prefsEditor.putLong("totle_flow", flow);
            prefsEditor.commit();
        }
    }

    public final long getTotalFlow() {
        return totalFlow;
    }



    /**
     * 是否接收自定义推送
     */
    public final boolean isMessagePush() {
        return messagePush;
    }

    /**
     * @param messagePush 是否接收自定义推送
     * @param saveCache   是否保存到本地配置中
     */
    public final void setMessagePush(boolean messagePush, boolean saveCache) {
        this.messagePush = messagePush;
        // With saveCache false only the field changes, and the saved choice is kept;
        // onAccountChanged uses this so the stored preference survives while no user is signed in.
        if (saveCache && prefsEditor != null) {
            prefsEditor.putBoolean("is_message_push", messagePush);
            prefsEditor.commit();
        }
    }

    /**
     * 设置是否自动下载设备升级包
     *
     * @param deviceUpgradeAutoDownload 是否自动下载设备升级包
     * @param saveCache   是否保存到本地配置中
     */
    public final void setDeviceUpgradeAutoDownload(boolean deviceUpgradeAutoDownload,boolean saveCache) {
        this.deviceUpgradeAutoDownload = deviceUpgradeAutoDownload;
        // Same rule as setMessagePush: the preference is written only when saveCache is true.
        if (saveCache && prefsEditor != null) {
            prefsEditor.putBoolean("is_device_upgrade_auto_download", deviceUpgradeAutoDownload);
            prefsEditor.commit();
        }
    }

    /**
     * 函数功能：切换账号<br/>
     *
     * @param sessionToken     临时用户名
     * @param sessionSecuritys 临时用户密码
     */
    public final void onAccountChanged(String sessionToken, String sessionSecuritys) {
        // A null argument leaves the current guest value in CommonVariables unchanged rather than
        // clearing it.
        if (sessionToken != null) {
            CommonVariables.guestUsername.set(sessionToken);
        }
        if (sessionSecuritys != null) {
            CommonVariables.guestLoginPassword.set(sessionSecuritys);
        }
        // With no user info, push and auto-download are switched off in memory only. With a user,
        // both are restored from preferences, and a key never written reads as true.
        if (AccountManager.INSTANCE.getUserInfo() == null) {
            setMessagePush(false, false);
            setDeviceUpgradeAutoDownload(false, false);
        } else {
            messagePush = prefs.getBoolean("is_message_push", true);
            deviceUpgradeAutoDownload = prefs.getBoolean("is_device_upgrade_auto_download", true);
        }
        // Saves the area domain again only when a cached session and user info both exist.
        if (AccountManager.INSTANCE.hasCachedSession() && AccountManager.INSTANCE.getUserInfo() != null) {
            AreaDomainManager areaDomainManager = AreaDomainManager.INSTANCE;
            areaDomainManager.saveAreaDomain(areaDomainManager.getAreaDomain());
        }
    }

    /**
     * @return java.lang.String  app版本号
     **/
    public final String getVersionName() {
        return versionName;
    }

    public final void setSaveDevInfo(boolean saveDevInfo) {
        this.saveDevInfo = saveDevInfo;
        // Each of these setters follows the same rule: set the field, then put and commit its key
        // when an editor exists.
        if (prefsEditor != null) {
            prefsEditor.putBoolean("is_save_dev_info", saveDevInfo);
            prefsEditor.commit();
        }
    }

    public final void setNetWarn(boolean netWarn) {
        this.netWarn = netWarn;
        if (prefsEditor != null) {
            prefsEditor.putBoolean("is_net_warn", netWarn);
            prefsEditor.commit();
        }
    }

    public final void setLimitFlow(int limitFlow) {
        this.limitFlow = limitFlow;
        if (prefsEditor != null) {
            prefsEditor.putInt("limit_flow", limitFlow);
            prefsEditor.commit();
        }
    }

    public final void setBootReceivePush(boolean bootReceivePush) {
        this.bootReceivePush = bootReceivePush;
        if (prefsEditor != null) {
            prefsEditor.putBoolean("is_boot_receive_push", bootReceivePush);
            prefsEditor.commit();
        }
    }

    /**
     * @return java.lang.String  获取硬件唯一标识
     **/
    private String computeHardwareCode() {
        // 硬件ID组装生成规则：MD5(MD5(SERIAL) + MD5(android_id) + MD5(cpu信息))
        String serial = android.os.Build.SERIAL;
        // The serial, the Android ID and the CPU serial are each normalized in the same way: null,
        // empty, "unknown" or "UNKNOWN" becomes a fixed string of sixteen zeros, and the result is
        // hashed with MD5.
        if (serial == null || serial.equals("") || serial.equals("unknown") || serial.equals("UNKNOWN")) {
            serial = "0000000000000000";
        }
        LogUtil.printDebug(TAG, "android.os.Build.SERIAL:" + serial);
        serial = MD5Util.getMD5String(serial);
        LogUtil.printDebug(TAG, "android.os.Build.SERIAL:" + serial);

        // 得到deviceId，获取失败时使用默认值
        String deviceId = null;
        try {
            // Any exception leaves deviceId null, which the check below turns into the zero
            // default.
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printError(TAG, "deviceId error");
        }
        if (deviceId == null || deviceId.equals("") || deviceId.equals("unknown") || deviceId.equals("UNKNOWN")) {
            deviceId = "0000000000000000";
        }
        LogUtil.printDebug(TAG, "deviceId:" + deviceId);
        deviceId = MD5Util.getMD5String(deviceId);
        LogUtil.printDebug(TAG, "deviceId:" + deviceId);

        // 得到硬件的其他信息
        String cpuInfo = Utils.getCpuSerial();
        if (cpuInfo == null || cpuInfo.equals("") || cpuInfo.equals("unknown") || cpuInfo.equals("UNKNOWN")) {
            cpuInfo = "0000000000000000";
        }
        LogUtil.printDebug(TAG, cpuInfo);
        cpuInfo = MD5Util.getMD5String(cpuInfo);
        LogUtil.printDebug(TAG, cpuInfo);

        // 组装字符串，进行MD5加密
        StringBuffer hardwareInfo = new StringBuffer();
        hardwareInfo.append(serial);
        hardwareInfo.append(deviceId);
        hardwareInfo.append(cpuInfo);
        // Hashes the concatenation of the three part hashes, in serial, Android ID, CPU order;
        // changing that order changes every device's code.
        String md5TmpStr = MD5Util.getMD5String(hardwareInfo.toString());
        // 结果落在无效硬件码列表中时，追加安装标识后重新计算
        if (!isUnknownCode(md5TmpStr)) {
            return MD5Util.getMD5String(hardwareInfo.append(Installation.getInstallationId(context)).toString());
        }
        return md5TmpStr;
    }

    /**
     * 存储设备中所列出的无效硬件码
     */
    private static String invalidHardwareCodes[] = new String[]{
            "70b3ef8c687401763eb3701d13551da3", "a0af25ea9cca2a78f6f09770668713f8", "2ed20c5439a3537b36dbc3f65fb40bb1", "309aaacc676cab57e08edff202997b85", "b99834bc19bbad24580b3adfa04fb947",
            "5c16c5a981d50f754a7a290c0c950a52", "3c113b58e26a6dc708c50bb57bff9c31", "8edf4128562283e898efca2facfc0349", "463c2de3ce74b3b4bb9e337284a5dc95", "018848aeb64e6fb8c461fb0be79cf867",
            "7f9e2c84e821090db5447c273e84a494", "c8b832d2677d523d5948f7a5b3787023", "d5d7dff982f9dd70304a87f75c04c97f", "34cbeec7a5552b1de3265cdeec5922ed", "7f79739cc33e61100f859aec53d099ed",
            "597cf3a8d6ae739637914fe50fb5ce85", "f70749ce6121c08c0b0e30a8c2d2768f", "48a35b921d66c35d825c333cc4b751a1", "fc27b2cc9e466500af88471652b6d326", "7e7b35c6e953bd340bca0d90c6f71a11",
            "7947ea7a35a022b653811785309b0648", "00f12a2b198426dfbce7db9eb50250df", "7ba2a06d685ceb4e19a4c71681680d73", "4f9c52e31b14c2e75b262847966e8e9b", "70d661ec9623ade8ffc628685230f949",
            "fa5abbea8c88acd7363a0ccad8b433c7", "7adf2a86059a18f58c17569f7f90a1e8", "38fd17539b34a7a29354d0961a3ae02a", "f6c506ad4310d4f8582322d0ce5ddac0", "78fec5337f8e78b89f0d2d71115e1b89",
            "d054da329fecbbe7a73804829c713eca", "929ec8cc6e6a01997bf40f030eaf9129", "f625470d6f99d0b3dd4f3393a7f44115", "462efd8ae68132b4c85fa8a808c529b9", "ce5bba832ab751ed8e828f19ecf0a9e5",
            "2cdba23e6fa884d24783884fa287d9aa", "89ddc560a74b88ecf6b33fa4c635d3fb", "07c77f26ed1b7656e45ff57ad179e02d", "8e5e996d58070d61d7267f24f78e72b8", "cbd0d21e1a918d1fdcced310918314e7",
            "780218f32d62642edc4f7fc6ed5ee79b", "c8bc3e5de87aba24951f9fefd95a1372", "2985a37b5f27500606ad67ca7e8bf1e8", "bbbf25ffd0c1a3ad711bbae93c32adc4", "18a7a7b04575dd84998f44ee3fded048",
            "c4528a667c1a25baabf39208ff0e3fee", "2fed41e53ef4033e2c6c5c7ae995d1ef", "ad9212edb08271509c5679b79b52db2a", "0efaf840111b6d61e00fd1f00e744003", "c5e89e9227767c3923fcacaf47080677",
            "74b45bec67843f6b0adcfabacca29b25", "becb3c43c2943a0bde3e9d9c0dda7077", "996b232e5eab9ac38f0a047c2641e5fd", "af46dd8747ccda93c690926effcc3356", "2b02afeaa641ebb7a50cc4f1b1aac0bb",
            "8d8537e22b1661739d23c92ea8b386d6", "05f2f8346271f70411895f5041f37261", "ae81a10d3731a3d33f07b2c18b444623", "4ae709fc86158d1ad050bce254776611", "225578fe3a755052bba0c84e220792d3",
            "7a2196392d6c838503f05dc4fe3a3642", "33b1601a8d81cabd199404e623770106", "6520c74c4af26e108b869fa004e75332", "ccd2aa7a37e597597b964c4643dcef1c", "77dbe49b80b50ac7b6d1caa1821fcb2d",
            "c98bc838d39fc357ea706531feb4686b", "08c9b3b457d8514e49082bc5b3789153", "9abe2cd5be3505c2d280bb984d984a1f", "ad6c982f0405fd7ba128a96355e8910e", "e69e30050989b30b5b1561e451dc6a21",};

    /**
     * 函数功能：判断计算得出的硬件码是否不在无效硬件码列表中<br/>
     * 备注：无<BR/>
     *
     * @param hardwareCode 计算得出的硬件唯一标识
     * @return false表示是列表中的无效硬件码
     */
    private static boolean isUnknownCode(String hardwareCode) {
        // Linear, case-insensitive scan that returns false at the first match and true when no
        // entry matches.
        for (int i = 0; i < invalidHardwareCodes.length; i++) {
            if (invalidHardwareCodes[i].equalsIgnoreCase(hardwareCode)) {
                return false;
            }
        }
        return true;
    }

    public final void clearCloudCache() {
        this.cloudCache = null;
    }
    public final String getCloudCache() {
        return this.cloudCache;
    }

    /**
     * function:标记云录像下载完成提示
     *
     */
    public final void markCloudDownFinishTip() {
        // Always sets the flag to true, then saves it when an editor exists.
        this.cloudDownFinishTip = true;
        if (prefsEditor != null) {
            prefsEditor.putBoolean("is_cloud_down_finish_tip", cloudDownFinishTip);
            prefsEditor.commit();
        }
    }

    /**
     * @param key   存储的key
     * @param value 存储的value
     */
    public final void saveString(String key, String value) {
        // Generic write through the shared editor; it does nothing without an editor, and it does
        // not change any field.
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
            prefsEditor.commit();
        }
    }

    public final void setUserCode(String userCode){
        this.userCode=userCode;
    }

    /**
     * @param type if type==0,is main defend type, else sub.
     * @return List
     * @doc Z产品防区类型信息获取
     */
    public final List<DefendTypeInfo> getDefendTypes(String deviceSerial, int type) {
        // Any type other than 0 selects the sub map; an unknown serial returns null.
        if (type == 0)
            return defendTypesMain.get(deviceSerial);
        else
            return defendTypesSub.get(deviceSerial);
    }

    public final boolean isNoticeEnabled() {
        return noticeEnabled;
    }

    public final void setNoticeEnabled(boolean noticeEnabled) {
        this.noticeEnabled = noticeEnabled;
    }

    /**
     * function:是否有新版本
     *
     * @return true表示有新版本
     */
    public static boolean isUpgradeAvailable() {
        // Dereferences instance, so init must have run. The update check passes only when the
        // store version is strictly greater, for example store 120 against installed 118 gives
        // true and equal versions give false. A failed package lookup returns false.
        boolean isUpgrade = false;
        try {
            PackageInfo packInfo = instance.context.getPackageManager().getPackageInfo(
                    instance.context.getPackageName(), 0);
            if (CommonVariables.storeLatestAppVersion.get().intValue() > packInfo.versionCode) {
                isUpgrade = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isUpgrade;
    }

    /**
     * 从本地配置中读取保存的参数
     */
    private void loadSettings() {
        // With no prefs nothing is loaded and every field keeps its declared default.
        if (prefs != null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.printDebug("LocalInfo", "get version name failed!");
            }
            userName = prefs.getString("user_name", "");
            oauthToken = prefs.getString("oauth", "");
            hardwareCode = prefs.getString("hardwareCode", "");
            // Missing hardware values are computed and saved here, so after the first load the
            // code stays the same for this install until the preference is cleared.
            if (TextUtils.isEmpty(hardwareCode)) {
                hardwareCode = computeHardwareCode();
                saveHardwareCode(hardwareCode);
            }
            hardwareName = prefs.getString("hardwareName", "");
            if (TextUtils.isEmpty(hardwareName)) {
                hardwareName = getEncodedHardwareName();
                saveHardwareName(hardwareName);
            }
            // This field is not read from preferences, so it is empty here and the model name is
            // computed and written on each load.
            if (TextUtils.isEmpty(hardwareNameNoEncrypt)) {
                hardwareNameNoEncrypt = getHardwareModel();
                saveHardwareNameNoEncrypt(hardwareNameNoEncrypt);
                saveHardwareNameNoEncrypt(hardwareNameNoEncrypt);
            }
            date = prefs.getString("date", "000000");
            todayFlow = prefs.getLong("today_flow", 0L);
            monthFlow = prefs.getLong("month_flow", 0L);
            totalFlow = prefs.getLong("totle_flow", 0L);
            // These defaults apply only when a key was never written, for example limitFlow
            // becomes 20 on a fresh install.
            limitFlow = prefs.getInt("limit_flow", 20);
            messagePush = prefs.getBoolean("is_message_push", true);
            bootReceivePush = prefs.getBoolean("is_boot_receive_push", true);
            deviceUpgradeAutoDownload = prefs.getBoolean("is_device_upgrade_auto_download", true);
            netWarn = prefs.getBoolean("is_net_warn", true);
            saveDevInfo = prefs.getBoolean("is_save_dev_info", true);
            // Reads hardwareName again; it was saved just above, so the value is the same one.
            hardwareName = prefs.getString("hardwareName", "");
            regionInfo = prefs.getString("regon_info", "");
            noticeVoice = prefs.getBoolean("is_notice_voice_new", false);
            cloudDownFinishTip = prefs.getBoolean("is_cloud_down_finish_tip", false);
            // Resets the static URL in memory without reading the saved custom URL.
            customServerUrl = "";
        }
    }
}
