/*
 * Wraps the SADP library in a lazily created singleton. isSearchRunning starts a LAN search whose
 * callback turns each reported device into an SADPDevice, adds it to or updates it in
 * SADPDeviceManager's list, and posts RefreshSadpListEvent on the default EventBus; stopSearch
 * ends the search. The running flag, guarded by the instance lock, keeps start and stop paired.
 * modifyDeviceNetwork packs an SADPDevice's network fields into fixed-size byte buffers and sends
 * them to the device.
 */
package com.elvoro.iVMS.business.sadpdevice;

import com.elvoro.iVMS.manager.sadpdevice.SADPDeviceManager;
import com.hikvision.hikconnect.sdk.device.SADPDevice;
import com.sadp.DeviceFindCallBack;
import com.sadp.SADP_DEVICE_INFO;
import com.sadp.SADP_DEV_NET_PARAM;
import com.sadp.Sadp;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * Finds devices on the LAN with SADP into the SADP device list (posting RefreshSadpListEvent on each
 * change) and changes a found device's network settings.
 */
public final class SADPBusiness {

    private static SADPBusiness instance;

    /**
     * True between a successful SADP_Start_V30 and stopSearch; it decides whether a call starts or
     * stops the library.
     */
    private boolean running;

    private final DeviceFindCallBack callBack = new DeviceFindCallBack() {
        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO info) {
            // A null report is dropped without touching the list or posting an event.
            if (info == null) {
                return;
            }
            SADPDevice device = toDevice(info);
            if (SADPDeviceManager.getInstance().containsDevice(device)) {
                SADPDeviceManager.getInstance().updateDevice(device);
            } else {
                SADPDeviceManager.getInstance().addDevice(device);
            }
            // An event is posted for every report, whether the device was new or already listed.
            EventBus.getDefault().post(new RefreshSadpListEvent());
        }
    };

    private SADPBusiness() {
    }

    public static synchronized SADPBusiness getInstance() {
        if (instance == null) {
            instance = new SADPBusiness();
        }
        return instance;
    }

    /** Makes sure the SADP search runs (starting it if needed); true when it does. */
    public synchronized boolean isSearchRunning() {
        // The list is cleared only when a search starts, so devices from an earlier search are
        // gone. If the start fails, running stays false and the next call clears the list and
        // tries again.
        if (!running) {
            SADPDeviceManager.getInstance().clearDevices();
            running = Sadp.getInstance().SADP_Start_V30(callBack);
        }
        return running;
    }

    public synchronized void stopSearch() {
        if (running) {
            Sadp.getInstance().SADP_Stop();
            running = false;
        }
    }

    /**
     * Sends device's address, mask, gateway, port and DHCP choice to the device (found by its MAC
     * address), authorised by the admin password. True when the device took them.
     */
    public boolean modifyDeviceNetwork(String password, SADPDevice device) {
        SADP_DEV_NET_PARAM param = new SADP_DEV_NET_PARAM();
        put(param.szIPv4Address, device.getIpv4Address());
        put(param.szIPv4SubnetMask, device.getSubnetMask());
        put(param.szIPv4Gateway, device.getGateway());
        put(param.szIPv6Address, device.getIpv6Address());
        put(param.szIPv6Gateway, device.getIpv6Gateway());
        param.wPort = device.getPort();
        param.wHttpPort = device.getHttpPort();
        param.byDhcpEnabled = device.getDhcpEnabled();
        // The library reports success as 1; any other value leaves the device list as it was and
        // returns false.
        boolean ok = Sadp.getInstance().SADP_ModifyDeviceNetParam(device.getMac(), password, param) == 1;
        if (ok) {
            SADPDeviceManager.getInstance().updateDevice(device);
        }
        return ok;
    }

    private static void put(byte[] target, String value) {
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Copies at most target.length - 1 bytes, so the last byte stays zero as the terminator,
        // since the new param's buffers start zeroed. For a 16-byte buffer, a 15-byte address fits
        // whole and a 20-byte one is cut to 15 bytes; a null value leaves the buffer all zeros.
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }

    private static String text(byte[] bytes) {
        int end = 0;
        // Stops at the first zero byte, or at the end if there is none, so bytes after the
        // terminator are ignored; the result is also trimmed.
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8).trim();
    }

    private static SADPDevice toDevice(SADP_DEVICE_INFO info) {
        SADPDevice device = new SADPDevice();
        device.setSerialNo(text(info.szSerialNO));
        device.setIpv4Address(text(info.szIPv4Address));
        device.setPort(info.dwPort);
        device.setSubnetMask(text(info.szIPv4SubnetMask));
        device.setGateway(text(info.szIPv4Gateway));
        device.setMac(text(info.szMAC));
        // A byActivated of 0 is stored as activated, and any other value as not activated.
        device.setActivated(info.byActivated == 0);
        device.setSoftwareVersion(text(info.szDeviceSoftwareVersion));
        device.setIpv6Address(text(info.szIPv6Address));
        device.setIpv6Gateway(text(info.szIPv6Gateway));
        device.setIpv6MaskLen(info.byIPv6MaskLen);
        device.setDhcpEnabled(info.byDhcpEnabled);
        device.setHttpPort(info.wHttpPort);
        device.setDeviceDescription(text(info.szDevDesc));
        return device;
    }
}
