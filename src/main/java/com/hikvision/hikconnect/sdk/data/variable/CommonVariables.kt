/*
 * Holds the app-wide settings as Variable handles on one Kotlin object. Each handle is built once
 * by a Variable factory from a string key, a value class and a default, and some also take an
 * EncryptType. The factory names sort the handles into local, secure and memory kinds, with or
 * without encryption, and callers read and write through the handle rather than the raw key.
 * Kotlin runs the property initializers and the init block in source order the first time the
 * object is touched. Defaults taken from GlobalVariable, LocalInfo and AppManager are read at that
 * moment, so those must already be set up.
 */
package com.hikvision.hikconnect.sdk.data.variable

import android.os.Environment
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.variable.internal.MapVariable
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable.Companion.createLocal
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable.Companion.createLocalUnencrypted
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable.Companion.createMemory
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable.Companion.createSecure
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable.Companion.createSecureUnencrypted
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.StorageUtils
import com.hikvision.hikconnect.sdk.util.Utils
import java.io.File
import java.util.UUID

/**
 * 通用设置
 */
object CommonVariables {

    /**
     * 应用的UUID
     */
    @JvmField
    val appUuid: Variable<String> = Variable.createLocalUnencrypted("APP_UUID", String::class.java, UUID.randomUUID().toString())

    /**
     * 记录app的时间戳
     */
    @JvmField
    val appTimestamp: Variable<Long> = createLocalUnencrypted("APP_TIMESTAMP", Long::class.java, System.currentTimeMillis())

    /**
     * 终端绑定是否开启
     */
    @JvmField
    val terminalBindEnable: Variable<Boolean> = createMemory("TERMINAL_BIND_ENABLE", Boolean::class.java, false)

    /**
     * 是否支持游客模式
     */
    @JvmField
    val supportGuest: Variable<Boolean> = createLocalUnencrypted("SUPPORT_GUEST", Boolean::class.java, false)

    /**
     * 获取是否支持游客模式数据的时间
     */
    @JvmField
    val supportGuestGetTime: Variable<Long> = createLocalUnencrypted("SUPPORT_GUEST_GET_TIME", Long::class.java, 0L)

    /**
     * 上次登录方式
     */
    @JvmField
    val lastLoginMode: Variable<Int> = createLocalUnencrypted("LAST_LOGIN_MODE",
            Int::class.java,
            0)

    /**
     * 登录方式
     */
    @JvmField
    val loginMode: Variable<Int> = createLocalUnencrypted("LOGIN_MODE",
            Int::class.java,
            GlobalVariable.loginCount.get())

    /**
     * 用户的userId
     */
    @JvmField
    val userId: Variable<String> = createLocal("USER_ID",
            String::class.java,
            GlobalVariable.serverAddress.get(),
            EncryptType.SYSTEM_LEVEL)

    /**
     * 关闭通知时间点
     */
    @JvmField
    val notifyCloseTimePoint: Variable<Long> = createLocalUnencrypted("NOTIFY_CLOSE_TIME_POINT", Long::class.java, 0L)

    /**
     * 记录用户登录的用户名
     */
    @JvmField
    val userLoginName: Variable<String> = createLocal("USER_LOGIN_NAME",
            String::class.java, LocalInfo.getInstance().userName,
            EncryptType.SYSTEM_LEVEL)

    /**
     * 记录用户登录的密码
     */
    @JvmField
    val userLoginPassword: Variable<String> = createSecure("USER_LOGIN_PASSWORD",
            String::class.java,
            LocalInfo.getInstance().password,
            EncryptType.SYSTEM_LEVEL)

    /**
     * 游客用户名
     */
    @JvmField val guestUsername: Variable<String> = createLocal("GUEST_USERNAME",
            String::class.java,
            LocalInfo.getInstance().touristUsername,
            EncryptType.SYSTEM_LEVEL)

    /**
     * 游客登录密码
     */
    @JvmField
    val guestLoginPassword: Variable<String> = createSecure("GUEST_LOGIN_PASSWORD",
            String::class.java,
            "",
            EncryptType.SYSTEM_LEVEL)

    /**
     * 游客登录专用api url
     */
    @JvmField
    val guestApiDomain: Variable<String> = createLocal("GUEST_API_DOMAIN",
            String::class.java,
            "",
            EncryptType.SYSTEM_LEVEL)

    /**
     * 首次开启浮动小窗口播放
     */
    @JvmField
    val firstFloatingLivePlay: Variable<Boolean> = createLocalUnencrypted("FIRST_FLOATING_LIVE_PLAY",
            Boolean::class.java,
            !GlobalVariable.soundEnabled.get())


