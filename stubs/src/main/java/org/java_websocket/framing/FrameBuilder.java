// Stand-in for org.java_websocket.framing.FrameBuilder of the obfuscated Java-WebSocket fork used by
// the evbeza home-control library (not served): a frame that the fragments of one message are
// appended to.
package org.java_websocket.framing;

public interface FrameBuilder extends Framedata {

    void append(Framedata nextFrame);
}
