// Stand-in for VoiceDataCallBack of the vendor device SDK (com.hikvision.netsdk, not served): receives
// the audio a device sends during voice talk (audio flag 1 = from the device).
package com.hikvision.netsdk;

public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int voiceHandle, byte[] data, int length, int audioFlag);
}