    /**
     * session id
     */
    @JvmField
    val sessionId: Variable<String?> = createSecure("SESSION_ID",
            String::class.java,
            null, EncryptType.SYSTEM_LEVEL)

    /**
     * 是否支持APP设备解绑
     */
    @JvmField
    val supportAppUnbindDevice: Variable<Boolean> = createMemory("SUPPORT_APP_UNBIND_DEVICE",
            Boolean::class.java,
            true)

    /**
     * 阻止显示分享设备的对话框原因
     */
    @JvmField
    val shareDeviceDialogBlockFlag: Variable<Int> = createMemory("SHARE_DEVICE_DIALOG_BLOCK_FLAG",
            Int::class.java,
            -1)


    /**
     * 是否扫描过本地相册
     */
    @JvmField
    val scanedLocalAlbum: Variable<Boolean> = createLocalUnencrypted("SCANED_LOCAL_ALBUM",
            Boolean::class.java,
            false)

    /**
     * 实况截图toast提示是否显示
     */
    @JvmField
    val liveCaptureTip: Variable<Boolean> = createLocalUnencrypted("LIVE_CAPTURE_TIP",
            Boolean::class.java,
            true)

    /**
     * 本地相册新建文件的文件夹名
     */
    @JvmField
    val newAlbumFolderName: Variable<String> = createMemory("NEW_ALBUM_FOLDER_NAME",
            String::class.java, LocalInfo.getInstance().appName + " Album")

    /**
     * 本地相册新建文件的文件夹完整路径，每次访问时重新生成
     */
    @JvmStatic
    val newAlbumFolderPath: Variable<String>
        get() {
            // Looks up the pictures directory through StorageUtils on every read, then appends the
            // file separator, the app name and " Album". For example, a pictures path of
            // /storage/Pictures and an app name of Demo give /storage/Pictures/Demo Album. Because
            // this runs inside the getter, a change in the storage location or app name appears on
            // the next read instead of being fixed when the object loads.
            val folder = StorageUtils.getStoragePath(Environment.DIRECTORY_PICTURES) +
                    File.separator +
                    LocalInfo.getInstance().appName +
                    " Album"
            // Builds a new memory Variable on every read, with the freshly computed folder as its
            // default, so the object never caches this handle. @JvmStatic on the property gives
            // Java callers a static getter, while the other fields are reached as static fields
            // through @JvmField.
            return createMemory("NEW_ALBUM_FOLDER_PATH",
                    String::class.java, folder)
        }

    /**
     * Sits between the album members and padVersion, so during initialization it runs after every
     * field declared above it and before every field declared below it, including the padVersion
     * default that needs AppManager's application.
     */
    init {
        Platform.isDebugBuild()
    }

    /**
     * 是否为平板版本
     */
    @JvmField
    val padVersion: Variable<Boolean> = createLocalUnencrypted("PAD_VERSION",
            Boolean::class.java,
            Utils.isLargeScreen(AppManager.getInstance().application))

    /**
     * 是否点开过faq界面
     */
    @JvmField
    val faqClicked: Variable<Boolean> = createLocalUnencrypted("FAQ_CLICKED", Boolean::class.java, false)

    /**
     * 是否提示过开启指纹登录
     */
    @JvmField
    val fingerprintsPrompt: Variable<Boolean> = createLocalUnencrypted("FINGERPRINTS_PROMPT",
            Boolean::class.java,
            true)

    /**
     * 是否恢复最近的实况
     */
    @JvmField
    val recoveryRecentLive: Variable<Boolean> = createLocalUnencrypted("RECOVERY_RECENT_LIVE",
            Boolean::class.java,
            false)

    /**
     * 进入Home的source
     */
    @JvmField
    val homeSource: Variable<Int> = createMemory("HOME_SOURCE", Int::class.javaObjectType, 0)

    /**
     * ping网络的时间
     */
    @JvmField
    val pingNetTime: Variable<Long> = createLocalUnencrypted("PING_NET_TIME", Long::class.java, 0L)

    /**
     * 震铃后，是否切后台
     */
    @JvmField
    val ringLiveplayIntoBackground: Variable<Boolean> = createMemory("RING_LIVEPLAY_INTO_BACKGROUND",
            Boolean::class.java,
            false)

    /**
     * 接听穿透挂断，监听开关
     */
    @JvmField
    val interceptHangupSwitch: Variable<Boolean> = createMemory("INTERCEP_HANGUP_SWITCH",
            Boolean::class.java,
            false)


