/*
 * Forwards the play component's end-of-play callback to the owning PlaybackControl's listener as
 * PLAY_FINISHED, the component counterpart of MediaPlayer's onCompletion.
 */
package com.hikvision.hikconnect.preview;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;

class PlaybackEndListener implements IPlayComponent.OnEndPlayPCListener
{
    final PlaybackControl control;

    PlaybackEndListener(PlaybackControl control1)
    {
        this.control  = control1;
    }

    @Override
    public final void onEndPlay()
    {
        LogUtil.printDebug("PlaybackControl", "onPlayEnd");
        // With no listener registered, the end of playback is only logged.
        if (this.control.messageListener != null)
            this.control.messageListener.onPlaybackMessage(PlaybackControl.PlaybackMessage.PLAY_FINISHED, null);
    }
}
