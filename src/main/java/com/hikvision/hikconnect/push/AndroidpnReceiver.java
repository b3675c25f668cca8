/*
 * Starts RebootService when the device finishes booting, but only if the shared LocalInfo settings
 * exist and their bootReceivePush flag is on.
 */
package com.hikvision.hikconnect.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

public class AndroidpnReceiver extends BroadcastReceiver {

    private static final String TAG = "AndroidpnReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo == null) {
            LogUtil.warn(TAG, "onReceive: localInfo == null ,return");
            return;
        }
        String action = intent.getAction();

        // The flag is checked before the action, so with it off this receiver ignores every
        // broadcast, boot completion included.
        if (!localInfo.bootReceivePush) {
            return;
        }

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LogUtil.printDebug(TAG, "system boot commplete action=" + action);
            // An explicit intent, so only this app's RebootService is started.
            Intent serviceIntent = new Intent(context, RebootService.class);
            context.startService(serviceIntent);
        }
    }

}
