/*
 * Wraps the HCNetSDK singleton in a lazily created, process-wide instance and turns device login
 * results into a DevInfo record. getInstance builds the wrapper once under sLock. lonIn logs in
 * and copies the device description into the caller's DevInfo, and logout ends a session by its
 * login id. release clears the wrapped SDK but keeps the wrapper, so later getInstance calls
 * return the same object, whose login and logout then report failure.
 */
package com.ez.hcnetsdk;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

public class EZHCNetSDK {

    static EZHCNetSDK sEZHCNetSDK = null;
    static Object sLock = new Object();

    HCNetSDK mHCNetSDK;

    private EZHCNetSDK(HCNetSDK hcNetSDK) {
        this.mHCNetSDK = hcNetSDK;
    }

    public static EZHCNetSDK getInstance() {
        synchronized (sLock) {
            if (sEZHCNetSDK == null) {
                HCNetSDK hcNetSDK = HCNetSDK.getInstance();
                // Nothing is cached when the SDK is unavailable, so the next call tries again.
                if (hcNetSDK == null) {
                    return null;
                }

                sEZHCNetSDK = new EZHCNetSDK(hcNetSDK);
            }
        }
        return sEZHCNetSDK;
    }

    /**
     * Only the reference is cleared here; afterwards lonIn returns -1, logout returns false and
     * getHCNetSDK returns null.
     */
    public void release() {
        synchronized (sLock) {
            mHCNetSDK = null;
        }
    }

    /**
     * Returns the login id, or -1 on failure. Invalid arguments return -1 at once and leave
     * devInfo untouched; username and passwd are passed on without checks.
     */
    public int lonIn(String ip, int port, String username, String passwd, DevInfo devInfo) {
        if (mHCNetSDK == null || ip == null || port <= 0 || devInfo == null) {
            return -1;
        }

        int sdkError = 0;

        NET_DVR_DEVICEINFO_V30 deviceinfo = new NET_DVR_DEVICEINFO_V30();

        //登录设备
        int loginId = mHCNetSDK.NET_DVR_Login_V30(ip, port, username, passwd, deviceinfo);

        // On failure the SDK's last error code goes to getResult and the field copy is skipped, so
        // devInfo keeps its earlier values except result.
        if (loginId == -1) {
            //登录失败
            sdkError = mHCNetSDK.NET_DVR_GetLastError();
        }

        devInfo.result = getResult(sdkError);
        if (sdkError == 0) {
            devInfo.iAlarmInPortNum = deviceinfo.byAlarmInPortNum;             /* 报警输入个数 */
            devInfo.iAlarmOutPortNum = deviceinfo.byAlarmOutPortNum;            /* 报警输出个数 */
            devInfo.iDiskNum = deviceinfo.byDiskNum;                    /* 硬盘个数 */
            devInfo.iDVRType = deviceinfo.byDVRType;                 	/* 设备类型 */
            devInfo.iChanNum = deviceinfo.byChanNum;               /* 设备通道个数 */
            devInfo.iStartChan = deviceinfo.byStartChan;                 /* 起始通道号 */
            devInfo.iAudioChanNum = deviceinfo.byAudioChanNum;             /* 语音通道numbers */
            devInfo.iIPChanNum = deviceinfo.byIPChanNum;				/* 最大数字通道个数 */
            devInfo.iZeroChanNum = deviceinfo.byZeroChanNum;				/* 零通道编码个数 */
            // ievType receives the same device-type value as iDVRType.
            devInfo.ievType = deviceinfo.byDVRType;
            devInfo.iStartDChan = deviceinfo.byStartDChan;				//起始数字通道号
            devInfo.iStartDTalkChan = deviceinfo.byStartDTalkChan;			//起始数字语音对讲通道号
            devInfo.iHighDChanNum = deviceinfo.byHighDChanNum;				//数字通道个数
        }

        return loginId;
    }

    public boolean logout(int loginId) {
        // -1 is lonIn's failed-login id, so it is never sent to the SDK.
        if (mHCNetSDK != null && loginId != -1) {
            return mHCNetSDK.NET_DVR_Logout_V30(loginId);
        }

        return false;
    }

    public HCNetSDK getHCNetSDK() {
        return mHCNetSDK;
    }

    /**
     * Maps 0 to 0 and any other code to 50000 plus the code; for example, SDK error 7 becomes
     * 50007.
     */
    int getResult(int sdkError) {
        int result = 0;
        if (sdkError == 0) {
            result = 0;
        } else {
            result = 50000 + sdkError;
        }

        return result;
    }

    /**
     * Filled by lonIn: result is 0 on success or the offset error code, and the device fields are
     * set only on success.
     */
    public static class DevInfo {
        public int result = 0;

        public int iAlarmInPortNum;             /* 报警输入个数 */
        public int iAlarmOutPortNum;            /* 报警输出个数 */
        public int iDiskNum;                    /* 硬盘个数 */
        public int iDVRType;                	/* 设备类型 */
        public int iChanNum;               /* 设备通道个数 */
        public int iStartChan;                 /* 起始通道号 */
        public int iAudioChanNum;             /* 语音通道numbers */
        public int iIPChanNum;				/* 最大数字通道个数 */
        public int iZeroChanNum;				/* 零通道编码个数 */
        public int ievType;
        public int iStartDChan;				//起始数字通道号
        public int iStartDTalkChan;			//起始数字语音对讲通道号
        public int iHighDChanNum;				//数字通道个数
    }
}
