/*
 * Plays a recorded file through one of two backends chosen on each startPlay: a play component for
 * Hikvision-format files, or one Android MediaPlayer created in the constructor and reused through
 * reset. The usingPlayComponent flag set there routes every later stop, pause, resume, audio and
 * position call. playStatus records -1 for stopped, 3 for paused and 4 for playing. The
 * MediaPlayer pause and resume helpers act only from the matching state. Playback events reach a
 * PlaybackMessageListener from the MediaPlayer callbacks here and from PlaybackEndListener for the
 * component. Audio on the MediaPlayer path is switched by changing the system music stream volume.
 */
package com.hikvision.hikconnect.preview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;

import com.hikvision.hikconnect.sdk.exception.InnerException;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.component.play.param.FilePCParam;
import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;

import java.io.IOException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回放管理类
 *
 */
public class PlaybackControl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener
{

    IPlayComponent playComponent;
    /**
     * Set by startPlay before playback begins, even if it then fails, so later calls go to the
     * backend last chosen.
     */
    boolean usingPlayComponent;
    MediaPlayer mediaPlayer;
    /**
     * Guards startAudio and stopAudio so that repeated calls do nothing.
     */
    private boolean audioOn;
    private AudioManager audioManager;
    /**
     * Music-stream volume that startAudio restores; it is captured at construction and again each
     * time audio is muted.
     */
    private int savedVolume;
    /**
     * Must be assigned by the caller before startPlay; both backends render to it, and the
     * MediaPlayer path skips the display when it is null.
     */
    SurfaceView surfaceView;
    int playStatus;
    /**
     * Package-visible so that PlaybackEndListener can forward the component's end-of-play to it.
     */
    PlaybackMessageListener messageListener;
    private Context context = null;
    /**
     * startAudio requires this to be true; it is set by startPlay and resume and cleared by pause
     * and stopPlayback.
     */
    boolean playing = false;
    /** 播放内部错误 */
    private static final int PLAY_ERROR = 400002;

    public PlaybackControl(Context context, PlaybackMessageListener messageListener)
    {
        this.audioOn = false;
        this.usingPlayComponent = false;
        this.playStatus = -1;
        this.mediaPlayer = null;
        this.messageListener = null;
        this.audioManager = null;
        this.savedVolume = 0;
        this.context = context;
        // Reads the current music volume right away, so unmuting before any mute restores the
        // volume from construction time.
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // One player serves every MediaPlayer-path playback until release; startPlay resets it
        // before each new file.
        mediaPlayer = new MediaPlayer();
        this.messageListener = messageListener;
    }

    /**
     * 获取文件名（不含路径和扩展名）
     * 
     * @param fileName
     *            filename
     * @return filename
     */
    public static String getFileName(String fileName)
    {
        // Strips the directory and the last extension, then trims. Example:
        // "/sdcard/rec/cam_1.mp4" gives "cam_1". A name without a dot is kept whole, and null
        // gives "".
        if (fileName == null)
        {
            return "";
        }
        int index = fileName.lastIndexOf("/");
        if (index == -1)
        {
            index = 0;
        }
        else
        {
            index++;
        }

        int endIndex = fileName.length();
        String ts = fileName.substring(index, endIndex);

        int end = ts.lastIndexOf(".");
        if (end != -1)
            ts = ts.substring(0, end);
        return ts.trim();
    }

    /**
     * 提取文件时间戳信息
     * 
     * @param fileName
     *            file name
     * @return time stamp
     */
    public static String extractTimestamp(String fileName)
    {
        // Takes exactly the nine characters after the last underscore and returns them only if all
        // are digits. Example: "cam_123456789.mp4" has "_" at index 3, giving substring(4, 13) =
        // "123456789". Fewer than nine remaining characters, or any non-digit, gives "".
        if (fileName == null)
        {
            return "";
        }
        int index = fileName.lastIndexOf("_");
        if (index == -1)
        {
            return "";
        }
        int start = index + 1;
        int end = index + 10;

        if (end > fileName.length())
        {
            return "";
        }

        String str = fileName.substring(start, end);

        String pattern = "[0-9]*";
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(str);
        if (mat.matches())
        {
            return str;
        }
        else
        {
            return "";
        }
    }

