/*
 * Plays a local media file through a PlayM4 player port that renders onto the surface given in the
 * parameters. play2 takes a port, opens the file, wires the display and file-end callbacks, starts
 * sound and rendering, and waits for the first frame; each failure frees what was already set up.
 * pause2 and resume switch between PLAY and PAUSE, seek maps a position to a frame number, and
 * stop2 releases the port. Port setup in play2 and teardown in stop2 run under playLock, while the
 * other methods check status and port before calling the player.
 */
package com.elvoro.iVMS.business.component.play.pc;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.business.component.play.param.BasePCParam;
import com.elvoro.iVMS.business.component.play.param.FilePCParam;
import com.elvoro.iVMS.business.component.play.util.PCConstant;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class FilePC extends BasePC {
    /**
     * Created by onPlayInit in the constructor, so it exists before play2 hands it to
     * setFileRefCB; its handler does nothing.
     */
    private PlayerCallBack.PlayerFileRefCB fileRefCallback = null;

    public FilePC(BasePCParam basePCParam) {
        super(basePCParam);
        onPlayInit();
    }

    @Override
    public final boolean play2() {
        boolean retryPlayed = false;
        // The whole start sequence holds playLock, so stop2 cannot release the port partway
        // through it.
        synchronized (this.playLock) {
            LogUtil.error("FilePC", "PlaySdk Version:" + Player.getInstance().getSdkVersion());
            FilePCParam filePCParam = (FilePCParam) super.getParam();
            // Fails with 5606 if the surface never becomes valid, and with 5607 if a port is still
            // held from an earlier play.
            if (!waitSurfaceValid()) {
                this.errorCode = 5606;
                return false;
            } else if (-1 != this.port) {
                this.errorCode = 5607;
                return false;
            } else {
                this.status = PlayStatus.START;
                // Registers this component for surface lifecycle events on either a SurfaceHolder
                // or a TextureView.
                if (filePCParam.getSurface() instanceof SurfaceHolder) {
                    ((SurfaceHolder) filePCParam.getSurface()).addCallback(this);
                } else if (((BasePCParam)filePCParam).surface instanceof TextureView) {
                    ((TextureView)((BasePCParam)filePCParam).surface).setSurfaceTextureListener(this);
                }
                // A port of -1 means none was obtained; the status goes back to STOP before
                // returning.
                this.port = Player.getInstance().getPort();
                if (-1 == this.port) {
                    this.status = PlayStatus.STOP;
                    setError(Player.getInstance().getLastError(this.port));
                    return false;
                }
                // Every failure path after this point undoes the increment with
                // changePortCount(-1) and resets port to -1, so the count matches the ports held.
                changePortCount(1);
                if (!Player.getInstance().setFileRefCB(this.port, fileRefCallback)) {
                    this.status = PlayStatus.STOP;
                    setError(Player.getInstance().getLastError(this.port));
                    Player.getInstance().freePort(this.port);
                    this.port = -1;
                    changePortCount(-1);
                    return false;
                } else if (!Player.getInstance().openFile(this.port, filePCParam.filePath)) {
                    this.status = PlayStatus.STOP;
                    setError(Player.getInstance().getLastError(this.port));
                    Player.getInstance().freePort(this.port);
                    this.port = -1;
                    changePortCount(-1);
                    return false;
                } else {
                    // Software decoding is requested; the result of setHardDecode is not checked.
                    int index = PCConstant.DECODE_TYPE.SOFT.getIndex();
                    Player.getInstance().setHardDecode(this.port, index);
                    if (!Player.getInstance().setDisplayCB(this.port, this.displayCallback)) {
                        this.status = PlayStatus.STOP;
                        setError(Player.getInstance().getLastError(this.port));
                        Player.getInstance().closeFile(this.port);
                        Player.getInstance().freePort(this.port);
                        this.port = -1;
                        changePortCount(-1);
                        return false;
                    } else if (!Player.getInstance().syncToAudio(this.port, 1)) {
                        this.status = PlayStatus.STOP;
                        setError(Player.getInstance().getLastError(this.port));
                        Player.getInstance().closeFile(this.port);
                        Player.getInstance().freePort(this.port);
                        this.port = -1;
                        changePortCount(-1);
                        return false;
                    } else if (!playSound2()) {
                        this.status = PlayStatus.STOP;
                        setError(Player.getInstance().getLastError(this.port));
                        Player.getInstance().stop(this.port);
                        Player.getInstance().closeFile(this.port);
                        Player.getInstance().freePort(this.port);
                        this.port = -1;
                        changePortCount(-1);
                        return false;
                    } else if (!(filePCParam.getSurface() instanceof SurfaceHolder ? Player.getInstance().play(this.port, (SurfaceHolder) filePCParam.getSurface()) : filePCParam.getSurface() instanceof SurfaceTexture && Player.getInstance().playEx(this.port, (SurfaceTexture) filePCParam.getSurface()))) {
                        this.status = PlayStatus.STOP;
                        setError(Player.getInstance().getLastError(this.port));
                        Player.getInstance().closeFile(this.port);
                        Player.getInstance().freePort(this.port);
                        this.port = -1;
                        changePortCount(-1);
                        return false;
                    } else if (!Player.getInstance().setFileEndCB(this.port, this.playEndCallback)) {
                        this.status = PlayStatus.STOP;
                        setError(Player.getInstance().getLastError(this.port));
                        Player.getInstance().stop(this.port);
                        Player.getInstance().closeFile(this.port);
                        Player.getInstance().freePort(this.port);
                        this.port = -1;
                        changePortCount(-1);
                        return false;
                    } else if (!awaitOpenQuick()) {
                        Player.getInstance().stop(this.port);
                        Player.getInstance().closeFile(this.port);
                        Player.getInstance().freePort(this.port);
                        this.port = -1;
                        changePortCount(-1);
                        // Retry once before giving up
                        if (filePCParam.restart) {
                            // Clearing the flag before recursing limits the retry to one; playLock
                            // is reentrant, so the nested call can take it again.
                            filePCParam.restart = false;
                            retryPlayed = play2();
                        } else {
                            // With no retry available, the error code is 200 and the status
                            // returns to STOP.
                            setError(200);
                            this.status = PlayStatus.STOP;
                        }
                        return retryPlayed;
                    } else {
                        this.status = PlayStatus.PLAY;
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final void stop2() {
        synchronized (this.playLock) {
            this.status = PlayStatus.STOP;
            // A port of -1 means nothing was opened, so release is skipped and only the base stop
            // runs.
            if (this.port >= 0) {
                release();
            }
            super.stop2();
        }
    }

    @Override
    public final boolean pause2() {
        if (-1 == this.port || PlayStatus.PLAY != this.status) {
            this.errorCode = 5607;
            return false;
        }
        // pause with 1 halts the player and with 0 resumes it; the status changes only after the
        // player accepts the call.
        if (!Player.getInstance().pause(this.port, 1)) {
            setError(Player.getInstance().getLastError(this.port));
            return false;
        }
        this.status = PlayStatus.PAUSE;
        return true;
    }

    @Override
    public final boolean resume() {
        if (-1 == this.port || PlayStatus.PAUSE != this.status) {
            this.errorCode = 5607;
            return false;
        }
        if (!Player.getInstance().pause(this.port, 0)) {
            setError(Player.getInstance().getLastError(this.port));
            return false;
        }
        this.status = PlayStatus.PLAY;
        return true;
    }

    @Override
    public final boolean seek(long position) {
        if (-1 == this.port || PlayStatus.STOP == this.status || PlayStatus.START == this.status) {
            this.errorCode = 5607;
            return false;
        }
        // Maps the position onto a frame by proportion: with 3000 frames, a duration of 60000 and
        // a position of 15000, the target is 3000 × 15000 / 60000 = 750; position uses the same
        // unit as getDuration.
        long duration = getDuration();
        // A duration of zero or less, including the -1 failure value, ends the seek without
        // changing the frame.
        if (duration <= 0) {
            return false;
        }
        int fileTotalFrames;
        if (-1 == this.port || PlayStatus.STOP == this.status || PlayStatus.START == this.status) {
            this.errorCode = 5607;
            fileTotalFrames = -1;
        } else {
            fileTotalFrames = Player.getInstance().getFileTotalFrames(this.port);
            if (-1 == fileTotalFrames) {
                setError(Player.getInstance().getLastError(this.port));
            }
        }
        if (!Player.getInstance().setCurrentFrameNum(this.port, (int) (((double) fileTotalFrames) * (((double) position) / ((double) duration))))) {
            setError(Player.getInstance().getLastError(this.port));
            return false;
        }
        return true;
    }

    @Override
    public final long getDuration() {
        if (-1 == this.port || PlayStatus.STOP == this.status || PlayStatus.START == this.status) {
            this.errorCode = 5607;
            return -1;
        }
        // A value of -1 from getFileTime marks a failure; the error is recorded and -1 is returned
        // unchanged.
        long fileTime = Player.getInstance().getFileTime(this.port);
        if (-1 == fileTime) {
            setError(Player.getInstance().getLastError(this.port));
        }
        return fileTime;
    }

    @Override
    public final int getPlayedTime2() {
        if (-1 == this.port || PlayStatus.STOP == this.status || PlayStatus.START == this.status) {
            this.errorCode = 5607;
            return -1;
        }
        // Follows the same -1 convention as getDuration.
        int playedTime = Player.getInstance().getPlayedTime(this.port);
        if (-1 == playedTime) {
            setError(Player.getInstance().getLastError(this.port));
        }
        return playedTime;
    }

    @Override
    protected final void onPlayInit() {
        this.fileRefCallback = new PlayerCallBack.PlayerFileRefCB() {

            @Override
            public void onFileRefDone(int playPort) {
            }
        };
    }

    @Override
    public final boolean playSound2() {
        // A sound failure is only recorded; audioOn is set and true is returned either way.
        if (!Player.getInstance().playSound(this.port)) {
            setError(Player.getInstance().getLastError(this.port));
        }
        this.audioOn = true;
        return true;
    }

    /**
     * The listener is discarded, so this class makes no OSD time callbacks.
     */
    @Override
    public final void setOSDTimeListener(IPlayComponent.OnOSDTimePCListener onOSDTimePCListener) {
    }

    /**
     * The listener is discarded; this class raises no playback exception callbacks.
     */
    @Override
    public final void setPlayBackExceptionListener(IPlayComponent.PlayBackExceptionPCListener playBackExceptionPCListener) {
    }
}
