package com.ys.ezplayer.realplay;

import com.ys.ezplayer.log.sdk.AppLivePlayMasterEvent;
import com.ys.ezplayer.player.IPlayer;

/**
 * A live-view player: the common player plus the fisheye wrapper it can drive, its preview report,
 * the play mode and window for that report, and noise cancelling.
 */
public interface IMediaPlayer extends IPlayer {

    void setFECMediaPlayer(IFECMediaPlayer fecMediaPlayer);

    AppLivePlayMasterEvent getRealPlayReportInfo();

    /**
     * 获取播放类型的描述
     */
    String getPlayTypeString();

    void setPlayModeAndWindow(int mode, int window);

    /**
     * Noise cancelling; with no running player the level is kept and applied on play success.
     */
    boolean setANRParam(boolean enable, int level);
}
