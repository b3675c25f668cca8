package com.ys.universalimageloader.core.download;

/**
 * What the downloader needs to decrypt an encrypted picture: the device it comes from and the
 * check code of the password it was encrypted with.
 */
public class DecryptFileInfo {

    private final String deviceSerial;
    private final String checkSum;

    public DecryptFileInfo(String deviceSerial, String checkSum) {
        this.deviceSerial = deviceSerial;
        this.checkSum = checkSum;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getCheckSum() {
        return checkSum;
    }
}