    /**
     * 是否支持google service
     */
    @JvmField
    val supportGoogleService: Variable<Boolean> = createMemory("IS_SUPPORT_GOOGLE_SERVICE",
            Boolean::class.java,
            true)

    /**
     * FCM的开关
     */
    @JvmField
    val fcmRunning: Variable<Boolean> = createLocalUnencrypted("FCM_RUNNING",
            Boolean::class.java, true)


    /**
     * 推送配置
     */
    @JvmField
    val pushConfiguration: Variable<Boolean> = createLocalUnencrypted("PUSH_CONFIGURATION",
            Boolean::class.java, true)

    /**
     * 调问卷
     */
    @JvmField
    val questionSurvey: Variable<Boolean> = createLocalUnencrypted("QUESTION_SURVEY",
            Boolean::class.java, false)

    /**
     * 显示追踪提示
     */
    @JvmField
    val showTrackingTip: Variable<Boolean> = createLocalUnencrypted("SHOW_TRACKING_TIP", java.lang.Boolean.TYPE, true)

    /**
     * 显示下载引导提示
     */
    @JvmField
    val showDownloadGuideTip: Variable<Boolean> = createLocalUnencrypted("SHOW_DOWNLOAD_GUIDE_TIP", java.lang.Boolean.TYPE, true)

    /**
     * 显示下载新功能提示
     */
    @JvmField
    val showDownloadNewTip: Variable<Boolean> = createLocalUnencrypted("SHOW_DOWNLOAD_NEW_TIP", java.lang.Boolean.TYPE, true)

    /**
     * 显示回放倍速新功能提示
     */
    @JvmField
    val showPlaybackSpeedNewTip: Variable<Boolean> = createLocalUnencrypted("SHOW_PLAYBACK_SPEED_NEW_TIP", java.lang.Boolean.TYPE, true)

    /**
     * 门禁记忆周期
     */
    @JvmField
    val entranceGuardMemoryCycle: Variable<Boolean> = createMemory("ENTRANCE_GUARD_MEMORY_CYCLE", java.lang.Boolean.TYPE, true)

    /**
     * 是否有外部消息
     */
    @JvmField
    val hasOutsideMessage: Variable<Boolean> = createMemory("HAS_OUTSIDE_MESSAGE", java.lang.Boolean.TYPE, false)

    /**
     * Stores a String with "" as its default, unlike the Boolean flags around it, so callers
     * compare text here. It is built with the same unencrypted local factory as those flags, under
     * the key DSK_FINGER_PRINT_ENABLE.
     */
    @JvmField
    val dskFingerPrintEnable: Variable<String> = createLocalUnencrypted("DSK_FINGER_PRINT_ENABLE", String::class.java, "")

    /**
     * java.lang.Boolean.TYPE is the primitive boolean class, the same value that
     * Boolean::class.java gives in the earlier fields, so both spellings declare the same value
     * class. The default is true.
     */
    @JvmField
    val dskFirstDoorHint: Variable<Boolean> = createLocalUnencrypted("DSK_FIRST_DOOR_HINT", java.lang.Boolean.TYPE, true)

    /**
     * Built with createMemory and default false, the same factory and default as the goto page
     * flags that follow. The neighbouring DSK and hint fields use createLocalUnencrypted instead.
     */
    @JvmField
    val systemMsgEnable: Variable<Boolean> = createMemory("SYSTEM_MSG_ENABLE", java.lang.Boolean.TYPE, false)

    /**
     * Unencrypted local flag with default true, the same pattern as the other prompt and hint
     * fields in this object, so a read before any write yields true.
     */
    @JvmField
    val hikconnectProHint: Variable<Boolean> = createLocalUnencrypted("HIKCONNECT_PRO_HINT", java.lang.Boolean.TYPE, true)

    /**
     * Memory kind with default false. gotoPassengerFlowPage, gotoThermometryPage and
     * gotoMessagePage below are built the same way, so all four page-routing flags share one
     * factory kind and start from false.
     */
    @JvmField
    val gotoServerTab: Variable<Boolean> = createMemory("GOTO_SERVER_TAB", java.lang.Boolean.TYPE, false)

    /**
     * Same shape as gotoServerTab: memory kind, a key that is the field name in upper snake case,
     * and default false.
     */
    @JvmField
    val gotoPassengerFlowPage: Variable<Boolean> = createMemory("GOTO_PASSENGER_FLOW_PAGE", java.lang.Boolean.TYPE, false)

