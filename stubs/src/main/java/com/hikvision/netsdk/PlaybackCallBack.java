// Stand-in for PlaybackCallBack of the vendor device SDK (com.hikvision.netsdk, not served): receives a
// playback's stream data (data type 1 = header, 2 = stream).
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int playHandle, int dataType, byte[] data, int length);
}
