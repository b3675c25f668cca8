// Stand-in for com.ququplay.websocket.Utils of the (obfuscated) Cordova websocket plugin used by the
// evbeza home-control library (not served): a(byte[]) turns a binary message into the form the
// plugin hands to the web page, Base64 text.
package com.ququplay.websocket;

public final class Utils {

    private Utils() {
    }

    public static String a(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
