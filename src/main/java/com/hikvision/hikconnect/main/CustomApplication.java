/*
 * Drives application start-up: onCreate runs a long, ordered chain of initialisations, bracketed
 * by launch timing calls. The chain covers local info and URLs, routing, networking, device
 * managers, the default EventBus, the crash handler, logging, push channels, stored-data
 * migrations, lifecycle callbacks, caches, skins, the player and RxJava error handling. Many later
 * steps depend on earlier ones, so the order matters. The constructor stores the object in
 * instance2, and getInstance2 hands it out. getResources swaps in skin-aware Resources once a skin
 * is applied and caches them, and onConfigurationChanged keeps that cached object in step.
 */
package com.hikvision.hikconnect.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.hikvision.changeskin.SkinManager;
import com.hikvision.changeskin.SkinResources;
import com.hikvision.changeskin.SkinVectorEnabledTintResources;
import com.hikvision.hikconnect.HikConnectEventBusIndex;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.flow.control.share.FlowConfigurePreference;
import com.hikvision.hikconnect.playback.cloud.CloudBoxChannelManager;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.push.AndroidpnReceiver;
import com.hikvision.hikconnect.push.EzPushReceiver;
import com.hikvision.hikconnect.push.v2.HcPushReceiver;
import com.hikvision.hikconnect.reactnative.HcReactNativeManager;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactBundleUpdateService;
import com.hikvision.hikconnect.sdk.common.AudioManager;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.constant.UrlManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools;
import com.hikvision.hikconnect.sdk.login.LoginCtrl;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.main.DeviceManagerInitParamImpl;
import com.ys.devicemgr.DeviceManager;
import com.hikvision.hikconnect.sdk.main.MyActivityLifecycleCallbacks;
import com.hikvision.hikconnect.sdk.main.ReactExtendsLifecycleCallbacks;
import com.hikvision.hikconnect.sdk.permission.PermissionHelper;
import com.hikvision.hikconnect.sdk.piccache.HCImageCache;
import com.hikvision.hikconnect.sdk.piccache.RequestManager;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.SadpUtils;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.test.push.PushTestManager;
import com.hikvision.hikconnect.test.stream.StreamSaveConfig;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager;
import com.ys.yslog.YsLog;

