/*
 * Receives the component's OSD time, stores it as the channel's offset and posts the receiver to
 * the OSD callback on the handler thread, so the callback reads the time from getChannel().offset.
 */
package com.elvoro.iVMS.business.play.receiver;

import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;

class BasePCReceiver$2 implements IPlayComponent.OnOSDTimePCListener {
    BasePCReceiver receiver;

    public final void onOSDTime(long time) {
        // The offset is updated only when a callback is registered; otherwise the time is
        // discarded.
        if (this.receiver.osdTimeCallback != null) {
            this.receiver.getChannel().offset = time;
            this.receiver.handler.post(new Runnable() {
                public void run() {
                    receiver.osdTimeCallback.onOsdTime(receiver);
                }
            });
        }
    }
}