    /**
     * 开始回放录像文件：海康格式的文件用播放组件播放，其它文件用系统播放器播放
     *
     * @param path       录像文件路径
     * @param isHikVideo 是否为海康格式文件
     * @throws InnerException 播放失败时抛出，错误码为播放组件的错误号
     */
    public final void startPlay(String path, boolean isHikVideo) throws InnerException
    {
        LogUtil.printDebug("PlaybackControl", "startPlay:" + path);
        usingPlayComponent = isHikVideo;
        if (isHikVideo)
        {
            // The component path builds a new component per file and attaches the end-of-play and
            // OSD-time callbacks before playing.
            playComponent = PlayComponentFactory.createComponent(new FilePCParam(surfaceView, path));
            playComponent.setOnEndPlayListener(new PlaybackEndListener(this));
            playComponent.setOSDTimeListener(new PlaybackOsdTimeListener(this));
            if (!playComponent.play2())
            {
                // The error code is read through getPort2 before the component is stopped and
                // dropped, so a failed start leaves no component behind.
                int errorCode = playComponent.getPort2();
                playComponent.stop2();
                playComponent = null;
                throw new InnerException("play component start error", errorCode);
            }
        }
        else
        {
            try
            {
                // reset returns the reused player to the idle state so that setDataSource is legal
                // after an earlier file; the listeners are registered again afterwards.
                mediaPlayer.reset();
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setDataSource(path);
                if (surfaceView != null)
                {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                }
                // Prepares synchronously, then starts; any state, argument or IO failure becomes
                // an InnerException with PLAY_ERROR.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            catch (IOException | IllegalStateException | IllegalArgumentException e)
            {
                e.printStackTrace();
                throw new InnerException("startMediaPlay error", PLAY_ERROR);
            }
        }
        // Reached only when the chosen backend started, since both failure paths throw.
        playStatus = 4;
        playing = true;
    }

    /**
     * 释放播放资源
     */
    public final void release()
    {
        // Stops first, then frees the MediaPlayer and nulls it; afterwards seekTo returns false
        // and the MediaPlayer-path position is -1.
        stopPlayback();
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停止回放
     */
    public final void stopPlayback()
    {
        LogUtil.printDebug("PlaybackControl", "stopPlayback()");
        // The MediaPlayer path stops and resets the player; the component path stops and drops the
        // component. With no component, the state is left unchanged.
        if (!usingPlayComponent)
        {
            stopMediaPlay();
            playStatus = -1;
            playing = false;
            return;
        }
        if (playComponent == null)
            return;
        playComponent.stop2();
        playComponent = null;
        playStatus = -1;
        playing = false;
    }

    /**
     * 回放暂停后继续
     * @throws InnerException inner exception
     */
    public final void resume() throws InnerException
    {
        LogUtil.printDebug("PlaybackControl", "resume()");
        // On the MediaPlayer path, resumeMediaPlay restarts only from the paused state 3; the
        // status is then set to playing.
        if (!usingPlayComponent)
        {
            resumeMediaPlay();
            playStatus = 4;
            playing = true;
            return;
        }
        if (playComponent == null)
            return;
        playComponent.resume();
        playStatus = 4;
        playing = true;
    }

    /**
     * 回放暂停
     * @throws InnerException inner exception
     */
    public final void pause() throws InnerException
    {
        // On the MediaPlayer path, pauseMediaPlay acts only from the playing state 4.
        if (!usingPlayComponent)
        {
            pauseMediaPlay();
            playStatus = 3;
            playing = false;
            return;
        }
        if (playComponent == null)
            return;
        playComponent.pause2();

        playStatus = 3;
        playing = false;
    }

    /**
     * 回放音频播放开始
     * @throws InnerException inner exception
     */
    public final void startAudio() throws InnerException
    {
        // Does nothing if audio is already on; throws PLAY_ERROR unless playback is running. On
        // the MediaPlayer path it restores the saved music volume.
        if (audioOn)
            return;
        if (!playing)
        {
            LogUtil.printError("PlaybackControl", "play status error");
            throw new InnerException("play status error", PLAY_ERROR);
        }

        if (!usingPlayComponent)
        {
            setAudioEnabled(true);
            audioOn = true;
            return;
        }
        if (playComponent == null)
            return;
        playComponent.playSound2();
        audioOn = true;
    }

    /**
     * 停止回放音频播放
     */
    public final void stopAudio()
    {
        // Does nothing if audio is already off; on the MediaPlayer path it mutes by saving the
        // volume and setting it to 0.
        if (!audioOn)
            return;
        LogUtil.printDebug("PlaybackControl", "stopAudio()");

        if (!usingPlayComponent)
        {
            setAudioEnabled(false);
            audioOn = false;
            return;
        }
        if (playComponent == null)
            return;
        playComponent.isPlaying();
        audioOn = false;
    }

    /**
     * 获取当前回放值
     * @return 回放值
     */
    public final int getCurrentTime()
    {
        // On the MediaPlayer path the result is whole seconds, for example 12 345 ms gives 12; it
        // is -1 on player error or when the component path has no component.
        if (!usingPlayComponent)
        {
            return getMediaPositionSec();
        }
        else
        {
            if (playComponent == null)
            {
                return -1;
            }
            else
                return playComponent.getPlayedTime2();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        LogUtil.printInfo("PlaybackControl", "onPrepared called");
        LogUtil.printDebug("PlaybackControl", "startMediaPlay");
        try
        {
            // Calls start on the reused player, and an IllegalStateException is only printed.
            this.mediaPlayer.start();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra)
    {
        LogUtil.printInfo("PlaybackControl", "onInfo called:" + what);
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
        LogUtil.printInfo("PlaybackControl", "onError called:" + what);
        // Each of the three known error kinds is reported as START_PLAY_FAILED. Returning false
        // tells MediaPlayer the error was not handled, so onCompletion follows and the listener
        // also gets PLAY_FINISHED.
        switch (what)
        {
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            LogUtil.printInfo("PlaybackControl", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
            if (messageListener != null)
            {
                messageListener.onPlaybackMessage(PlaybackMessage.START_PLAY_FAILED, null);
            }
            break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            LogUtil.printInfo("PlaybackControl", "MEDIA_ERROR_SERVER_DIED");
            if (messageListener != null)
            {
                messageListener.onPlaybackMessage(PlaybackMessage.START_PLAY_FAILED, null);
            }
            break;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            LogUtil.printInfo("PlaybackControl", "MEDIA_ERROR_UNKNOWN");
            if (messageListener != null)
            {
                messageListener.onPlaybackMessage(PlaybackMessage.START_PLAY_FAILED, null);
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
    {
        LogUtil.printInfo("PlaybackControl", "onBufferingUpdate percent:" + percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
    {
        LogUtil.printInfo("PlaybackControl", "onVideoSizeChanged called:" + width + "*" + height);
        // MediaPlayer reports 0 when there is no video or the size is not yet known; such updates
        // are dropped instead of being forwarded.
        if ((width == 0) || (height == 0))
        {
            LogUtil.printError("PlaybackControl", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        if (messageListener != null)
        {
            // The listener reads the new size from the "width" and "height" keys.
            Bundle sizeBundle = new Bundle();
            sizeBundle.putInt("width", width);
            sizeBundle.putInt("height", height);
            messageListener.onPlaybackMessage(PlaybackMessage.VIDEO_SIZE_CHANGED, sizeBundle);
        }
    }

    private void resumeMediaPlay() throws InnerException
    {
        if ((mediaPlayer == null) || (playStatus != 3))
        {
            return;
        }
        try
        {
            // State errors from start are turned into InnerException with PLAY_ERROR, as in
            // pauseMediaPlay.
            mediaPlayer.start();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            throw new InnerException("resumeMediaPlay error", PLAY_ERROR);
        }
    }

    private void pauseMediaPlay() throws InnerException
    {
        if ((mediaPlayer == null) || (playStatus != 4))
        {
            return;
        }

        try
        {
            mediaPlayer.pause();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            throw new InnerException("pauseMediaPlay error", PLAY_ERROR);
        }
    }

    final boolean seekTo(int timeSec)
    {
        if (mediaPlayer != null)
        {
            // Converts seconds to MediaPlayer's milliseconds, for example 90 becomes 90000; it
            // acts only on the MediaPlayer, whichever backend is in use.
            int timeMsec = timeSec * 1000;
            try
            {
                mediaPlayer.seekTo(timeMsec);
                return true;
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    private int getMediaPositionSec()
    {
        int ret = -1;
        if (mediaPlayer != null)
        {
            try
            {
                int mediaTimeMsec = mediaPlayer.getCurrentPosition();
                ret = mediaTimeMsec / 1000;
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    private void stopMediaPlay()
    {
        if (mediaPlayer != null)
        {
            try
            {
                // stop throws in states such as idle; the exception is swallowed so that reset
                // still runs and leaves the player idle for the next startPlay.
                mediaPlayer.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            mediaPlayer.reset();
        }
    }

    private void setAudioEnabled(boolean enable)
    {
        if (audioManager == null)
        {
            return;
        }
        if (enable)
        {
            // The system-wide music stream is changed; flags 0 means no volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        }
        else
        {
            // The current volume is saved before muting, so the next unmute returns to it.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer paramMediaPlayer)
    {
        LogUtil.printDebug("PlaybackControl", "onCompletion");

        // Only the MediaPlayer path ends here; the component path reports the same message through
        // PlaybackEndListener.
        if (messageListener != null)
            messageListener.onPlaybackMessage(PlaybackMessage.PLAY_FINISHED, null);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer)
    {
        LogUtil.printDebug("PlaybackControl", "onSeekComplete called");
    }

    /**
     * 回放监听消息类型
     */
    public enum PlaybackMessage
    {
        /** 开始播放失败 */
        START_PLAY_FAILED,
        /** 暂停播放失败*/
        PAUSE_PLAY_FAILED,
        /** 开始播放音频失败 */
        AUDIO_START_FAILED,
        /** 停止播放音频失败*/
        AUDIO_STOP_FAILED,
        /** 窗口未播放 */
        WINDOW_NOT_ON_PLAY,
        /**文件总时长*/
        FILE_TOTAL_TIME,
        /** size变化*/
        VIDEO_SIZE_CHANGED,
        /** 播放结束 */
        PLAY_FINISHED
    }

    /**
     * 回放监听类
     */
    public interface PlaybackMessageListener
    {
        /**
         * paramData is null for every message except VIDEO_SIZE_CHANGED, which carries the width
         * and height.
         */
        void onPlaybackMessage(PlaybackMessage msgid, Bundle paramData);
    }
}
