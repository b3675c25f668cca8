package com.ys.push.client.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ys.push.common.LogHelper;
import com.ys.push.common.Utils;

/**
 * Network changes for the XMPP service: reconnect when the network comes back, drop the
 * connection when it goes away.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final NotificationService notificationService;

    public ConnectivityReceiver(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isNetworkAvalible(context)) {
            LogHelper.d("ConnectivityReceiver network connected");
            notificationService.reconnectIfNecessary();
        } else {
            LogHelper.d("ConnectivityReceiver network unavailable");
            notificationService.disconnect();
        }
    }
}
