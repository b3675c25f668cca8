// Stand-in for PlayerCallBack, the callback interfaces of the vendor's PlayM4 decoding/playing
// library (org.MediaPlayer.PlayM4, not served). Only the callbacks the app registers.
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /** A decoded frame is shown (port, frame data, size, width, height, stamp, type, reserved). */
    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int size, int width, int height, int stamp, int type, int reserved);
    }

    /** The stream reports its encryption (port, version, key length, whether the key verified). */
    public interface PlayerEncryptTypeCB {
        void onEncrypt(int port, int version, int keyLen, int verify);
    }

    /** A stream or file has played to its end. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    /** The index of an opened file is built, so seeking by frame works. */
    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }

    /** Raw data handed over before decoding, for recording. */
    public interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] data, int size);
    }
}
