// Stand-in for org.java_websocket.framing.Framedata of the obfuscated Java-WebSocket fork used by
// the evbeza home-control library (not served): one websocket frame. d() tells whether it is the
// final frame of its message.
package org.java_websocket.framing;

import java.nio.ByteBuffer;

public interface Framedata {

    enum Opcode {
        CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
    }

    /** true for the final frame of a message (the FIN bit) */
    boolean d();

    Opcode getOpcode();

    ByteBuffer getPayloadData();
}
