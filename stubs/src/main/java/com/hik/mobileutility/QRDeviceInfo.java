// Stands in for the device record of com.hik.mobileutility (the vendor's QR device-list codec, not
// served by any registry): one LAN device carried in a device-list QR code.
package com.hik.mobileutility;

public class QRDeviceInfo {
    public String deviceName = "";
    /** 0: IP/domain, 1: IP server, 3: DDNS (the app's registration modes). */
    public int regType;
    public String address = "";
    public int port;
    public String domain = "";
    public String user = "";
    public String password = "";
}