    /**
     * Memory kind with default false, declared right after the passenger-flow flag and built the
     * same way.
     */
    @JvmField
    val gotoThermometryPage: Variable<Boolean> = createMemory("GOTO_THERMOMETRY_PAGE", java.lang.Boolean.TYPE, false)

    /**
     * Memory-only navigation flag, same lifetime as gotoServerTab: set when a tapped notification
     * should open the message tab once the app has started.
     */
    @JvmField
    val gotoMessagePage: Variable<Boolean> = createMemory("GOTO_MESSAGE_PAGE", java.lang.Boolean.TYPE, false)

    /**
     * 不再提醒的versionCode
     */
    @JvmField
    val stopRemindVersion: Variable<Int> = createLocalUnencrypted("STOP_REMIND_VERSION", java.lang.Integer.TYPE, 0)

    /**
     * 添加设备提示
     */
    @JvmField
    val addDevicePrompt: Variable<Boolean> = createLocalUnencrypted("ADD_DEVICE_PROMPT", java.lang.Boolean.TYPE, true)
    /**
     * Unencrypted local flag with default true under SEGMENT_PLAYBACK_PROMPT. It follows
     * addDevicePrompt directly and uses the same prompt pattern: java.lang.Boolean.TYPE as the
     * value class and true as the starting value.
     */
    @JvmField
    val segmentPlaybackPrompt: Variable<Boolean> = createLocalUnencrypted("SEGMENT_PLAYBACK_PROMPT", java.lang.Boolean.TYPE, true)

    /**
     * 是否显示公司LOGO
     */
    @JvmField
    val showCompanyLogo: Variable<Boolean> = createLocalUnencrypted("SHOW_COMPANY_LOGO", java.lang.Boolean.TYPE, false)

    /**
     * 是否显示公众用户弹框
     */
    @JvmField
    val showOfficialUserDialog: Variable<Boolean> = createLocalUnencrypted("SHOW_OFFICIAL_USER_DIALOG", java.lang.Boolean.TYPE, false)

    /**
     * 秘钥
     */
    @JvmField
    val secretKey: Variable<String> = createLocalUnencrypted("SECRET_KEY", String::class.java, "")

    /**
     * 第一次保存消息图片到相册显示提示
     */
    @JvmField
    val saveMessageImageFirstTime: Variable<Boolean> = createLocalUnencrypted("SAVE_MESSAGE_IMAGE_FIRST_TIME", java.lang.Boolean.TYPE, true)

    /**
     * 是否显示过IPC移动侦测服务提示
     */
    @JvmField
    val showedIpcMotionDetectionDialog: Variable<Boolean> = createLocalUnencrypted("IS_SHOWED_IPC_MOTION_DETECTION_DIALOG", java.lang.Boolean.TYPE, false)

    /**
     * 是否从更多处进入配置网络
     */
    @JvmField
    val configNetworkFromMore: Variable<Boolean> = createLocalUnencrypted("IS_CONFIG_NETWORK_FROM_MORE", java.lang.Boolean.TYPE, false)

    /**
     * 存储的最新一次获取到的app版本
     */
    @JvmField
    val storeLatestAppVersion: Variable<Int> = createLocalUnencrypted("STORE_LATEST_APP_VERSION", java.lang.Integer.TYPE, 0)

    /**
     * 保存的saas环境
     */
    @JvmField
    val saasEnv: Variable<String> = createLocalUnencrypted("SAAS_ENV", String::class.java, "")

    /**
     * 是否保存流播放成功的source
     */
    @JvmField
    val streamSavePlaySource: Variable<Boolean> = createLocalUnencrypted("STREAM_SAVE_PLAY_SOURCE", java.lang.Boolean.TYPE, false)

    /**
     * 是否保存流下载成功的source
     */
    @JvmField
    val streamSaveDownloadSource: Variable<Boolean> = createLocalUnencrypted("STREAM_SAVE_DOWNLOAD_SOURCE", java.lang.Boolean.TYPE, false)


    /**
     * 保存的账号短信校验token
     */
    @JvmField
    val accountSmsToken: Variable<String> = createLocalUnencrypted("ACCOUNT_SMS_TOKEN", java.lang.String::class.java, "")

    /**
     * The V2 suffix is part of the stored key, so this flag reads and writes only the entry named
     * IS_SHOW_ACCOUNT_ATTRIBUTION_DIALOG_V2, and any entry under a different key is a separate
     * value. The default is false.
     */
    @JvmField
    val showAccountAttributionDialogV2: Variable<Boolean> = createLocalUnencrypted("IS_SHOW_ACCOUNT_ATTRIBUTION_DIALOG_V2", java.lang.Boolean.TYPE, false)

