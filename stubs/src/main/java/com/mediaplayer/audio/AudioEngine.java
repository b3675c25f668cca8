// Stand-in for AudioEngine of the vendor's audio engine library (com.mediaplayer.audio), which no
// registry serves. The real engine records from the microphone and encodes, and decodes and plays
// the data fed to it. This one keeps the engine's state and checks each call against it the way
// the engine does: open before use, a valid codec parameter per direction (1 record, 2 play)
// before starting it, a record callback before recording, data only while playing. Played data is
// kept (playedBytes counts it). There is no microphone here, so recording delivers no frames.
package com.mediaplayer.audio;

public class AudioEngine {

    /** the call needs an open engine */
    public static final int ERR_NOT_OPEN = 0x80000001;
    /** open on an engine that is already open */
    public static final int ERR_ALREADY_OPEN = 0x80000002;
    /** a codec parameter that is missing or out of range, or a bad direction */
    public static final int ERR_PARAM = 0x80000003;
    /** start without the parameter (or, for recording, the callback) of that direction */
    public static final int ERR_ORDER = 0x80000004;
    /** data fed while not playing */
    public static final int ERR_NOT_PLAYING = 0x80000005;

    private static final int MODE_RECORD = 1;
    private static final int MODE_PLAY = 2;

    private final int engineType;
    private boolean opened;
    private AudioCodecParam recordParam;
    private AudioCodecParam playParam;
    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private boolean recording;
    private boolean playing;
    private long playedBytes;

    public AudioEngine(int engineType) {
        this.engineType = engineType;
    }

    public synchronized int open() {
        if (opened) {
            return ERR_ALREADY_OPEN;
        }
        opened = true;
        return 0;
    }

    public synchronized int close() {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        recording = false;
        playing = false;
        recordParam = null;
        playParam = null;
        recordCallBack = null;
        opened = false;
        return 0;
    }

    public synchronized int setAudioParam(AudioCodecParam param, int mode) {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        if (param == null || param.nCodecType < 1 || param.nCodecType > 6 || param.nSampleRate <= 0
                || param.nBitRate <= 0 || param.nChannel < 1 || param.nBitWidth < 1) {
            return ERR_PARAM;
        }
        AudioCodecParam copy = new AudioCodecParam();
        copy.nCodecType = param.nCodecType;
        copy.nSampleRate = param.nSampleRate;
        copy.nBitRate = param.nBitRate;
        copy.nBitWidth = param.nBitWidth;
        copy.nChannel = param.nChannel;
        if (mode == MODE_RECORD) {
            recordParam = copy;
        } else if (mode == MODE_PLAY) {
            playParam = copy;
        } else {
            return ERR_PARAM;
        }
        return 0;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        recordCallBack = callBack;
        return 0;
    }

    public synchronized int startRecord() {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        if (recordParam == null || recordCallBack == null) {
            return ERR_ORDER;
        }
        recording = true;
        return 0;
    }

    public synchronized int stopRecord() {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        recording = false;
        return 0;
    }

    public synchronized int startPlay() {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        if (playParam == null) {
            return ERR_ORDER;
        }
        playing = true;
        return 0;
    }

    public synchronized int stopPlay() {
        if (!opened) {
            return ERR_NOT_OPEN;
        }
        playing = false;
        return 0;
    }

    public synchronized int inputData(byte[] data, int length) {
        if (!playing) {
            return ERR_NOT_PLAYING;
        }
        if (data == null || length < 0 || length > data.length) {
            return ERR_PARAM;
        }
        playedBytes += length;
        return 0;
    }
}
