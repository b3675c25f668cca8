/*
 * Lazily created singleton that keeps the login state of the cached DeviceInfoEx objects in step
 * with the device database. Its constructor registers a DbListener for the device model. Changes
 * are ignored. When rows are deleted, a background task walks over them: for each serial still in
 * DeviceInfoExt.deviceInfoExMap it queues a login-state update on the device pool, and it deletes
 * the local site info for every deleted serial. refreshAll runs the same login-state update for
 * every cached device in a single device-pool task.
 */
package com.hikvision.hikconnect.sdk.device;

import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.ys.ezdatasource.db.DbListener;
import com.ys.ezdatasource.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {


    /**
     * Set only inside the synchronized getInstance, so the constructor, and the database listener
     * it registers, runs once.
     */
    private static DeviceManager instance = null;

    private DeviceManager() {
        DbManager.addListener(com.ys.devicemgr.model.DeviceInfo.class, new DbListener<com.ys.devicemgr.model.DeviceInfo>() {
            @Override
            public void onChanged(List<com.ys.devicemgr.model.DeviceInfo> infoList) {

            }

            @Override
            public void onDeleted(List<com.ys.devicemgr.model.DeviceInfo> infoList) {
                // The deletion handling is moved to the background pool, so the database callback
                // returns without waiting for it.
                ThreadManager.getBackgroundPool().execute(() -> removeDeletedDevices(infoList));
            }
            private void removeDeletedDevices(List<com.ys.devicemgr.model.DeviceInfo> infoList) {
                for (com.ys.devicemgr.model.DeviceInfo deviceInfo : infoList) {
                    DeviceInfoEx deviceInfoEx = DeviceInfoExt.deviceInfoExMap.get(deviceInfo.getDeviceSerial());
                    if (null != deviceInfoEx) {
                        // Each device gets its own task. A failure is caught and printed, so it
                        // does not stop the other updates.
                        ThreadManager.getDevicePool().execute(() -> refreshDeviceInfo(deviceInfoEx));
                    }
                    // Local site info is deleted for every deleted serial, whether or not a
                    // DeviceInfoEx was cached for it.
                    HikConvergenceRepository.deleteDeviceSiteInfo(new String[]{deviceInfo.getDeviceSerial()}).local();
                }
            }
            private void refreshDeviceInfo(DeviceInfoEx deviceInfoEx) {
                try {
                    deviceInfoEx.updateLoginState(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static synchronized DeviceManager getInstance() {
        if(instance == null ) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void refreshAll() {
        // The map values are copied into a new list first, so changes to the map while the task
        // runs do not affect the loop.
        List<DeviceInfoEx> devices = new ArrayList(DeviceInfoExt.deviceInfoExMap.values());
        ThreadManager.getDevicePool().execute(() -> refreshDevices(devices));
    }

    private static void refreshDevices(List<DeviceInfoEx> einfoExList) {
        for (DeviceInfoEx deviceInfoEx :einfoExList) {
            try {
                // Errors are caught per device, so one failing update does not skip the rest of
                // the list.
                deviceInfoEx.updateLoginState(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
