package com.ys.ezplayer.player;

import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.utils.LogHelper;

/**
 * Fetches the camera's VTM address again and restarts the streamer with it; if the fetch fails the
 * original error is reported.
 */
class RefreshVtmInfoRunnable implements Runnable {
    private final Streamer streamer;
    private final int errorCode;

    RefreshVtmInfoRunnable(Streamer streamer, int errorCode) {
        this.streamer = streamer;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (streamer.stopStatus) return;
        try {
            GlobalHolder.remoteParam.updateVtmInfo(streamer.getDeviceID(), streamer.getChannelNo());
        } catch (Exception e) {
            LogHelper.w("PlayerComponent", e);
            streamer.sendPlayFailMsg(errorCode);
            return;
        }
        streamer.playExecutor.execute(streamer::restart);
    }
}
