/*
 * Shared base for play components that drive the PlayM4 Player through a numbered port. play2()
 * registers for surface events and waits about 2 seconds for a valid surface; openPlay(), given
 * the first stream bytes, takes a port, wires the encryption, display and file-end callbacks,
 * opens the stream and starts rendering. awaitOpen() or awaitOpenQuick() then block until the
 * first displayed frame counts down openLatch. release() stops the player, frees the port and
 * rearms openLatch for the next open. A static counter shared by all instances, guarded by
 * countLock, tracks ports in use and makes openPlay wait once 16 are taken.
 */
package com.elvoro.iVMS.business.component.play.pc;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.base.constant.DebugConstant;
import com.elvoro.iVMS.business.component.play.fisheye.FishEyeComponent;
import com.elvoro.iVMS.business.component.play.param.BasePCParam;
import com.elvoro.iVMS.business.component.play.param.PlayBackPCParam4500;
import com.elvoro.iVMS.business.component.play.param.p.BasePCDevice;
import com.elvoro.iVMS.business.component.play.record.RecordComponent;
import com.elvoro.iVMS.business.component.play.record.StreamSaver;
import com.elvoro.iVMS.business.component.play.util.PCConstant;
import com.elvoro.iVMS.business.component.play.util.PCCustomLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 所有播放组件的父类，定义了公共字段以及上层调用接口
 *
 * @see #play2()
 * @see #stop2()
 * @see #playSound2()
 * @see #isPlaying()
 * @see #getSnapshot()
 * @see #awaitOpen()
 * @see #awaitOpenQuick()
 */
