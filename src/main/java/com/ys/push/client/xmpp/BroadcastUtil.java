/*
 * Broadcasts a status action to this app's package only; XmppManager uses the two constants to
 * report its connection going up or down.
 */
package com.ys.push.client.xmpp;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the XMPP client's status broadcasts ("org.androidpn.client.ANDROIDPN_STATUS_...") inside
 * this app only.
 */
public class BroadcastUtil {

    public static final String STATUS_CONNECTED = "org.androidpn.client.ANDROIDPN_STATUS_CONNECTED";
    public static final String STATUS_DISCONNECTED = "org.androidpn.client.ANDROIDPN_STATUS_DISCONNECTED";

    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // Without a package, the intent would be an implicit broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
