// Stand-in for DeviceUpdate, the vendor's device firmware-update library (com.moblie.deviceupdate,
// not served). It shares the device side with the HCNetSDK stand-in: checkDeviceUpdateState reads the
// device behind the login in DeviceInfoForUpdate (HCNetSDK.deviceOf) and looks its model up in the
// reflect table (a text file of "model=firmwareCode" lines, loaded by loadReflectTable); a model the
// table lacks takes the firmware code the device reports of itself (HCNetSDK.Device.firmwareCode).
// Results: 1 = the model has a firmware code (the app then asks its server for a package),
// 0 = no firmware for this model, -1 = no update server host configured, -2 = the device can't be read.
// For tests: HCNetSDK.Device.model / firmwareCode / serialNumber and a reflect table file decide the answer.
package com.moblie.deviceupdate;

import com.hikvision.netsdk.HCNetSDK;
import com.moblie.deviceupdate.entity.DeviceInfoForUpdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeviceUpdate {

    private static final DeviceUpdate INSTANCE = new DeviceUpdate();

    private String serverHostName;
    private final Map<String, String> reflectTable = new HashMap<>();

    public static DeviceUpdate getInstance() {
        return INSTANCE;
    }

    public synchronized void configServerHostName(String hostName) {
        serverHostName = hostName;
    }

    /** Loads the model-to-firmware-code table; false (and an empty table) when the file can't be read. */
    public synchronized boolean loadReflectTable(String path) {
        reflectTable.clear();
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return false;
        }
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    reflectTable.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            return true;
        } catch (IOException e) {
            reflectTable.clear();
            return false;
        }
    }

    public synchronized int checkDeviceUpdateState(DeviceInfoForUpdate info) {
        if (serverHostName == null || serverHostName.isEmpty()) {
            return -1;
        }
        HCNetSDK.Device device = info == null ? null : HCNetSDK.getInstance().deviceOf(info.getUserId());
        if (device == null) {
            return -2;
        }
        String serial = device.serialNumber == null ? "" : device.serialNumber;
        String shortSerial = serial.length() > 9 ? serial.substring(serial.length() - 9) : serial;
        String firmwareCode = device.model == null ? null : reflectTable.get(device.model);
        if (firmwareCode == null) {
            firmwareCode = device.firmwareCode;
        }
        info.setResult(device.model, firmwareCode, shortSerial);
        return firmwareCode == null ? 0 : 1;
    }
}