    /**
     * 保存的推送环境
     */
    @JvmField
    val pushEnv: Variable<String> = createLocalUnencrypted("PUSH_ENV", java.lang.String::class.java, "")

    /**
     * 是否支持ARC
     */
    @JvmField
    val supportArc: Variable<Boolean> = createLocalUnencrypted("IS_SUPPORT_ARC", java.lang.Boolean.TYPE, false)

    /**
     * 新的Push平台，默认-1
     */
    @JvmField
    val newPushPlatform: Variable<Int> = createLocalUnencrypted("NEW_PUSH_PLATFORM", java.lang.Integer.TYPE, -1)

    /**
     * 是否支持流量服务
     */
    @JvmField
    val supportFlowService: Variable<Boolean> = createLocalUnencrypted("IS_SUPPORT_FLOW_SERVICE", java.lang.Boolean.TYPE, false)

    /**
     * 是否支持测温服务
     */
    @JvmField
    val supportTempService: Variable<Boolean> = createLocalUnencrypted("IS_SUPPORT_TEMP_SERVICE", java.lang.Boolean.TYPE, false)

    /**
     * Unlike the single-value fields, this is a MapVariable from String to Int, stored with
     * EncryptType.NO_ENCRYPT. The anonymous TypeToken subclass captures the full generic type
     * HashMap<String, Int>, which Gson needs because type arguments are erased at runtime. Without
     * it, a map read back would not carry the declared key and value types. An example entry is a
     * count of 3 under one operation key.
     */
    @JvmField
    val saasOperationDisplayCount: MapVariable<String, Int> = MapVariable.createLocal("SAAS_OPERATION_DISPLAY_COUNT",
            EncryptType.NO_ENCRYPT,
            object : TypeToken<HashMap<String, Int>>() {

            }.type)


    /**
     * 导出Excel时重试的次数
     */
    @JvmField
    val excelExportRetryTime: Variable<Int> = createLocalUnencrypted("EXCEL_EXPORT_RETRY_TIME", java.lang.Integer.TYPE, 0)

    /**
     * AP设备设置账号密码的wifi名字
     */
    @JvmField
    val apConfigWifiName: Variable<String> = createSecureUnencrypted("AP_CONFIG_WIFI_NAME", java.lang.String::class.java, "")
    /**
     * AP设备设置账号密码的wifi密码
     */
    @JvmField
    val apConfigWifiPassword: Variable<String> = createSecureUnencrypted("AP_CONFIG_WIFI_PASSWORD", java.lang.String::class.java, "")

    /**
     * 是否有可修复的数据
     */
    @JvmField
    val hasCouldFixData: Variable<Boolean?> = createLocal("HAS_COULD_FIX_DATA", java.lang.Boolean.TYPE, null, EncryptType.USER_LEVEL)
    /**
     * 是否显示过闪屏启动页的隐私弹框
     */
    @JvmField
    val launchPrivacyDialogShowed: Variable<Boolean> = createLocalUnencrypted("LAUNCH_PRIVACY_DIALOG_SHOWED", java.lang.Boolean.TYPE, false)

    /**
     * 是否有外部告警日志信息
     */
    @JvmField
    val hasOutsideAlarmlogInfo: Variable<Boolean> = createMemory("HAS_OUTSIDE_ALARMLOG_INFO", java.lang.Boolean.TYPE, false)

    /**
     * pir CAM分享时mp4路径
     */
    @JvmField
    val pirCamVideoPath: Variable<String> = createLocalUnencrypted("PIR_CAM_VIDEO_PATH", java.lang.String::class.java, "")

    /**
     * 是否使用新的push sdk
     */
    @JvmField
    val useNewPushSdk: Variable<Boolean> = createLocalUnencrypted("USE_NEW_PUSH_SDK", java.lang.Boolean.TYPE, true)

    /**
     * 获取滑动指示记录变量
     */
    @JvmStatic
    fun createScrollHintVariable(key: String): Variable<Boolean> {
        // Builds the key at call time by prefixing VIS_SCROLL_HINT_, so
        // createScrollHintVariable("list") targets VIS_SCROLL_HINT_list. Each call returns a new
        // handle, and calls with the same argument reach the same stored key. The value is an
        // unencrypted local Boolean whose default is true, so a list with no saved entry reads as
        // true.
        return createLocalUnencrypted("VIS_SCROLL_HINT_" + key, java.lang.Boolean.TYPE, true)
    }

}
