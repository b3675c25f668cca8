/*
 * Forwards the play component's playback-exception callback to the receiver's
 * playExceptionListener, posted on the receiver's handler; with no listener set, the event is
 * dropped.
 */
package com.elvoro.iVMS.business.play.receiver;

import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;

class BasePCReceiver$4 implements IPlayComponent.PlayBackExceptionPCListener {
    BasePCReceiver receiver;

    public final void onPlayBackException() {
        if (receiver.playExceptionListener != null) {
            receiver.handler.post(new Runnable() {
                public void run() {
                    receiver.playExceptionListener.onPlayException();
                }
            });
        }
    }
}
