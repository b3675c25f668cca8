// Stand-in for Player, the vendor's PlayM4 decoding/playing library (org.MediaPlayer.PlayM4, not
// served). The app's AppManager only holds one; the player's members come with the player work.
// It keeps the state of each port (stream or file opened, window, playing, paused, sound, the
// callbacks, the bytes fed in); it decodes nothing, so it never has a picture to hand out.
package org.MediaPlayer.PlayM4;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Player {

    private static final Player INSTANCE = new Player();

    public static Player getInstance() {
        return INSTANCE;
    }

    /** an int the player fills in */
    public static class MPInteger {
        public int value;
    }

    /** the time a stream carries, filled in by getSystemTime */
    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    /** error codes (getLastError) */
    public static final int PLAYM4_NOERROR = 0;
    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_ORDER_ERROR = 2;
    public static final int PLAYM4_OPEN_FILE_ERROR = 7;
    public static final int PLAYM4_BUF_OVER = 11;
    public static final int PLAYM4_NOT_DECODED = 32;

    private static final int MAX_PORT = 32;
    private static final int SDK_VERSION = 0x07030000;

    private static final class Port {
        boolean streamOpen;
        String filePath;
        long fileSize;
        int bufPoolSize;
        int streamMode;
        boolean playing;
        boolean paused;
        int decodeMode;
        int displayBuf;
        byte[] secretKey;
        Object window;
        long bytesIn;
        int blocksIn;
        int currentFrame;
        int privateDataMask = 0xFF;
        boolean audioSync;
        int lastError;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerEncryptTypeCB encryptCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
    }

    private final Map<Integer, Port> ports = new HashMap<>();
    private int soundPort = -1;

    private synchronized Port port(int port) {
        return ports.get(port);
    }

    private static boolean fail(Port p, int error) {
        if (p != null) {
            p.lastError = error;
        }
        return false;
    }

    private static boolean ok(Port p) {
        p.lastError = PLAYM4_NOERROR;
        return true;
    }

    /** A free port, or -1 when all are taken. */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORT; i++) {
            if (!ports.containsKey(i)) {
                ports.put(i, new Port());
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (soundPort == port) {
            soundPort = -1;
        }
        return ports.remove(port) != null;
    }

    public synchronized int getLastError(int port) {
        Port p = port(port);
        return p == null ? PLAYM4_PARA_OVER : p.lastError;
    }

    public int getSdkVersion() {
        return SDK_VERSION;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.streamOpen) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.streamMode = mode;
        return ok(p);
    }

    public synchronized boolean openStream(int port, byte[] head, int headSize, int bufPoolSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (head == null || headSize <= 0 || headSize > head.length || bufPoolSize <= 0) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        if (p.streamOpen || p.filePath != null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.streamOpen = true;
        p.bufPoolSize = bufPoolSize;
        p.bytesIn = 0;
        p.blocksIn = 0;
        return ok(p);
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.streamOpen) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.streamOpen = false;
        p.playing = false;
        return ok(p);
    }

    /** keyLenBits: length of the key in bits */
    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLenBits) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (key == null || keyLenBits <= 0 || keyLenBits > key.length * 8) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.secretKey = key.clone();
        return ok(p);
    }

    public synchronized boolean setHardDecode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.decodeMode = mode;
        return ok(p);
    }

    public synchronized boolean setDisplayBuf(int port, int frames) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (frames <= 0) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.displayBuf = frames;
        return ok(p);
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = cb;
        return ok(p);
    }

    public synchronized boolean setEncryptTypeCallBack(int port, int type, PlayerCallBack.PlayerEncryptTypeCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.encryptCB = cb;
        return ok(p);
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = cb;
        return ok(p);
    }

    public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.fileRefCB = cb;
        return ok(p);
    }

    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.window = holder;
        return ok(p);
    }

    public synchronized boolean setVideoWindowEx(int port, int region, SurfaceTexture surface) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.window = surface;
        return ok(p);
    }

    private boolean startPlay(Port p, Object window) {
        if (!p.streamOpen && p.filePath == null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.window = window;
        p.playing = true;
        p.paused = false;
        return ok(p);
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        return p != null && startPlay(p, holder);
    }

    public synchronized boolean playEx(int port, SurfaceTexture surface) {
        Port p = port(port);
        return p != null && startPlay(p, surface);
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.playing = false;
        p.paused = false;
        return ok(p);
    }

    /** pause: 1 pauses, 0 resumes */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.paused = pause != 0;
        return ok(p);
    }

    /** Sound comes from one port at a time. */
    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        soundPort = port;
        return ok(p);
    }

    public synchronized boolean stopSound() {
        if (soundPort < 0) {
            return false;
        }
        soundPort = -1;
        return true;
    }

    /**
     * Feeds stream data. A null buffer (or length -1) marks the end of the stream: the end
     * callback runs. Data beyond the buffer pool that is never played is refused.
     */
    public boolean inputData(int port, byte[] data, int length) {
        PlayerCallBack.PlayerPlayEndCB end = null;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.streamOpen) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (data == null || length < 0) {
                end = p.endCB;
            } else {
                if (length > data.length) {
                    return fail(p, PLAYM4_PARA_OVER);
                }
                if (!p.playing && p.bytesIn + length > p.bufPoolSize) {
                    return fail(p, PLAYM4_BUF_OVER);
                }
                p.bytesIn += length;
                p.blocksIn++;
                ok(p);
            }
        }
        if (end != null) {
            end.onPlayEnd(port);
        }
        return true;
    }

    /** Turns a kind of private data (rule lines, POS text, ...) drawn over the picture on or off. */
    public synchronized boolean renderPrivateData(int port, int type, int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.privateDataMask = enable != 0 ? (p.privateDataMask | type) : (p.privateDataMask & ~type);
        return ok(p);
    }

    /** No frame is ever decoded here, so there is no picture size. */
    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        width.value = 0;
        height.value = 0;
        return fail(p, PLAYM4_NOT_DECODED);
    }

    /** No frame is ever decoded here, so there is no picture to capture. */
    public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger size) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        size.value = 0;
        return fail(p, PLAYM4_NOT_DECODED);
    }

    public boolean openFile(int port, String path) {
        PlayerCallBack.PlayerFileRefCB ref;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (p.streamOpen || p.filePath != null) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()) {
                return fail(p, PLAYM4_OPEN_FILE_ERROR);
            }
            p.filePath = path;
            p.fileSize = file.length();
            p.currentFrame = 0;
            ok(p);
            ref = p.fileRefCB;
        }
        if (ref != null) {
            ref.onFileRefDone(port);
        }
        return true;
    }

    public synchronized boolean closeFile(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.filePath == null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.filePath = null;
        p.playing = false;
        return ok(p);
    }

    public synchronized boolean syncToAudio(int port, int sync) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.audioSync = sync != 0;
        return ok(p);
    }

    /** Frames of the opened file: nothing is decoded, so none are known. */
    public synchronized int getFileTotalFrames(int port) {
        Port p = port(port);
        if (p == null || p.filePath == null) {
            fail(p, PLAYM4_ORDER_ERROR);
            return 0;
        }
        return 0;
    }

    /** Length of the opened file in seconds: nothing is decoded, so 0. */
    public synchronized long getFileTime(int port) {
        Port p = port(port);
        if (p == null || p.filePath == null) {
            fail(p, PLAYM4_ORDER_ERROR);
        }
        return 0;
    }

    /** Seconds played: nothing is decoded, so 0. */
    public synchronized int getPlayedTime(int port) {
        Port p = port(port);
        if (p == null || !p.playing) {
            fail(p, PLAYM4_ORDER_ERROR);
        }
        return 0;
    }

    public synchronized boolean setCurrentFrameNum(int port, int frame) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.filePath == null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (frame < 0) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.currentFrame = frame;
        return ok(p);
    }

    /** The stream's own time: nothing is decoded, so the time stays unfilled. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        return fail(p, PLAYM4_NOT_DECODED);
    }
}
