/*
 * Adds a private index to the channel and stream numbers of BasePCChannel.
 */
package com.elvoro.iVMS.business.component.play.param.p;

public class LocalPCChannel extends BasePCChannel {

    private int index = -1;

    public LocalPCChannel(int index, int channel, int stream) {
        super(channel, stream);
        this.index = index;
    }
}
