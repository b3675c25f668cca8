// Stand-in for EZTimeoutParam of the vendor's stream SDK (com.ez.stream, not served): the timeout
// configuration (one JSON text per layer) handed to the stream client manager.
package com.ez.stream;

public class EZTimeoutParam {
    public String ezplayer;
    public String casclient;
    public String streamclient;

    @Override
    public String toString() {
        return "EZTimeoutParam{ezplayer=" + ezplayer + ", casclient=" + casclient + ", streamclient=" + streamclient + "}";
    }
}
