// Stand-in for DeviceInfoForUpdate of the vendor's device-update library (com.moblie.deviceupdate, not
// served): the device to check (its SDK login, port, address and region), filled by
// DeviceUpdate.checkDeviceUpdateState with its type, firmware code and short serial.
package com.moblie.deviceupdate.entity;

public class DeviceInfoForUpdate {

    private final int userId;
    private final int port;
    private final String address;
    private final String region;
    private String deviceType;
    private String firmwareCode;
    private String deviceShortSerialNo;

    public DeviceInfoForUpdate(int userId, int port, String address, String region) {
        this.userId = userId;
        this.port = port;
        this.address = address;
        this.region = region;
    }

    public int getUserId() {
        return userId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFirmwareCode() {
        return firmwareCode;
    }

    public String getDeviceShortSerialNo() {
        return deviceShortSerialNo;
    }

    /** Set by DeviceUpdate once it has read the device. */
    public void setResult(String deviceType, String firmwareCode, String deviceShortSerialNo) {
        this.deviceType = deviceType;
        this.firmwareCode = firmwareCode;
        this.deviceShortSerialNo = deviceShortSerialNo;
    }
}
