/*
 * Removes everything stored locally for one device serial across thirteen record types, using a
 * session opened on the device-encrypted database component. deleteDeviceData is marked with
 * transaction = true. For each type it selects the rows whose deviceSerial field equals the
 * argument and passes that result to the same type's delete.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.DeviceOperateDataSource;
import com.ys.devicemgr.data.db.DeviceEncryptDbComponent;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo;
import com.ys.devicemgr.model.filter.CloudInfo;
import com.ys.devicemgr.model.filter.DeviceConnectionInfo;
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo;
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceWifiInfo;
import com.ys.devicemgr.model.filter.KmsInfo;
import com.ys.devicemgr.model.filter.P2pInfoGroup;
import com.ys.devicemgr.model.filter.SwitchStatusInfo;
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.compiler.annotations.DbHandle;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmSession;

public class DeviceOperateLocalDataSource extends DbDataSource implements DeviceOperateDataSource {

    public DeviceOperateLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        // Uses DeviceEncryptDbComponent rather than the UserEncryptDbComponent used by
        // DeviceLocalDataSource, so only records held through that component are affected here.
        return new RealmSession(new DeviceEncryptDbComponent());
    }

    /**
     * Every type is filtered on the same deviceSerial field name, so any record type added to this
     * list needs a field with exactly that name for its query to match.
     */
    @DbHandle(transaction = true)
    public final void deleteDeviceData(String deviceSerial) {
        // 依次删除设备数据
        getDbSession().dao(DeviceInfo.class).delete(getDbSession().dao(DeviceInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        // Camera records are selected by serial alone, so the rows for every camera of the device
        // are removed, not just one.
        getDbSession().dao(CameraInfo.class).delete(getDbSession().dao(CameraInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        // Time plans, and the no-disturb and cloud records on the next lines, are removed the same
        // way, keyed only by serial.
        getDbSession().dao(TimePlanInfo.class).delete(getDbSession().dao(TimePlanInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(AlarmNodisturbInfo.class).delete(getDbSession().dao(AlarmNodisturbInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(CloudInfo.class).delete(getDbSession().dao(CloudInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(DeviceConnectionInfo.class).delete(getDbSession().dao(DeviceConnectionInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(DeviceHiddnsInfo.class).delete(getDbSession().dao(DeviceHiddnsInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(DeviceStatusExtInfo.class).delete(getDbSession().dao(DeviceStatusExtInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        // DeviceStatusExtInfo and DeviceStatusInfo are separate types, and each needs its own
        // select and delete.
        getDbSession().dao(DeviceStatusInfo.class).delete(getDbSession().dao(DeviceStatusInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(DeviceWifiInfo.class).delete(getDbSession().dao(DeviceWifiInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(KmsInfo.class).delete(getDbSession().dao(KmsInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        getDbSession().dao(P2pInfoGroup.class).delete(getDbSession().dao(P2pInfoGroup.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
        // As in every step, the session and DAO are fetched again through getDbSession(), and the
        // select result is passed straight to delete.
        getDbSession().dao(SwitchStatusInfo.class).delete(getDbSession().dao(SwitchStatusInfo.class).select(new Query().equalTo("deviceSerial", deviceSerial)));
    }
}
