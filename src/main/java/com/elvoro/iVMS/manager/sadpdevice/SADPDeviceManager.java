/*
 * Holds the SADP devices found so far in one shared list, using the serial number as identity for
 * removal, update and lookup. All access goes through a private lock object, and readers get a
 * copy of the list. addDevice does not check for an existing serial, so callers use containsDevice
 * first when entries must stay unique.
 */
package com.elvoro.iVMS.manager.sadpdevice;

import com.hikvision.hikconnect.sdk.device.SADPDevice;
import com.elvoro.iVMS.manager.interfaces.ISADPDeviceManager;

import java.util.ArrayList;

public class SADPDeviceManager implements ISADPDeviceManager {

    private static SADPDeviceManager instance;
    private final ArrayList<SADPDevice> devices = new ArrayList<>();
    private Object lock = new Object();

    public synchronized static ISADPDeviceManager getInstance() {
        if (instance == null) {
            instance = new SADPDeviceManager();
        }
        return instance;
    }

    @Override
    public void addDevice(SADPDevice device) {
        synchronized (lock) {
            devices.add(device);
        }
    }

    @Override
    public boolean removeDevice(SADPDevice device) {
        synchronized (lock) {
            // A null device returns false; otherwise only the first entry with the same serial is
            // removed.
            if (device != null) {
                for (SADPDevice existing : devices) {
                    if (device.getSerialNo().equals(existing.getSerialNo())) {
                        // Returning right after remove avoids a ConcurrentModificationException
                        // from the loop's iterator.
                        devices.remove(existing);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void updateDevice(SADPDevice device) {
        synchronized (lock) {
            // Fields are copied onto the stored object rather than replacing it, so references
            // obtained earlier from getDevices see the new values; an unknown serial changes
            // nothing.
            for (SADPDevice existing : devices) {
                if (existing.getSerialNo().equals(device.getSerialNo())) {
                    existing.setIpv4Address(device.getIpv4Address());
                    existing.setPort(device.getPort());
                    existing.setSubnetMask(device.getSubnetMask());
                    existing.setGateway(device.getGateway());
                    existing.setHttpPort(device.getHttpPort());
                    existing.setActivated(device.getActivated());
                    return;
                }
            }
        }
    }

    @Override
    public ArrayList<SADPDevice> getDevices() {
        synchronized (lock) {
            // Shallow copy: the caller can change the list, but the devices inside are the same
            // objects that updateDevice modifies.
            return (ArrayList<SADPDevice>) devices.clone();
        }
    }

    @Override
    public void clearDevices() {
        synchronized (lock) {
            devices.clear();
        }
    }

    @Override
    public boolean containsDevice(SADPDevice device) {
        synchronized (lock) {
            for (SADPDevice existing : devices) {
                if (existing.getSerialNo().equals(device.getSerialNo())) {
                    return true;
                }
            }
            return false;
        }
    }
}
