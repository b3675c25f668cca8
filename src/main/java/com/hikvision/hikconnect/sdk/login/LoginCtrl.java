/*
 * A singleton that runs the background work of a login and clears per-user device data. onLogin is
 * the entry point: it resets a cached value, submits three tasks (log server address, unread
 * message count, gray config fetch) to the shared threadPool, sends a refresh broadcast and sets a
 * flag. initAsync calls onLogin at startup when a saved session exists. clearLoginTasks shuts down
 * the default pool and takes a new one from ThreadManager, so tasks submitted after that call go
 * to the new pool.
 */
package com.hikvision.hikconnect.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.data.config.GrayConfigRepository;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.eventbus.UpdateMyTabEvent;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.message.MessageCtrl;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.ezdatasource.db.DbManager;
import com.ys.ezplayer.PlayerManager;
import com.ys.yslog.YsLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录后需要的任务
 */

public class LoginCtrl {
    private static LoginCtrl instance = null;
    private Context context = null;
    private LocalInfo localInfo = null;
    private AppManager appManager = null;
    // 登录之后需要创建一些子线程任务
    public ThreadManager.ThreadPoolProxy threadPool;

    private LoginCtrl() {
        // The context and LocalInfo come from the LocalInfo singleton, so LocalInfo must already
        // hold its context before the first getInstance call here.
        context = (localInfo = LocalInfo.getInstance()).context;
        appManager = AppManager.getInstance();
        threadPool = ThreadManager.getDefaultPool();
    }

    public static LoginCtrl getInstance() {
        if (instance == null) {
            instance = new LoginCtrl();
        }
        return instance;
    }

    // 清除与设备相关的信息
    public final void clearDevSaveInfo(Context context) {
        LogUtil.printDebug("LoginCtrl", "clearDevSaveInfo");

        // Per-user device passwords are kept when saveDevInfo is set; the in-memory caches below
        // are cleared in both cases.
        if (!localInfo.saveDevInfo) {
            UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
                // The preference files are named after the current user, e.g. "alice_devinfo" and
                // "alice_devinfosafemode"; without a username there is no file to clear. commit
                // writes them synchronously.
                context.getSharedPreferences(userInfo.getUsername() + "_devinfo", 0).edit().clear().commit();
                context.getSharedPreferences(userInfo.getUsername() + "_devinfosafemode", 0).edit().clear().commit();
                UserVariables.deviceVerifyCode.set(null);
                UserVariables.deviceSafeModePwd.set(null);
            }
        }
        DbManager.clearCache();
        CameraInfoExt.clearCache();
        DeviceInfoExt.clearCache();
    }

    public static void unregisterPushAccount() {
        LogUtil.printDebug("LoginCtrl", "unregisterPushAccount");

        // Push for this account is switched off with applyEzPushState(false); the rest of the
        // method only builds a timing string.
        HcPushManager.INSTANCE.applyEzPushState(false);
        long startTime = System.currentTimeMillis();

        Platform.isDebugBuild();
        new StringBuilder("Push账户注销成功, Push账号注销耗时：")
                .append(System.currentTimeMillis() - startTime);
        Utils.doNothing();
    }

    // 同步消息
    private void syncMessages() {
        threadPool.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The true argument is passed on to MessageCtrl; a network failure is only
                    // logged, so login continues without an unread count.
                    MessageCtrl.getInstance().fetchUnreadMsgCount(context, true);
                } catch (YSNetSDKException e) {
                    LogUtil.printErrorWithThrowable("LoginCtrl", e.getMessage(), e);
                }
            }
        });
    }

    private void updateDclogServer() {
        threadPool.submitTask(new Runnable() {
            @Override
            public void run() {
                // The log server address is read from AppManager's lazily loaded server info,
                // which can do network work, so it runs on the pool and not on the caller's
                // thread.
                ServerInfo serverInfo = appManager.getServerInfo();
                LogUtil.debug("LoginCtrl", "dclog " + serverInfo.getDclogUrl());
                YsLog.setLogServer(serverInfo.getDclogUrl());
            }
        });
    }

    /**
     * At start: a session kept from the last run counts as logged in, so the tasks of a login run
     * for it (each in the background pool).
     */
    public final void initAsync() {
        if (LocalInfo.isLoggedIn()) {
            onLogin();
        }
    }

    // 登录后执行的任务
    public final void onLogin() {
        LogUtil.printDebug("LoginCtrl", "taskWhenLogin");
        // The cached value is cleared on every login so data from an earlier session is not
        // reused.
        UserVariables.vtduCache.set(null);
        updateDclogServer();
        syncMessages(); // 同步消息
        // The broadcast goes out right away and does not wait for syncMessages, which is still
        // running on the pool.
        context.sendBroadcast(new Intent("com.vedeogo.action.MESSAGE_REFRESH_ACTION")); // 通知消息

        enableGrayConfig();
        // The flag is set on the calling thread before any of the submitted tasks may have
        // finished.
        LocalInfo.getInstance().noticeEnabled = true;
    }

    private void enableGrayConfig() {
        threadPool.submitTask(new Runnable() {
            @Override
            public void run() {
                // All ten gray settings are fetched in one call; if it throws YSNetSDKException,
                // none of the settings below are applied and the tab update is not posted.
                try {
                    //拉取灰度系统缓存
                    GrayConfigRepository.getGrayConfigs(
                            GrayConfigType.DCLOG,
                            GrayConfigType.DCLOG_INTERVAL,
                            GrayConfigType.EVALUATION,
                            GrayConfigType.TERMINAL_BIND,
                            GrayConfigType.MULTIPLE_MAIN_STREAM,
                            GrayConfigType.MAX_MULTI_SSL_COUNT,
                            GrayConfigType.QUESTION_SURVEY,
                            GrayConfigType.GEETEST,
                            GrayConfigType.STREAM_TIMEOUT_CONFIG,
                            GrayConfigType.UNBIND_DEVICE_V3
                    ).remoteLocal();
                    // Remote logging is on only when the DCLOG value is exactly 1.
                    YsLog.enable(GrayConfigType.DCLOG.get() == 1);
                    YsLog.setOptions(
                        YsLog.optionsBuilder()
                                .timerInterval(GrayConfigType.DCLOG_INTERVAL.get() * 1000l)
                                .build()
                    );
                    CommonVariables.terminalBindEnable.set(
                        GrayConfigType.TERMINAL_BIND.get() == 1
                    );

                    PlayerManager.setSSLTryCount(GrayConfigType.MAX_MULTI_SSL_COUNT.get());
                    // The tab update is posted only after all settings above are applied, so its
                    // listeners see the new values.
                    EventBus.getDefault().post(new UpdateMyTabEvent());
                } catch (YSNetSDKException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void clearLoginTasks() {
        LogUtil.printDebug("LoginCtrl", "clearTaskWhenLogin");
        if (threadPool != null) {
            // The old pool is shut down through ThreadManager before the reference is dropped.
            ThreadManager.shutdownDefaultPool();
            threadPool = null;
        }
        // A fresh default pool is taken even when threadPool was already null, so threadPool is
        // never left null after this method.
        threadPool = ThreadManager.getDefaultPool();
    }
}
