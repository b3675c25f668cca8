/*
 * Receives OSD time callbacks from the play component created in PlaybackControl.startPlay and
 * writes each time value to the debug log; nothing else happens.
 */
package com.hikvision.hikconnect.preview;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;

class PlaybackOsdTimeListener implements IPlayComponent.OnOSDTimePCListener
{
    final PlaybackControl control;

    PlaybackOsdTimeListener(PlaybackControl control1)
    {
        this.control = control1;
    }

    @Override
    public final void onOSDTime(long time)
    {
        LogUtil.debug("PlaybackControl", "onOSDTimeBG time=" + time);
    }
}
