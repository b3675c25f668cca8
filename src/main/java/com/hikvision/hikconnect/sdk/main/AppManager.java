/*
 * A process-wide singleton that holds the application, its context, LocalInfo, the native device
 * SDK, the player, the CAS client and the server configuration. Calls follow a set order:
 * initialize binds the application and sets up GlobalVariable and RestfulBaseInfo, and onMainStart
 * fills the three native handles, so getNetSDK and getCASClient return null until it has run.
 * getServerInfo loads the server info lazily under lock, and invalidateServerInfo clears it and
 * flags that the next load must use the remoteLocal path.
 */
package com.hikvision.hikconnect.sdk.main;

import com.hikvision.hikconnect.sdk.util.GlobalVariable;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.hc.CASClient.CASClient;
import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.data.config.SystemConfigRepository;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;

import org.MediaPlayer.PlayM4.Player;

public class AppManager {
    public Context context = null;
    public HCNetSDK netSDK = null;
    public Player player = null;
    /**
     * Volatile so the null check outside the lock in getServerInfo sees a value published by
     * another thread.
     */
    private volatile ServerInfo serverInfo = null;
    /**
     * Read and written only while lock is held; set by invalidateServerInfo and cleared once a
     * remoteLocal load succeeds.
     */
    private boolean needsRefresh = false;
    public CASClient casClient = null;
    public LocalInfo localInfo = null;
    public Application application = null;
    private final Object lock = new Object();
    private static AppManager instance = null;


    private AppManager() { }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Binds the manager to the application; called first in the application's onCreate.
     */
    public final void initialize(Application application) {
        this.application = application;
        this.context = application.getApplicationContext();
        this.localInfo = LocalInfo.getInstance();
        GlobalVariable.init(application);
        RestfulBaseInfo.getInstance().init(application);
    }

    /**
     * Starts Flurry analytics with the API key of the build (string flurry_api_key); a build
     * without a key does not start it.
     */
    public final void onFlurryInit(Application application) {
        String apiKey = application.getString(R.string.flurry_api_key);
        if (TextUtils.isEmpty(apiKey)) {
            LogUtil.debug("AppManager", "no flurry api key, analytics not started");
            return;
        }
        // Logging inside the analytics agent is switched off.
        new FlurryAgent.Builder().withLogEnabled(false).build(application, apiKey);
    }

    /**
     * Takes the device SDK, the player and the CAS client once the main process has started.
     */
    public final void onMainStart() {
        netSDK = HCNetSDK.getInstance();
        player = Player.getInstance();
        casClient = CASClient.getInstance();
    }

    public final HCNetSDK getNetSDK() {
        return netSDK;
    }

    /**
     * Double-checked lazy load; the field is volatile, and on failure null is returned and the
     * next call retries.
     */
    public final ServerInfo getServerInfo() {
        if (serverInfo == null) {
            synchronized (lock) {
                if (serverInfo == null) {
                    try {
                        // After an invalidation the remoteLocal path is taken, but only for a
                        // logged-in user; otherwise localRemote is used and needsRefresh stays
                        // true for a later call.
                        if (needsRefresh && LocalInfo.isLoggedIn()) {
                            LogUtil.debug("AppManager", "fetchServerInfo");
                            serverInfo = ((ServerInfo) SystemConfigRepository.requestServerInfo().remoteLocal());
                            // Reached only if remoteLocal returned without throwing, so a failed
                            // refresh is tried again on the next call.
                            needsRefresh = false;
                        } else {
                            LogUtil.debug("AppManager", "getServerInfo");
                            serverInfo = ((ServerInfo) SystemConfigRepository.requestServerInfo().localRemote());
                        }
                    } catch (Exception e) {
                        LogUtil.debugThrowable("AppManager", e);
                    }
                }
            }
        }
        return serverInfo;
    }

    public final void invalidateServerInfo() {
        synchronized (lock) {
            // Both fields change under the same lock that getServerInfo uses, so a load in
            // progress cannot mix the old flag with the cleared value.
            serverInfo = null;
            needsRefresh = true;
        }
    }

    public final CASClient getCASClient() {
        return casClient;
    }

    public final Application getApplication() {
        return application;
    }
}
