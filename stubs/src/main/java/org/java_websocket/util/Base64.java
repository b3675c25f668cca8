// Stand-in for org.java_websocket.util.Base64 of the obfuscated Java-WebSocket fork used by the
// evbeza home-control library (not served): standard Base64 (RFC 4648) encoding.
package org.java_websocket.util;

public class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
