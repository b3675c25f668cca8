/*
 * Holds one LAN device's name, registration type, address, port, domain, user and password as read
 * from a device-list QR code, plus a selection flag. The static helpers convert whole lists
 * between the QR library's QRDeviceInfo and this class field by field. getQRCodeHeader reads the
 * format version from a code's first four characters.
 */
package com.elvoro.iVMS.entity;

import com.hik.mobileutility.QRDeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A LAN device read from (or written into) a device-list QR code, with whether the user picked it
 * on the scan result list.
 */
public class LocalDeviceQRCodeInfo implements Serializable {

    /** The start of a device-list QR code: its 4-digit format version. */
    public static class QRCodeHeader {
        public final String version;

        QRCodeHeader(String version) {
            this.version = version;
        }
    }

    private final String deviceName;
    private final int regType;
    private final String address;
    private final int port;
    private final String domain;
    private final String user;
    private final String password;
    /**
     * Starts ticked, so every scanned device is picked until the user clears it; the flag is not
     * carried into QRDeviceInfo.
     */
    private boolean isSelected = true;

    public LocalDeviceQRCodeInfo(QRDeviceInfo info) {
        deviceName = info.deviceName;
        regType = info.regType;
        address = info.address;
        port = info.port;
        domain = info.domain;
        user = info.user;
        password = info.password;
    }

    public static QRCodeHeader getQRCodeHeader(String qrCode) {
        // A null code, or one shorter than four characters, gives an empty version instead of
        // failing; for "1234ABCD" the version is "1234".
        if (qrCode == null || qrCode.length() < 4) {
            return new QRCodeHeader("");
        }
        return new QRCodeHeader(qrCode.substring(0, 4));
    }

    public static ArrayList<LocalDeviceQRCodeInfo> switchToLocalDeviceQRCodeInfos(List<QRDeviceInfo> infos) {
        ArrayList<LocalDeviceQRCodeInfo> list = new ArrayList<>();
        // A null list throws NullPointerException; each new item starts selected, because the
        // constructor leaves isSelected at true.
        for (QRDeviceInfo info : infos) {
            list.add(new LocalDeviceQRCodeInfo(info));
        }
        return list;
    }

    public static List<QRDeviceInfo> switchToQrDeviceInfos(List<LocalDeviceQRCodeInfo> infos) {
        List<QRDeviceInfo> list = new ArrayList<>();
        // Every item is converted, including those whose isSelected is false.
        for (LocalDeviceQRCodeInfo info : infos) {
            QRDeviceInfo d = new QRDeviceInfo();
            d.deviceName = info.deviceName;
            d.regType = info.regType;
            d.address = info.address;
            d.port = info.port;
            d.domain = info.domain;
            d.user = info.user;
            d.password = info.password;
            list.add(d);
        }
        return list;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRegType() {
        return regType;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getDomain() {
        return domain;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }
}
