// Stand-in for ExceptionCallBack of the vendor device SDK (com.hikvision.netsdk, not served): told when
// a device connection breaks (type 0x8000 login, 0x8001 voice talk, 0x8010 playback; user id, handle).
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int type, int userId, int handle);
}
