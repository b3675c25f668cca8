// Stand-in for AudioEngineCallBack of the vendor's audio engine library (com.mediaplayer.audio),
// which no registry serves: the callbacks the engine delivers data through.
package com.mediaplayer.audio;

public class AudioEngineCallBack {

    /** Receives each encoded frame the engine recorded. */
    public interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int numbers);
    }
}
