// Stand-in for org.java_websocket.WebSocket of the modified, obfuscated Java-WebSocket fork that the
// evbeza home-control library builds on (no registry serves that fork; the served 1.3.0 does not
// fit its members): a websocket connection and its ready states.
package org.java_websocket;

public interface WebSocket {

    enum READYSTATE {
        NOT_YET_CONNECTED, CONNECTING, OPEN, CLOSING, CLOSED
    }

    READYSTATE getReadyState();
}
