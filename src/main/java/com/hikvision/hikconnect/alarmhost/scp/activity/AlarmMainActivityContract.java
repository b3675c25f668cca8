/*
 * Pairs the screen with its presenter: AlarmMainActivity implements View, and the presenter it
 * creates implements Presenter. The activity calls Presenter methods with the host serial and a
 * subsystem or zone index. The presenter answers through View methods that change the page state,
 * the subsystem and device lists, or the arm states, or that show failure toasts.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;

import java.util.List;

public class AlarmMainActivityContract {
    /**
     * AlarmMainActivity reads showPageState as 0 loading, 1 loaded, 2 failed. It treats
     * updateZoneGuardType's arguments as a zone index and the zone's new guard type.
     */
    interface View extends BaseContract.View {
        /**
         * 设置防区布撤防状态
         */
        void updateZoneGuardType(int zoneNum, int globalGuard);

        /**
         * 设置布撤防切换失败
         */
        void showSwitchFailed();

        /**
         * 显示加载状态
         */
        void showPageState(int state);

        /**
         * 设置无线设备
         *
         * @param wirelessDeviceList
         */
        void setWirelessDevices(List<WirelessDeviceWrapper> wirelessDeviceList);

        /**
         * 刷新列表
         */
        void refreshAdapter();

        /**
         * 结束刷新
         */
        void finishRefresh();

        /**
         * 显示错误信息
         *
         * @param errorCode
         */
        void showErrorToast(int errorCode);

        /**
         * 设置子系统列表
         *
         * @param subSystems
         */
        void setSubSystems(List<SubSystemInfo> subSystems,boolean refreshState);

        /**
         * 主机布撤防操作
         */
        void updateGuardType(int type);

        /**
         * 主机布撤防失败
         */
        void showGuardSwitchFailed();

        /**
         * 清除报警失败
         */
        void showDeleteAlarmFailed();
    }

    /**
     * AlarmMainActivity passes setSubSystemGuardType types 0, 1 and 2, and setZoneGuardType values
     * of 0 or 1. loadSubSystem's first flag asks for the full-page loading view; pull refresh
     * passes false and true.
     */
    interface Presenter extends BaseContract.Presenter {

        /**
         * 设置布撤防状态
         */
        void setZoneGuardType(String deviceSerial,int zoneId,int type);

        /**
         * 加载子系统信息
         */
        void loadSubSystem(String deviceSerial,int SubsysIdx,boolean showLoadingState,boolean refreshState);

        /**
         * 清除报警
         */
        void clearAlarm(String deviceSerial,int SubsysIdx);

        /**
         * 刷新无线设备
         *
         * @param deviceId
         * @param deviceType
         */
        void refreshWirelessDevice(int deviceId, int deviceType, List<WirelessDeviceWrapper> wirelessDevices);

        /**
         * 获取子系统列表
         */
        void loadSubSystemList(String deviceSerial,boolean refrefreshState);

        /**
         * 设置主机的布撤防状态
         */
        void setSubSystemGuardType(String deviceSerial,int subsyIndex,int type);

        /**
         * 触发无线讯响器声音
         */
        void triggerSiren(String deviceSerial, WirelessSirenInfo sirenInfo);

        /**
         * 控制有线中继
         */
        void controlRelay(String deviceSerial, int deviceId, RelayInfo relayInfo);
    }
}