import io.alterac.blurkit.BlurKit;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class CustomApplication extends com.elvoro.iVMS.app.CustomApplication {
    private static String logTag = CustomApplication.class.getSimpleName();
    private AppManager appManager = null;
    /**
     * Set by the constructor, which runs before attachBaseContext and onCreate. getInstance2
     * throws NullPointerException while it is still null.
     */
    private static CustomApplication instance2;

    public CustomApplication() {
        instance2 = this;
    }

    public static CustomApplication getInstance2() {
        if (instance2 == null) {
            throw new NullPointerException("app not create or be terminated!");
        }
        return instance2;
    }

    @Override
    public void onCreate() {
        // Starts launch timing and its first phase. endPhase1 near the end of onCreate closes the
        // phase, so everything in between is measured.
        TimeConsumingEzLogTools.INSTANCE.startTiming(TimeConsumingEzLogTools.Category.LAUNCH.getValue());

        TimeConsumingEzLogTools.INSTANCE.startPhase1(TimeConsumingEzLogTools.Category.LAUNCH.getValue());
        // Used only by the debug timing lines, which log milliseconds since this point; after 120
        // ms one would read "application init time 3 120".
        long start = SystemClock.elapsedRealtime();
        super.onCreate();

        // Loads time-zone data for the java.time backport before any code below can use it.
        AndroidThreeTen.init(this);

        LogUtil.debug(logTag, "application init time 1 " + (SystemClock.elapsedRealtime() - start));
        // From API 24 the thread policy permits everything and the VM policy detects nothing, so
        // no StrictMode checks apply during the rest of start-up.
        if (Build.VERSION.SDK_INT >= 24) {
            LogUtil.debug(logTag, "close StrictMode");
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        LogUtil.debug(logTag, "application init time 2 " + (SystemClock.elapsedRealtime() - start));
        // LocalInfo must be initialised before its getInstance calls below, including the hardware
        // code handed to YsLog.
        LocalInfo.init(this);
        UrlManager.init(this);
        // the screen size that list cards, time bars and dialogs are laid out from
        LocalInfo.getInstance().setSize(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // Routes and providers are looked up from here on; the network state is watched from the
        // start, before any screen or listener asks for it.
        ARouter.init(this);
        NetworkManager.init(this);
        // Kept in a field because onCreate uses it again later for analytics init, onMainStart and
        // the server info.
        this.appManager = AppManager.getInstance();
        appManager.initialize(this);
        BlurKit.init(this);
        LogUtil.debug(logTag, "application init time 3 " + (SystemClock.elapsedRealtime() - start));
        // supportGoogleService ends up true only when the availability check returns SUCCESS. Any
        // other result, or an exception from either call, sets it false.
        try {
            Utils.checkGmsPresent(this);
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
                    == ConnectionResult.SUCCESS) {
                // 支持google服务
                CommonVariables.supportGoogleService.setValue(true);
                LogUtil.info(logTag, "FirebaseAnalytics setAnalyticsCollectionEnabled :true ");
            } else {
                // 不支持google服务
                CommonVariables.supportGoogleService.setValue(false);
            }
        }catch (Exception e){
            CommonVariables.supportGoogleService.setValue(false);
        }

        LogUtil.debug(logTag, "application init time DeviceManager4 " + (SystemClock.elapsedRealtime() - start));
        // This is the com.ys.devicemgr DeviceManager, a different class from the
        // sdk.device.DeviceManager obtained further down.
        DeviceManager.init(this, new DeviceManagerInitParamImpl(this));

        // Builds the default EventBus with the generated subscriber index. installDefaultEventBus
        // fails if EventBus.getDefault() was already called, so this must stay ahead of any
        // subscriber registration.
        EventBusBuilder eventBusBuilder = EventBus.builder();
        HikConnectEventBusIndex index = new HikConnectEventBusIndex();
        eventBusBuilder.addIndex(index);
        eventBusBuilder.installDefaultEventBus();

        DeviceInfoStorageManage.init(this);

        LocalDeviceBusiness.getInstance().initialize(this);

        Platform.isDebugBuild();

        // The handler gets the application context and the previous default handler before it is
        // installed; installing it first would leave appContext null if a crash came in between.
        CrashHandler crashHandler = CrashHandler.getInstance();
        CrashHandler.appContext = this;
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // Flurry 初始化
        appManager.onFlurryInit(getInstance2());

        appManager.onMainStart();
        LogUtil.debug(logTag, "application init time 5 " + (SystemClock.elapsedRealtime() - start));

        // Events are tagged with the hardware code from LocalInfo, and "app_page_flow" events are
        // filtered out by the blacklist.
        YsLog.enable(true);
        YsLog.log(false, false);
        YsLog.onCreate(this, LocalInfo.getInstance().getHardwareCode(), YsLog.optionsBuilder()
                .blacklist("app_page_flow") // 黑名单筛选，去掉 app_page_flow 事件
                .clientType(340, true)
                .build());
        // Uses the dclog URL from the server info when both exist, otherwise the fixed default log
        // server.
        ServerInfo serverInfo = this.appManager.getServerInfo();
        if (serverInfo != null && serverInfo.getDclogUrl() != null) {
            YsLog.setLogServer(serverInfo.getDclogUrl());
        } else {
            YsLog.setLogServer("https://log.vendor.example");
        }

        CustomApplication application = getInstance2();
        // The test push host and port are passed straight into the first push channel below.
        String host = PushTestManager.INSTANCE.getTestPushHost();
        int port = PushTestManager.INSTANCE.getTestPushPort();

        // Two push channels are initialised, each with its own receiver built on the application
        // context.
        HcPushManager.INSTANCE.initEzPush(application, host, port,
                new EzPushReceiver(getApplicationContext()));
        HcPushManager.INSTANCE.initHcPush(getApplicationContext(),
                new HcPushOptionsImpl(),
                new HcPushReceiver(getApplicationContext()));

        // 同步收藏
        syncFavorites();
        // DDNS设备保存
        saveDdnsDeviceInfo();

        LogUtil.debug(logTag, "registerReceiver() ");
        // 开机启动对应的广播接收类（receiver
        AndroidpnReceiver pushReceiver = new AndroidpnReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        registerReceiver(pushReceiver, intentFilter);

        LogUtil.debug(logTag, "application init time 6 " + (SystemClock.elapsedRealtime() - start));

        // 注册RN界面和原生界面生命周期监听
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        // Both lifecycle callbacks are registered before the React Native manager is initialised,
        // so they see every activity created from here on.
        registerActivityLifecycleCallbacks(new ReactExtendsLifecycleCallbacks());
        HcReactNativeManager.INSTANCE.init(this);

        LogUtil.debug(logTag, "application init time all " + (SystemClock.elapsedRealtime() - start));
        // On API 23 and above, bundle and SADP setup run only when PermissionHelper reports the
        // permissions granted; below 23 they always run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 有权限的情况下再初始化组件
            if (PermissionHelper.INSTANCE.checkPermissions(CustomApplication.getInstance2())) {
                initReactBundleAndSadp();
            }
        } else {
            initReactBundleAndSadp();
        }
        //网络发生变化的时候，需要通知一些组件
        NetworkManager networkManager = NetworkManager.requireInstance();
        // requireInstance depends on NetworkManager.init having run earlier in onCreate; the
        // listener is added straight to its listeners list.
        NetworkChangeListener listener = new NetworkChangeListener();
        networkManager.listeners.add(listener);
        //初始化图片缓存
        HCImageCache.with(getApplicationContext());

        // Runs after the image cache is set up with the application context.
        RequestManager.initDiskCache();


        LoginCtrl.getInstance().initAsync();

        // 初始化皮肤
        SkinManager.getInstance().init(this, Utils.getAppVersionName(this));
        // AudioManager and PlayerIniter are initialised with the application context after the
        // skin manager.
        AudioManager.init(this);
        PlayerIniter.init(this);
        // Each getInstance call only obtains the singleton during start-up; the returned objects
        // are not kept.
        com.hikvision.hikconnect.sdk.device.DeviceManager.getInstance();
        DeviceUpdateManager.getInstance();
        MemoryChannelManager.getInstance();

        // Closes the launch phase opened at the top of onCreate.
        TimeConsumingEzLogTools.INSTANCE.endPhase1(TimeConsumingEzLogTools.Category.LAUNCH.getValue());

        // RxJava 全局异常处理
        RxJavaPlugins.setErrorHandler(CustomApplication::logRxException);

        // The preference object's context field is set directly to the application.
        FlowConfigurePreference.getInstance().context = this;
        CloudBoxChannelManager.INSTANCE.registerDeviceListener();

        // Loading the stream-save configuration is the last step of start-up.
        StreamSaveConfig.INSTANCE.loadConfig();
    }

    /**
     * Installed as RxJava's global error handler, so errors that reach it are logged at debug
     * level with their full stack trace instead of being rethrown.
     */
    private static void logRxException(Throwable throwable) throws Exception {
        LogUtil.printDebug(logTag, "RxJava exception: " + Log.getStackTraceString(throwable));
    }

    @Override
    public void onLowMemory() {
        // Only logs the event after the framework call.
        super.onLowMemory();
        LogUtil.printDebug(logTag, "CustomApplication::onLowMemory()");
    }

    /**
     * 初始化RN包信息和sadp
     */
    public final void initReactBundleAndSadp() {
        // The service is looked up through ARouter, which onCreate initialised earlier. When no
        // implementation is registered the lookup returns null and bundle setup is skipped.
        ReactBundleUpdateService updateService =
                ARouter.getInstance().navigation(ReactBundleUpdateService.class);
        if (updateService != null) {
            updateService.initBundleInfo(this);
        }
        // Called whether or not the bundle service was found.
        SadpUtils.noop();
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached by super.attachBaseContext, so the two
        // calls cannot be swapped.
        MultiDex.install(this);
        LogUtil.printDebug(logTag, "CustomApplication::attachBaseContext()");
    }


    /**
     * 迁移收藏数据（仅执行一次）：设备通道存在的收藏项重置类型后重新保存收藏夹
     */
    private static void syncFavorites() {
        // Runs only while guideShown is true and clears it before migrating, so later starts skip
        // the work unless the flag is set again.
        if (!GlobalVariable.guideShown.get()) {
            return;
        }
        GlobalVariable.guideShown.set(false);
        List<Favorite> favorites = FavoriteManager.getInstance().getFavorites();
        // Every favourite is deleted by id and added back, even when none of its items changed.
        for (Favorite favorite : favorites) {
            List<FavoriteItem> visibleItems = favorite.getVisibleItems();
            // Only visible items are checked. Given item A whose device and channel are both found
            // and item B whose device is missing, A.type becomes 0 and B keeps its type.
            for (FavoriteItem favoriteItem : visibleItems) {
                LocalDevice device = LocalDeviceManager.getInstance().getDevice(favoriteItem.deviceId);
                if (device == null) {
                    continue;
                }
                if (device.findChannel(favoriteItem.channelNo, favoriteItem.streamType) == null) {
                    continue;
                }
                favoriteItem.type = 0;
            }
            //收藏夹更新操作
            FavoriteManager.getInstance().deleteFavorite(favorite.id);
            FavoriteManager.getInstance().addFavorite(favorite);
        }
    }

    /**
     * 保存使用ddns方式的设备的密码和用户名，并删除该设备
     */
    private static void saveDdnsDeviceInfo() {
        // Devices that are not in DDNS mode are left untouched.
        List<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();

        for (LocalDevice device : devices) {
            // Only DDNS devices are migrated: credentials are stored under the device serial before
            // the device is removed.
            if (device.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                DeviceInfoStorageManage.getInstance().savePasswordEntry(device.getDeviceSerial(), device.getStoredPassword());
                DeviceInfoStorageManage.getInstance().saveLoginName(device.getDeviceSerial(), device.getUsername());
                LocalDeviceManager.getInstance().deleteDevice(device.getId());
            }
        }
    }

    /**
     * 皮肤资源，启用换肤后替代默认的Resources
     */
    private Resources skinResources;

    /**
     * The first call after a skin is applied builds the skin resources, caches them and returns
     * them, and every later call returns the cached object. Before that, the plain resources are
     * returned.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public Resources getResources() {
        Resources resources = super.getResources();
        if (skinResources == null) {
            if (SkinManager.getInstance().isSkinApplied()) {
                // 判断是否支持矢量图
                boolean hasVector = false;
                // shouldBeUsed is a restricted AppCompat API, hence the suppression; any exception
                // from it is treated as no vector support.
                try {
                    hasVector = VectorEnabledTintResources.shouldBeUsed();
                } catch (Exception e) {
                    hasVector = false;
                }
                if (hasVector) {
                    // The vector-aware variant also receives this application, while the plain
                    // SkinResources only wraps the base resources.
                    skinResources = new SkinVectorEnabledTintResources(this, super.getResources());
                } else {
                    skinResources = new SkinResources(super.getResources());
                }
                return skinResources;
            }
        }
        return skinResources != null ? skinResources : resources;
    }

    /**
     * 配置变化时（比如切换横屏）同步更新皮肤资源的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When skin resources exist they take the new configuration with the base display metrics.
        // When none exist yet, nothing is updated, and getResources builds them later from the
        // current base resources.
        super.onConfigurationChanged(newConfig);
        Resources resources = super.getResources();
        if (skinResources != null) {
            skinResources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
    }

}