public abstract class BasePC implements SurfaceHolder.Callback,
        TextureView.SurfaceTextureListener,
        IPlayComponent {

    /** 所有实例已占用的播放端口数 **/
    public static int allPortCount;

    /**
     * play2 sets START and falls back to STOP on failure; isNotPlaying treats both START and STOP
     * as not playing, so sound control and snapshots need PLAY or PAUSE.
     */
    protected PlayStatus status = PlayStatus.STOP;

    /**
     * Serialises play2, so only one thread at a time runs the handle check and the surface wait.
     */
    protected final Object playLock = new Object();

    protected BasePCParam param = null;

    /**
     * play2 refuses to start, with error 5607, while this differs from -1.
     */
    protected int handle = -1;

    /**
     * Player port held by this instance, -1 when none; openPlay fills it, and every failure path
     * there as well as release() frees it, sets it back to -1 and takes one off allPortCount.
     */
    protected int port = -1;

    /**
     * Length of the copy in buffer of the bytes passed to the last successful openPlay.
     */
    protected int bufferLength = -1;

    protected byte[] buffer = null;

    /**
     * Built in the constructor and registered with the player in openPlay; the surface-destroyed
     * handlers unregister them.
     */
    protected PlayerCallBack.PlayerDisplayCB displayCallback = null;
    protected PlayerCallBack.PlayerEncryptTypeCB encryptCallback = null;

    /**
     * 公用组件
     *
     * @see RecordComponent 录像组件
     * @see FishEyeComponent 鱼眼组件
     */
    protected final RecordComponent recordComponent = new RecordComponent();
    protected FishEyeComponent fishEyeComponent = new FishEyeComponent();

    /**
     * Told when the play-end callback fires; set through setOnEndPlayListener.
     */
    protected IPlayComponent.OnEndPlayPCListener endListener = null;

    protected PlayerCallBack.PlayerPlayEndCB playEndCallback = null;

    protected PlayBackExceptionPCListener exceptionListener = null;

    /**
     * 用于等待并判断是否打开成功（以回调为标志）
     */
    protected volatile CountDownLatch openLatch = new CountDownLatch(1);

    /**
     * False from the start of each openPlay until it succeeds; resume() refuses with error 300
     * while it is false.
     */
    protected boolean opened = false;

    /**
     * Set by encryptCallback when the library reports nVerify 0.
     */
    protected boolean keyRequired = false; // 码流需要秘钥

    protected int retryCount = 0;

    /**
     * Per-instance lock; changes to the static allPortCount across instances go through countLock.
     */
    private Object portLock = new Object();

    /**
     * Guards every change to allPortCount, both in changePortCount and in the decrement inside
     * release().
     */
    private static final Object countLock = new Object();

    /**
     * Applies a signed delta to the shared count: openPlay adds 1 after getting a port and
     * subtracts 1 on each later failure.
     */
    static void changePortCount(int delta) {
        synchronized (countLock) {
            allPortCount += delta;
        }
    }

    /**
     * Running total of bytes passed to writeStreamData, updated under streamLock whether or not
     * the debug dump is on.
     */
    private long streamBytes = 0;

    /**
     * Set by displayCallback on the first frame and reset by release(); awaitOpen and
     * awaitOpenQuick return it after waiting.
     */
    boolean displayed = false;

    private final Object streamLock = new Object();

    /**
     * Only builds the three player callbacks; nothing touches the player until play2 and openPlay
     * run.
     */
    public BasePC(BasePCParam param) {

        this.param = param;

        // callback
        playEndCallback = new PlayerCallBack.PlayerPlayEndCB() {
            @Override
            public void onPlayEnd(int nPort) {
                LogUtil.printDebug("BasePC", "PlayerPlayEndCB : " + port);
                // nPort is ignored; the instance's own port is logged and the registered end
                // listener, if any, is told.
                if(null != endListener) {
                    endListener.onEndPlay();
                }
            }
        };

        displayCallback = new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int nPort, byte[] data, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved) {
                // 首帧显示即视为打开成功
                displayed = true;
                LogUtil.printDebug("BasePC", "PlayerDisplayCB : " + port);
                // Frames can keep arriving until the callback is cleared, so the count check lets
                // the latch drop from 1 to 0 just once.
                if(0 < openLatch.getCount()) {
                    openLatch.countDown();
                }

                // Unregisters the display callback on a pool thread rather than inside the
                // callback, so it reports the first frames and then stops.
                ThreadManager.getPlayPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Player.getInstance().setDisplayCB(port, null);
                    }
                });
            }
        };

        encryptCallback = new PlayerCallBack.PlayerEncryptTypeCB() {
            @Override
            public void onEncrypt(int nPort, int nVersion, int nKeyLen, int nVerify) {
                // Unregisters this callback on the pool thread, so each open handles the
                // encryption report once.
                ThreadManager.getPlayPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        if(!Player.getInstance().setEncryptTypeCallBack(port, 1, null)) {
                            LogUtil.printError("BasePC", "setEncryptTypeCallBack");
                        }
                    }
                });
                LogUtil.printDebug("BasePC", ":" + port + "onEncrypt:" + nVerify);
                // nVerify 0 marks the stream as needing a key and stores 201 directly, without the
                // 8000 offset setError adds.
                if(0 == nVerify) {
                    keyRequired = true;

                    errorCode = 201;
                }
            }
        };
    }

    /** 播放 **/
    @Override
    public boolean play2() {

        synchronized (playLock) {
            // getSurface() turns a TextureView into its SurfaceTexture, so the second branch tests
            // the raw field to reach setSurfaceTextureListener.
            if(param.getSurface() instanceof SurfaceHolder) {

                ((SurfaceHolder) param.getSurface()).addCallback(this);
            } else if(param.surface instanceof TextureView) {

                ((TextureView) param.surface).setSurfaceTextureListener(this);
            }

            // Checked after the listener is added, so a refused start still leaves this object
            // registered on the surface.
            if(-1 != handle) {
                errorCode = 5607;
                return false;
            }

            boolean succ = true;

            // START is set before the wait, so isNotPlaying keeps rejecting sound and snapshots
            // during it.
            status = PlayStatus.START;

            // Up to about 2 seconds; on timeout the status goes back to STOP and errorCode becomes
            // 5606.
            if(!waitSurfaceValid()) {
                status = PlayStatus.STOP;
                errorCode = 5606;
                return false;
            }

            return succ;
        }
    }

    protected abstract void onPlayInit();

    /** 停止 **/
    @Override
    public void stop2() {

        // Only detaches the surface listener that play2 added; the port stays held until release()
        // runs.
        if(param.getSurface() instanceof SurfaceHolder) {

            ((SurfaceHolder) param.getSurface()).removeCallback(this);
        } else if(param.surface instanceof TextureView) {

            ((TextureView) param.surface).setSurfaceTextureListener(null);
        }
    }

    /** 声音播放 **/
    @Override
    public boolean playSound2() {

        // Rejects with 5607 when there is no port or the status is STOP or START.
        if(isNotPlaying()) {
            errorCode = 5607;
            return false;
        }

        // A failed playSound only records the error; audioOn is still set and true is returned.
        if(!Player.getInstance().playSound(port)) {
            setError(Player.getInstance().getLastError(port));
        }

        audioOn = true;

        return true;
    }

    /**
     * Remembered audio state that openPlay re-applies after each successful open.
     */
    protected volatile boolean audioOn = false;

    /** 声音停止 **/
    @Override
    public final boolean isPlaying() {

        // Turns sound off rather than querying state: same preconditions as playSound2, calls
        // stopSound, which takes no port, then clears audioOn and returns true even when stopSound
        // fails.
        if(isNotPlaying()) {
            errorCode = 5607;
            return false;
        }

        if(!Player.getInstance().stopSound()) {
            setError(Player.getInstance().getLastError(port));
        }

        audioOn = false;

        return true;
    }

    /**
     * Not playing means no port, or status STOP or START; only PLAY and PAUSE pass.
     */
    private boolean isNotPlaying() {
        return (-1 == port)
                || (PlayStatus.STOP == status)
                || (PlayStatus.START == status);
    }

    /** 抓拍 **/
    @Override
    public final JpegData getSnapshot() {

        if(isNotPlaying()) {
            errorCode = 5607;
            return null;
        }

        // Reads the field once, so every library call below uses the same port even if another
        // thread changes it.
        int port = this.port;

        Player.MPInteger stWidth = new Player.MPInteger();
        Player.MPInteger stHeight = new Player.MPInteger();

        Player.getInstance().getPictureSize(port, stWidth, stHeight);
        // Doubles the reported height for two sizes only: 704x288 becomes 704x576 and 704x240
        // becomes 704x480; all others pass unchanged.
        if ((704 == stWidth.value) && (288 == stHeight.value)) {
            stHeight.value = 576;
        } else if ((704 == stWidth.value) && (240 == stHeight.value)) {
            stHeight.value = 480;
        }
        // Width * height * 3 / 2 bytes, e.g. 704x576 gives 405504 * 3 / 2 = 608256 bytes.
        byte[] picBuf = new byte[stWidth.value * stHeight.value * 3 / 2];
        Player.MPInteger stSize = new Player.MPInteger();
        //获取一张jpg格式的图片
        if (!Player.getInstance().getJPEG(port, picBuf, picBuf.length, stSize)) {
            // Library error plus 8000 goes to errorCode and the caller gets null.
            setError(Player.getInstance().getLastError(port));
            return null;
        }

        final JpegData jpeg = new JpegData();
        // data is the whole allocated buffer; only the first size bytes hold the JPEG the library
        // reported.
        jpeg.data = picBuf;
        jpeg.size = stSize.value;
        jpeg.width = stWidth.value;
        jpeg.height = stHeight.value;

        return jpeg;
    }

    /** 播放结束监听 **/
    @Override
    public final void setOnEndPlayListener(OnEndPlayPCListener l) {
        endListener = l;
    }

    /** 回放播放异常监听 **/
    @Override
    public void setPlayBackExceptionListener(PlayBackExceptionPCListener l) {
        exceptionListener = l;
    }

    /** 最近一次错误号 **/
    int errorCode = -1;
    /**
     * Returns the last error code, -1 until one is set, not the port; setError stores library
     * errors plus 8000.
     */
    @Override
    public final int getPort2() {
        return errorCode;
    }

    /**
     * 等待 surface 创建完成；最多等待 2 秒，每次 100ms
     *
     * @return 是否等到
     */
    protected final boolean waitSurfaceValid() {

        // 20 checks with 100 ms sleeps between them, so about 2 seconds at most.
        for(int i = 0; i < 20; i++) {

            // For a null texture or any other surface no branch matches, so the loop sleeps all 20
            // times and returns false.
            if(param.getSurface() instanceof SurfaceHolder
                    && ((SurfaceHolder) param.getSurface()).getSurface().isValid()) {

                return true;
            } else if(param.getSurface() instanceof SurfaceTexture) {
                // The temporary Surface only tests validity and is released at once so it does not
                // stay attached to the texture.
                Surface surface = new Surface((SurfaceTexture) param.getSurface());
                boolean valid = surface.isValid();
                surface.release();
                if(valid) {
                    return true;
                }
            }

            // An interrupt is only logged and the loop continues, so it does not cut the wait
            // short.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 等待最多 30 秒，回调到达时提前退出
     *
     * @return 是否成功打开；
     */
    protected final boolean awaitOpen() {
        // The latch result is ignored: after a timeout or interrupt the method still reports
        // displayed, which only a first frame sets.
        try {
            openLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return displayed;
    }

    /**
     * 提供带时限等待，最多 3 秒
     */
    protected final boolean awaitOpenQuick() {

        // Same as awaitOpen, but gives up after 3 seconds.
        try {
            openLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return displayed;
    }

    /**
     * 根据播放库打开接口
     *
     * @param value 码流数据
     * @param size 码流大小
     * @return 是否成功打开
     */
    protected final boolean openPlay(byte[] value, int size) {

        // Held for the whole open, so port assignment and count updates cannot interleave with
        // release() on this instance.
        synchronized (portLock) {

            // One port per instance: a second open without release() fails with 5607.
            if (-1 != port) {
                errorCode = 5607;
                return false;
            } else {
                opened = false;
            }

            // 端口占满时最多等待 30 秒
            int count = 30;
            int iPort;
            // count starts at 30 and the loop exits once it drops below zero, so up to 31
            // one-second sleeps while 16 or more ports are counted.
            while (BasePC.allPortCount >= 16) {
                SystemClock.sleep(1000);
                count--;
                if (count < 0) {
                    break;
                }
                // A port returned here shows the library still has room despite the count, so it
                // is freed at once and the request below takes one.
                iPort = Player.getInstance().getPort();
                if (-1 != iPort) {
                    Player.getInstance().freePort(iPort);
                    break;
                }
            }

            port = Player.getInstance().getPort();
            // setError(0) leaves errorCode 8000; the count is untouched because nothing was taken.
            if (-1 == port) {
                setError(0);
                LogUtil.printError("BasePC", "mPlayport == -1");
                return false;
            }
            // From here on every failure must subtract this 1 again, as each branch below does.
            changePortCount(1);
            PCCustomLog.printInfo("BasePC", "BasePC mAllPortCount: " + BasePC.allPortCount);

            BasePCDevice device = this.param.getDevice();

            // getBytes() uses the platform default charset and the length goes in bits, so a
            // 16-byte key gives 16 * 8 = 128.
            if (device.encrypted && (null != device.secretKey)) {

                //设置秘钥
                byte[] betKeyValues = device.secretKey.getBytes();

                if (!Player.getInstance().setSecretKey(port, 1, betKeyValues, betKeyValues.length*8))
                {
                    LogUtil.printError("BasePC", "setSecretKey = " + Player.getInstance().getLastError(port));
                    setError(Player.getInstance().getLastError(port));
                    Player.getInstance().freePort(port);
                    port = -1;
                    changePortCount(-1);
                    return false;
                }
            }
            // Registration failures before openStream free the port and undo the count; these two
            // also call closeStream first.
            if (!Player.getInstance().setEncryptTypeCallBack(port, 1, encryptCallback)) {
                setError(Player.getInstance().getLastError(port));
                LogUtil.printError("BasePC", "mPlayer.setEncryptTypeCallBack error = " + Player.getInstance().getLastError(port));
                Player.getInstance().closeStream(port);
                Player.getInstance().freePort(port);
                port = -1;
                changePortCount(-1);
                return false;
            }

            if (!Player.getInstance().setDisplayCB(port, displayCallback)) {
                setError(Player.getInstance().getLastError(port));
                LogUtil.printError("BasePC", ":" + port + "setDisplayCBEx" + Player.getInstance().getLastError(port));
                Player.getInstance().closeStream(port);
                Player.getInstance().freePort(port);
                port = -1;
                changePortCount(-1);
                return false;
            }

            // Playback parameters only: open mode 1 is set before openStream.
            if(param instanceof PlayBackPCParam4500) {
                if (!Player.getInstance().setStreamOpenMode(port, 1)) {
                    setError(Player.getInstance().getLastError(port));
                    Player.getInstance().freePort(port);
                    port = -1;
                    changePortCount(-1);
                    return false;
                }
            }
            // openStream gets a 2 * 1024 * 1024 = 2097152-byte buffer.
            Player.getInstance().setDisplayBuf(port, 5);
            if(!Player.getInstance().openStream(port, value, size, 2 * 1024 * 1024)) {
                LogUtil.printError("BasePC", "openStream = " + Player.getInstance().getLastError(port));
                setError(Player.getInstance().getLastError(port));
                Player.getInstance().freePort(port);
                port = -1;
                changePortCount(-1);
                return false;
            }

            int decodeType ;

            // A restart flag selects hardware decoding; release() sets the port back to software
            // before stopping.
            if(param.restart) {
                decodeType = PCConstant.DECODE_TYPE.HARD.getIndex();
            } else {
                decodeType = PCConstant.DECODE_TYPE.SOFT.getIndex();
            }

            LogUtil.printInfo("BasePC", "解码类型："+ decodeType + "   version:"+Player.getInstance().getSdkVersion());

            Player.getInstance().setHardDecode(port, decodeType);

            // 既非 SurfaceHolder 也非 SurfaceTexture 时视为失败
            boolean play = false;

            // Uses play for a SurfaceHolder and playEx for a SurfaceTexture; with neither, play
            // stays false and the open fails.
            if(param.getSurface() instanceof SurfaceHolder) {

                play = Player.getInstance().play(port, (SurfaceHolder) param.getSurface());
            } else if(param.getSurface() instanceof SurfaceTexture) {

                play = Player.getInstance().playEx(port, (SurfaceTexture) param.getSurface());
            }

            // Rendering never began, so cleanup closes the stream and frees the port without
            // calling stop.
            if(!play) {
                LogUtil.printError("BasePC", "play = " + Player.getInstance().getLastError(port));
                setError(Player.getInstance().getLastError(port));
                Player.getInstance().closeStream(port);
                Player.getInstance().freePort(port);
                port = -1;
                changePortCount(-1);
                return false;
            }

            LogUtil.printInfo("BasePC", "play success :" + port);

            Player.getInstance().renderPrivateData(port, 1, 0);
            Player.getInstance().renderPrivateData(port, 2, 0);
            Player.getInstance().renderPrivateData(port, 4, 0);
            Player.getInstance().renderPrivateData(port, 8, 0);
            Player.getInstance().renderPrivateData(port, 16, 0);
            Player.getInstance().renderPrivateData(port, 32, 0);
            // Playback only; the file-end callback forwards to endListener, and since rendering is
            // now running a failure here calls stop before closing and freeing.
            if(param instanceof PlayBackPCParam4500) {
                if (!Player.getInstance().setFileEndCB(port, playEndCallback)) {
                    setError(Player.getInstance().getLastError(port));
                    Player.getInstance().stop(port);
                    Player.getInstance().closeStream(port);
                    Player.getInstance().freePort(port);
                    port = -1;
                    changePortCount(-1);
                    return false;
                }
            }
            LogUtil.printInfo("BasePC", "play setFileEndCB :" + port);

            // Keeps its own copy of the first size bytes; value must hold at least size bytes or
            // arraycopy throws.
            buffer = new byte[size];
            System.arraycopy(value, 0, buffer, 0, size);
            bufferLength = size;

            // Set before audio is re-applied, so resume() accepts this instance even if the sound
            // calls below fail.
            opened = true;

            LogUtil.printInfo("BasePC", "play mIsAudioOpen :" + port + "  " + audioOn);
            // Restores the remembered audio state, but both calls return early with 5607 while
            // status is still START.
            if (audioOn) {
                playSound2();
            } else {
                isPlaying();
            }

            PCCustomLog.printInfo("BasePC", "BasePC 播放库开启成功播放成功");

        }

        return true;
    }

    protected BasePCParam getParam() {
        return param;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Nothing to bind until openPlay has taken a port.
        if(-1 == port) {
            return;
        }

        if(!holder.getSurface().isValid()) {
            return;
        }

        // Rebinds the player to the recreated surface; failure is only logged.
        if(!Player.getInstance().setVideoWindow(port, 0, holder)) {
            PCCustomLog.printError("BasePC", "BasePC", new Throwable("player set video window failed!"));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Clears the three callbacks and detaches the window but keeps the port, so surfaceCreated
        // can rebind it later.
        if(-1 == port) {
            return;
        }

        LogUtil.printError("setVideoWindow  getSurface", port + "");
        Player.getInstance().setEncryptTypeCallBack(port, 1, null);
        LogUtil.printError("setVideoWindow", "setEncryptTypeCallBack " + port);
        Player.getInstance().setDisplayCB(port, null);
        LogUtil.printError("setVideoWindow", "setDisplayCB " + port);

        Player.getInstance().setFileEndCB(port, null);
        LogUtil.printError("setVideoWindow", "setFileEndCB " + port);

        if(!Player.getInstance().setVideoWindow(port, 0, null)) {
            PCCustomLog.printError("BasePC", "BasePC", new Throwable("player release video window failed!"));
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Mirrors surfaceCreated for a TextureView: rebinds the new texture only when a port is
        // held.
        if(-1 == port) {
            return;
        }

        if(!Player.getInstance().setVideoWindowEx(port, 0, surface)) {
            PCCustomLog.printError("BasePC", "BasePC", new Throwable("player set video window failed!"));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets Android release the SurfaceTexture; the port is kept as in
        // surfaceDestroyed.
        if(-1 == port) {
            return true;
        }

        LogUtil.printError("setVideoWindow  getSurface", port + "");
        Player.getInstance().setEncryptTypeCallBack(port, 1, null);
        LogUtil.printError("setVideoWindow", "setEncryptTypeCallBack " + port);
        Player.getInstance().setDisplayCB(port, null);
        LogUtil.printError("setVideoWindow", "setDisplayCB " + port);

        Player.getInstance().setFileEndCB(port, null);
        LogUtil.printError("setVideoWindow", "setFileEndCB " + port);

        if(!Player.getInstance().setVideoWindowEx(port, 0, null)) {
            PCCustomLog.printError("BasePC", "BasePC", new Throwable("player release video window failed!"));
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Library errors are offset by 8000, e.g. error 12 becomes errorCode 8012.
     */
    protected void setError(int error) {
        LogUtil.printError("BasePC", "errorCode = " + error);
        errorCode = error + 8000;
    }

    /**
     * Writes the raw stream to a file, used only when the PRINT_DATA_BUF debug flag is on.
     */
    private StreamSaver streamSaver = new StreamSaver();

    /**
     * 写本地媒体文件
     *
     * @param type 码流类型，为 1 时重新开始录制
     * @param buf 码流缓存
     * @param size 码流大小
     */
    protected void writeStreamData(int type, byte[] buf, int size) {

        // Counts every call, including when the debug dump is off.
        synchronized (streamLock) {
            streamBytes = streamBytes + size;
        }

        if(DebugConstant.DEBUG.PRINT_DATA_BUF.is()) {
            // Type 1 closes any previous dump and opens a new file named from the channel number,
            // so each such call starts a fresh file.
            if(1 == type) {
                streamSaver.closeAndNotify(null);

                final String path;
                path = LocalFileUtil.getFilePath(LocalFileUtil.getFileName(
                        "Original Code Stream",
                        param.getChannel().channel));

                boolean succ = true;

                {

                    LogUtil.printInfo("StreamSaver","开始存储码流...");
                    if(!streamSaver.open(path)){
                        PCCustomLog.printThrowable(new Throwable("StreamConvert create() fail"));
                        streamSaver.errorCode = 5502;
                        succ = false;
                    }else{
                        PCCustomLog.printInfo("StreamSaver", "StreamSaverStreamConvert start() succ");
                    }

                }

                // On open failure errorCode takes the saver's 5502 and this buffer is not written.
                if(!succ) {
                    errorCode = streamSaver.errorCode;
                    return;
                } else {
                    PCCustomLog.printDebug("BasePC", "已开启原始码流录像... ； 路径："+path);
                }
            }

            // Every buffer, not only type 1, is appended; a failed write copies the saver's error
            // code.
            if(!streamSaver.write(buf, size)) {
                errorCode = streamSaver.errorCode;
                return;
            } else {
                PCCustomLog.printDebug("BasePC", "======== 正在录制原始码流录像... ");
            }
        }
    }

    /**
     * Does nothing to the player when no port is held, but still closes the debug dump when that
     * flag is on.
     */
    protected final void release() {
        synchronized (portLock) {
            if (-1 != port) {
                // Puts decoding back to software before stopping when this port was opened with
                // hardware decoding.
                if(param.restart) {
                    Player.getInstance().setHardDecode(port, PCConstant.DECODE_TYPE.SOFT.getIndex());
                }
                Player.getInstance().stop(port);
                Player.getInstance().closeStream(port);
                Player.getInstance().freePort(port);
                port = -1;
                displayed = false;
                // Clearing displayed and replacing the spent latch lets the next openPlay and
                // await cycle start from zero frames.
                openLatch = new CountDownLatch(1);
                // Guarded decrement keeps the shared count from dropping below 0.
                synchronized (countLock) {
                    if(BasePC.allPortCount > 0) {
                        BasePC.allPortCount--;
                    }
                }
                PCCustomLog.printInfo("BasePC", "BasePC:" + port + " mAllPortCount close: " + BasePC.allPortCount);
            }

            if(DebugConstant.DEBUG.PRINT_DATA_BUF.is()) {
                streamSaver.closeAndNotify(null);
                PCCustomLog.printDebug("BasePC", "### ======== 已停止录制原始码流录像... ");
            }
        }
    }

    /**
     * Retries only once per restart flag: without a prior successful open it fails with 300, with
     * the flag set it clears it and calls play2 again, otherwise it fails with 8200. When pcParam
     * is this instance's param, clearing the flag makes the next openPlay decode in software.
     */
    protected final boolean resume(BasePCParam pcParam) {

        if(!opened) {
            errorCode = 300;
            status = PlayStatus.STOP;
            return false;
        }

        if(pcParam.restart) {
            pcParam.restart = false;
            return play2();
        }
        setError(200);
        status = PlayStatus.STOP;
        return false;
    }

    /**
     * START is set while play2 waits for a surface; isNotPlaying counts START and STOP as not
     * playing.
     */
    public enum PlayStatus {

        START,
        PLAY,
        PAUSE,
        STOP
        ;
    }
}
