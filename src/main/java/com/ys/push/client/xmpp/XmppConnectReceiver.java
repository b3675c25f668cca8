package com.ys.push.client.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ys.push.YSPush;
import com.ys.push.common.LogHelper;

/**
 * Follows the XMPP client's status broadcasts: xmppRegisterState is true while the connection is
 * up, and a successful connection starts the reconnect back-off over.
 */
public class XmppConnectReceiver extends BroadcastReceiver {

    public static volatile boolean xmppRegisterState = false;

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastUtil.STATUS_CONNECTED);
        filter.addAction(BroadcastUtil.STATUS_DISCONNECTED);
        filter.addAction("org.androidpn.client.ANDROIDPN_STATUS_RECONNECTING");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogHelper.d("XmppConnectReceiver onReceive " + action);
        if (BroadcastUtil.STATUS_CONNECTED.equals(action)) {
            xmppRegisterState = true;
            NotificationService.saveRetryTimes(context, 0);
        } else {
            xmppRegisterState = false;
        }
    }

    /**
     * Reconnect back-off in seconds, growing with the stored retry count: 10 s for the first 7
     * tries, then 60 s, 300 s after 13 tries and 600 s after 20. Each call counts one more try.
     */
    public static class DelayTime {

        public static long getWaitingTime() {
            Context context = YSPush.getApplication();
            int times = context == null ? 0 : NotificationService.getRetryTimes(context);
            long waiting;
            if (times > 20) {
                waiting = 600;
            } else if (times > 13) {
                waiting = 300;
            } else if (times <= 7) {
                waiting = 10;
            } else {
                waiting = 60;
            }
            if (context != null) {
                NotificationService.saveRetryTimes(context, times + 1);
            }
            return waiting;
        }
    }
}
