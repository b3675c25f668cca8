/*
 * Channel and stream numbers, both -1 until the constructor sets them.
 */
package com.elvoro.iVMS.business.component.play.param.p;

public class BasePCChannel {

    public int channel = -1;

    public int stream = -1;

    public BasePCChannel(int channel, int stream) {
        this.channel = channel;
        this.stream = stream;
    }
}
