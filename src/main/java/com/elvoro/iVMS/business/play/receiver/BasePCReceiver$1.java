/*
 * Bridges the play component's end-of-play callback to the receiver's playEndListener. It posts
 * the call to the receiver's handler so it runs on that handler's thread, and drops the event when
 * no listener is set.
 */
package com.elvoro.iVMS.business.play.receiver;

import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;

class BasePCReceiver$1 implements IPlayComponent.OnEndPlayPCListener {
    BasePCReceiver receiver;

    public final void onEndPlay() {
        if (this.receiver.playEndListener != null) {
            this.receiver.handler.post(new Runnable() {
                public void run() {
                    ((BasePCReceiver) receiver).playEndListener.onPlayEnd();
                }
            });
        }
    }
}
