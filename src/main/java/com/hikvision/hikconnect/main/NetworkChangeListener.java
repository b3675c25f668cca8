/*
 * Reacts to network changes: when a usable network appears under a new identifier, it clears the
 * cached IP, may refresh all devices on a long-pool thread, and stores the new subtype name in
 * RestfulBaseInfo. When the network is lost, it refreshes devices and, if the app is in the
 * foreground, shows an offline toast on the main thread. lastSwitchTime is the only state kept
 * between calls and throttles consecutive switches between two type-0 networks.
 */
package com.hikvision.hikconnect.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.device.DeviceManager;
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo;
import com.hikvision.hikconnect.sdk.util.ConnectionDetector;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.hikconnect.sdk.util.Utils;

import org.jetbrains.annotations.NotNull;

public class NetworkChangeListener implements NetworkManager.OnChangeListener {

    private final Context context;
    /**
     * Bound to the main looper, so the toast is shown on the UI thread whichever thread delivers
     * the callback.
     */
    private final Handler handler;
    private final DeviceManager deviceManager;
    /**
     * Elapsed-realtime milliseconds of the last handled type-0 to type-0 switch; any other kind of
     * switch resets it to 0.
     */
    private long lastSwitchTime;

    public NetworkChangeListener() {
        this.context = LocalInfo.getInstance().context;
        this.handler = new Handler(Looper.getMainLooper());
        this.deviceManager = DeviceManager.getInstance();
    }

    @Override
    public final void onNetworkChanged(@NotNull final NetworkManager.NetworkInfo oldNetworkInfo, @NotNull final NetworkManager.NetworkInfo newNetworkInfo) {
        if (newNetworkInfo.isAvailable) {
            LogUtil.printDebug("NetworkChangeListener", "网络状态改变");
            // An unchanged identifier is not treated as a switch: only the subtype name is
            // updated, and the IP cache and devices are left alone.
            if (TextUtils.equals(oldNetworkInfo.identifier, newNetworkInfo.identifier)) {
                RestfulBaseInfo.getInstance().userAccount = newNetworkInfo.subTypeName;
                return;
            }

            new StringBuilder().append("路由器id：").append(newNetworkInfo.identifier);
            Utils.doNothing();

            // True only when both old and new networks are type 0; every other pair, such as type
            // 1 to type 0, counts as a real switch.
            boolean switchToSameSSID = newNetworkInfo.type == 0 && oldNetworkInfo.type == newNetworkInfo.type;

            // Cleared for each identifier change, including those the one-minute throttle below
            // then drops.
            ConnectionDetector.clearIpCache();

            if (!switchToSameSSID) {
                lastSwitchTime = 0;
            } else {
                // Repeated switches within network type 0 are handled at most once per minute
                long elapsed = SystemClock.elapsedRealtime();
                // Example: last handled at 100000 ms and now 130000 ms gives a gap of 30000 <
                // 60000, so the change is dropped; at 161000 ms the gap is 61000 and it goes on.
                if (elapsed - lastSwitchTime < 60 * 1000) {
                    return;
                }
                lastSwitchTime = SystemClock.elapsedRealtime();
            }

            LogUtil.debug("NetworkChangeListener", "切换网络");
            // The flag is passed on, so a type-0 to type-0 switch that passes the throttle still
            // refreshes no devices; only other switches do.
            ThreadManager.getLongPool().execute(() -> refreshDevices(switchToSameSSID));
            RestfulBaseInfo.getInstance().userAccount = newNetworkInfo.subTypeName;
        } else {
            // On loss of network every device is refreshed off the calling thread, whether or not
            // the app is in the foreground.
            ThreadManager.getLongPool().execute(deviceManager::refreshAll);

            if (Utils.isAppInForeground()) {
                Platform.isDebugBuild();
                handler.post(this::showOfflineWarning);
            }
        }
    }

    private void refreshDevices(boolean switchToSameRouter) {
        // True means both networks were type 0, and then nothing is refreshed.
        if (!switchToSameRouter) {
            deviceManager.refreshAll();
        }
    }

    private void showOfflineWarning() {
        Utils.showLongToastRes(context, R.string.offline_warn_text);
    }
}
