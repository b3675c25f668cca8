/*
 * Implements DeviceDataSource over the device store, reusing the generic select and save of
 * DeviceStoreLocalDataSource and adding the transactions of a list refresh. The delete flag on
 * DeviceInfo is the state these methods share. setAllDeviceDelete sets it on every row,
 * saveDeviceInfoExt clears it for each device written, clearDeleteDevice removes the rows still
 * set, and the no-argument getDeviceInfo hides them.
 */
package com.ys.devicemgr.data.datasource.impl;

import com.ys.devicemgr.data.datasource.DeviceDataSource;
import com.ys.devicemgr.data.datasource.RespV3Result;
import com.ys.devicemgr.http.bean.DeviceListResp;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo;
import com.ys.devicemgr.model.filter.DeviceConnectionInfo;
import com.ys.devicemgr.model.filter.DeviceFilter;
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo;
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceWifiInfo;
import com.ys.devicemgr.model.filter.KmsInfo;
import com.ys.devicemgr.model.filter.P2pInfoGroup;
import com.ys.devicemgr.model.filter.SwitchStatusInfo;
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.compiler.annotations.Unimplemented;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

import java.util.List;

/**
 * Devices kept in the device store. A refresh marks every stored device deleted, saves the
 * devices the cloud returned (which clears their mark) and then drops the devices still marked.
 */
public class DeviceLocalDataSource extends DeviceStoreLocalDataSource implements DeviceDataSource {

    public DeviceLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Unimplemented
    @Override
    public RespV3Result<List<DeviceInfo>, DeviceListResp> getDeviceInfo(int page, DeviceFilter... filters) {
        return null;
    }

    @Override
    public DeviceInfo getDeviceInfo(String deviceSerial, DeviceFilter... filters) {
        // The lookup is by serial alone, without the delete flag, so a device marked by
        // setAllDeviceDelete but not yet dropped is still found.
        return selectOne(DeviceInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
    }

    /**
     * The devices not marked deleted, in their sort order.
     */
    @Override
    public List<DeviceInfo> getDeviceInfo() {
        // Rows marked by setAllDeviceDelete stay hidden here until saveDeviceInfoExt clears their
        // mark or clearDeleteDevice drops them.
        return select(DeviceInfo.class, new Query().equalTo("delete", false).sort("order", true));
    }

    @Override
    public void saveDeviceInfo(List<DeviceInfo> deviceInfos) {
        // The rows are saved as given, so each device's delete flag stays as it is, unlike in
        // saveDeviceInfoExt, which clears it.
        save(DeviceInfo.class, deviceInfos);
    }

    @Override
    public void saveDeviceInfo(DeviceInfo deviceInfo) {
        save(DeviceInfo.class, deviceInfo);
    }

    /**
     * Drops the devices marked deleted together with their cameras.
     */
    @Override
    public void clearDeleteDevice() {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                // Cameras are found through each deleted device's serial and removed before the
                // device rows, all inside one transaction.
                List<DeviceInfo> deleted = session.dao(DeviceInfo.class).select(new Query().equalTo("delete", true));
                for (DeviceInfo deviceInfo : deleted) {
                    session.dao(CameraInfo.class).delete(session.dao(CameraInfo.class)
                            .select(new Query().equalTo("deviceSerial", deviceInfo.getDeviceSerial())));
                }
                // Only DeviceInfo and CameraInfo rows are removed here; the filter infos of the
                // dropped devices stay in their own tables.
                session.dao(DeviceInfo.class).delete(deleted);
                return null;
            }
        });
    }

    @Override
    public void setAllDeviceDelete() {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                // Every device row is loaded, flagged on the loaded objects and written back with
                // insertOrUpdate in the same transaction.
                List<DeviceInfo> all = session.dao(DeviceInfo.class).select(null);
                for (DeviceInfo deviceInfo : all) {
                    deviceInfo.setDelete(true);
                }
                session.dao(DeviceInfo.class).insertOrUpdate(all);
                return null;
            }
        });
    }

    /**
     * Saves each device with the filter infos its extension holds, all in one transaction.
     */
    @Override
    public void saveDeviceInfoExt(final List<DeviceInfoExt> deviceInfoExts) {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                for (DeviceInfoExt ext : deviceInfoExts) {
                    // Clearing the mark before the write keeps this device from being dropped by
                    // the clearDeleteDevice that follows a refresh.
                    ext.getDeviceInfo().setDelete(false);
                    session.dao(DeviceInfo.class).insertOrUpdate(ext.getDeviceInfo());
                    // Each filter info is written only when the extension carries it, so a filter
                    // the cloud was not asked for leaves the stored info as it was instead of
                    // erasing it.
                    saveIfPresent(session, DeviceStatusInfo.class, ext.getStatusInfo());
                    saveIfPresent(session, DeviceStatusExtInfo.class, ext.getStatusExtInfo());
                    saveIfPresent(session, DeviceConnectionInfo.class, ext.getConnectionInfo());
                    saveIfPresent(session, DeviceWifiInfo.class, ext.getWifiInfo());
                    saveIfPresent(session, AlarmNodisturbInfo.class, ext.getAlarmNodisturbInfo());
                    saveIfPresent(session, KmsInfo.class, ext.getKmsInfo());
                    saveIfPresent(session, DeviceHiddnsInfo.class, ext.getHiddnsInfo());
                    // The P2P list is wrapped in a P2pInfoGroup under the device serial, the shape
                    // P2pInfoRepository reads back.
                    if (ext.getP2pInfos() != null) {
                        session.dao(P2pInfoGroup.class).insertOrUpdate(
                                new P2pInfoGroup(ext.getDeviceSerial(), ext.getP2pInfos()));
                    }
                    // Switch and time plan entries are upserted one by one; stored entries missing
                    // from the new list are not removed here.
                    if (ext.getSwitchStatusInfos() != null) {
                        session.dao(SwitchStatusInfo.class).insertOrUpdate(ext.getSwitchStatusInfos());
                    }
                    if (ext.getTimePlanInfos() != null) {
                        session.dao(TimePlanInfo.class).insertOrUpdate(ext.getTimePlanInfos());
                    }
                }
                return null;
            }
        });
    }

    /**
     * The helper is generic over the model type, so one null check serves all seven single-object
     * infos above.
     */
    private static <M> void saveIfPresent(DbSession session, Class<M> clazz, M model) {
        if (model != null) {
            session.dao(clazz).insertOrUpdate(model);
        }
    }
}
