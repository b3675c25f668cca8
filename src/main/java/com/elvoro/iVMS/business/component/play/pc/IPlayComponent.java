/*
 * Contract shared by the playback components: start, pause, resume, seek and stop playback; query
 * the port, duration and played time; take snapshots; and register listeners for end of play,
 * playback exceptions and OSD time.
 */
package com.elvoro.iVMS.business.component.play.pc;

public interface IPlayComponent {

    public interface OnEndPlayPCListener {
        void onEndPlay();
    }

    public interface PlayBackExceptionPCListener {
        void onPlayBackException();
    }

    public interface OnOSDTimePCListener {
        void onOSDTime(long j);
    }

    boolean play2();

    boolean seek(long j);

    boolean pause2();

    void stop2();

    boolean playSound2();

    boolean isPlaying();

    JpegData getSnapshot();

    int getPort2();

    long getDuration();

    int getPlayedTime2();

    boolean resume();

    void setOnEndPlayListener(OnEndPlayPCListener onEndPlayPCListener);

    void setOSDTimeListener(OnOSDTimePCListener onOSDTimePCListener);

    void setPlayBackExceptionListener(PlayBackExceptionPCListener playBackExceptionPCListener);
}
