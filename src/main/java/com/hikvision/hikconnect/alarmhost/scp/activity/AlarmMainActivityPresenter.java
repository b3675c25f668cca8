/*
 * Presenter for the alarm-host main screen: it turns view actions into alarm-host requests and
 * reports the outcome back through AlarmMainActivityContract.View. Sub-system loading, guard-type
 * switching and alarm clearing use IAlarmHostBiz observables, while the wireless peripheral list,
 * siren and relay commands go through AlarmHostRepository async listeners. Each request first
 * shows a waiting dialog (except silent refreshes) and every outcome path dismisses or finishes
 * it. buildDeviceList flattens a WirelessInfo into the ordered list that the view displays, and
 * refreshWirelessDevice edits that same list in place after a deletion.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RemoteControlInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessOutputInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessRepeaterInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public class AlarmMainActivityPresenter extends BasePresenter implements AlarmMainActivityContract.Presenter {
    /**
     * Kept here as the contract type so callbacks can call the screen's own methods; the same
     * object is also handed to the base class.
     */
    private AlarmMainActivityContract.View view;
    /**
     * Created once per presenter and reused for every sub-system, guard and alarm request below.
     */
    private IAlarmHostBiz alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);

    public AlarmMainActivityPresenter(AlarmMainActivityContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    public final void loadSubSystem(String deviceSerial, int subSystemId, boolean isRefresh, boolean showLoading) {
        // 下拉刷新不显示loading
        if (showLoading) {
            view.showWaitingDialog();
        }
        // Page state is 0 before a refresh request, 1 after it succeeds and 2 after it fails; a
        // non-refresh load passes -1 at every stage.
        view.showPageState(isRefresh ? 0 : -1);
        final boolean finalIsRefresh = isRefresh;
        final boolean finalShowLoading = showLoading;
        subscribeOnMainThread(alarmHostBiz.getSubSystem(deviceSerial, subSystemId), new DefaultObserver<List<SubSystemInfo>>() {
            @Override
            public void onNext(List<SubSystemInfo> subSystemInfos) {
                view.showPageState(finalIsRefresh ? 1 : -1);
                // A silent load (showLoading false) came from pull-to-refresh, so the refresh
                // indicator is stopped here instead of the dialog.
                if (!finalShowLoading) {
                    view.finishRefresh();
                }
                // The showLoading flag goes along with the list, since this success path does not
                // dismiss the waiting dialog itself.
                view.setSubSystems(subSystemInfos, finalShowLoading);
            }

            @Override
            public void onError(Throwable e) {
                // Only one indicator was started, so only that one is stopped: the dialog for a
                // loud load, the refresh header for a silent one.
                if (finalShowLoading) {
                    view.dismissWaitingDialog();
                } else {
                    view.finishRefresh();
                }
                view.showPageState(finalIsRefresh ? 2 : -1);
            }


            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public final void setSubSystemGuardType(String deviceSerail, int subSystemId, final int guardType) {
        view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.setSubSystemStatus(deviceSerail, subSystemId, guardType), new DefaultObserver<Unit>() {
            @Override
            public void onNext(Unit o) {
                // The new guard type reaches the view only after the device accepts it; the dialog
                // stays up until onComplete.
                view.updateGuardType(guardType);
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.showGuardSwitchFailed();
            }

            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }
        });
    }

    @Override
    public final void clearAlarm(String deviceSerial, int subSystemId) {
        view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.subSystemDelAlarm(deviceSerial, subSystemId), new DefaultObserver<Unit>() {
            // Nothing to show per item; the dialog is closed on completion and a failure gets its
            // own message.
            @Override
            public void onNext(Unit o) {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.showDeleteAlarmFailed();
            }

            @Override
            public void onComplete() {
                view.dismissWaitingDialog();
            }
        });
    }

    @Override
    public final void setZoneGuardType(String deviceSerial, final int zoneId, final int defendType) {
        this.view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.setDefendType(deviceSerial, zoneId, defendType), new DefaultObserver<Unit>() {
            @Override
            public void onNext(Unit o) {
                // Unlike the sub-system guard switch, this call closes the dialog on the first
                // result instead of on completion.
                view.dismissWaitingDialog();
                view.updateZoneGuardType(zoneId, defendType);
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.showSwitchFailed();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public final void loadSubSystemList(String deviceSerial, boolean dontShowDialog) {
        if (!dontShowDialog) {
            view.showWaitingDialog();
        }
        //报警主机外设信息
        AlarmHostRepository.getWirelessInfo(deviceSerial).asyncRemote(new AsyncListener<WirelessInfo, BaseException>() {
            @Override
            public void onError(BaseException e) {
                super.onError(e);
                view.dismissWaitingDialog();
                if (view != null) {
                    view.finishRefresh();
                    view.showErrorToast(e.getErrorCode());
                }
            }

            @Override
            public void onResult(final WirelessInfo wirelessInfo, From from) {
                view.dismissWaitingDialog();
                // A null result leaves the current list untouched.
                if (wirelessInfo != null) {
                    List<WirelessDeviceWrapper> wirelessDeviceList = buildDeviceList(wirelessInfo);
                    if (view != null) {
                        view.finishRefresh();
                        view.setWirelessDevices(wirelessDeviceList);
                    }
                }
            }
        });
    }

    /**
     * 根据删除数据刷新列表
     */
    @Override
    public final void refreshWirelessDevice(int deleteId, int type, List<WirelessDeviceWrapper> mWirelessDeviceList) {
        // The list is changed in place through its iterator, so it must support removal; removed
        // rows vanish once refreshAdapter runs.
        if (mWirelessDeviceList == null) {
            return;
        }
        Iterator<WirelessDeviceWrapper> iterator = mWirelessDeviceList.iterator();
        while (iterator.hasNext()) {
            WirelessDeviceWrapper wirelessDevice = iterator.next();
            // For type 3 both the module with deleteId and every type-6 row whose parent id is
            // deleteId are dropped, e.g. deleting module 2 also drops its rows with parent 2.
            if (type == 3) { // 无线输出模块需要删除子设备的无线输出模块信息
                if (wirelessDevice.getDeviceType().getType() == 3 && wirelessDevice.getDeviceId() == deleteId) {
                    iterator.remove();
                } else if (wirelessDevice.getDeviceType().getType() == 6 && wirelessDevice.getParentId() == deleteId) {
                    iterator.remove();
                }
            } else if (wirelessDevice.getDeviceType().getType() == type && deleteId == wirelessDevice.getDeviceId()) {
                iterator.remove();
            }
        }
        view.refreshAdapter();
    }

    @Override
    public final void triggerSiren(String deviceSerial, final WirelessSirenInfo sirenInfo) {
        view.showWaitingDialog();
        // Flips the switch: enable 0 becomes 1 and 1 becomes 0.
        final int newEnable = (sirenInfo.getEnable() + 1) % 2;
        AlarmHostRepository.operateSiren(deviceSerial, sirenInfo.getDevId(), newEnable)
                .asyncRemote(new AsyncListener<Null, BaseException>() {
                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        view.dismissWaitingDialog();
                        // Only AlarmHostException errors raise a toast; other failures just close
                        // the dialog.
                        if (e instanceof AlarmHostException && view != null) {
                            view.showErrorToast(e.getErrorCode());
                        }
                    }

                    @Override
                    public void onResult(Null result, From from) {
                        view.dismissWaitingDialog();
                        // The local model changes only after the device confirms, so a failure
                        // leaves the shown state as it was.
                        sirenInfo.setEnable(newEnable);
                        view.refreshAdapter();
                    }
                });
    }

    @Override
    public final void controlRelay(String deviceSerial, final int moduleId, final RelayInfo relayInfo) {
        view.showWaitingDialog();
        // Same toggle as the siren: (enable + 1) % 2 turns 1 into 0 and 0 into 1.
        final int newEnable = (relayInfo.getEnable() + 1) % 2;
        AlarmHostRepository.operateRelay(deviceSerial, moduleId, relayInfo.getId(), newEnable)
                .asyncRemote(new AsyncListener<Null, BaseException>() {
                    @Override
                    public void onError(BaseException e) {
                        super.onError(e);
                        view.dismissWaitingDialog();
                        if (e instanceof AlarmHostException && view != null) {
                            view.showErrorToast(e.getErrorCode());
                        }
                    }

                    @Override
                    public void onResult(Null result, From from) {
                        view.dismissWaitingDialog();
                        // The relay object already in the displayed list is updated, so refreshing
                        // the adapter is enough to redraw it.
                        relayInfo.setEnable(newEnable);
                        view.refreshAdapter();
                    }
                });
    }

    /**
     * 构建无线列表
     * 步骤：
     * 1、添加无线遥控
     * 2、添加输出模块
     * 3、添加输出模块的触发器
     * 4、添加中继器
     * 5、添加声光报警器
     */
    public static List<WirelessDeviceWrapper> buildDeviceList(WirelessInfo wireless) {
        // The order of appends is the display order; each output module is followed right away by
        // its own trigger rows.
        List<WirelessDeviceWrapper> list = new ArrayList<>();

        // step 1
        if (wireless.getRemoteControlInfoList() != null) {
            for (RemoteControlInfo remoteControlInfo : wireless.getRemoteControlInfoList()) {
                WirelessDeviceWrapper remoteControl
                        = new WirelessDeviceWrapper(ExtDeviceType.RemoteControl, remoteControlInfo);
                list.add(remoteControl);
            }
        }

        // step 2、step 3
        for (WirelessOutputInfo wirelessOutputInfo : wireless.getWirelessOutputInfoList()) {
            WirelessDeviceWrapper outputModule
                    = new WirelessDeviceWrapper(ExtDeviceType.OutputModule, wirelessOutputInfo);
            list.add(outputModule);

            if (wirelessOutputInfo.getRelayInfoList() != null) {
                for (RelayInfo relayInfo : wirelessOutputInfo.getRelayInfoList()) {
                    WirelessDeviceWrapper trigger
                            = new WirelessDeviceWrapper(ExtDeviceType.Trigger, relayInfo, wirelessOutputInfo.getDevId());
                    list.add(trigger);
                }
            }
        }

        // step 4
        if (wireless.getWirelessRepeaterInfoList() != null) {
            for (WirelessRepeaterInfo repeaterInfo : wireless.getWirelessRepeaterInfoList()) {
                WirelessDeviceWrapper relay = new WirelessDeviceWrapper(ExtDeviceType.Repeaters, repeaterInfo);
                list.add(relay);
            }
        }

        // step 5
        if (wireless.getWirelessSirenInfoList() != null) {
            for (WirelessSirenInfo sirenInfo : wireless.getWirelessSirenInfoList()) {
                WirelessDeviceWrapper siren = new WirelessDeviceWrapper(ExtDeviceType.RadioAlarm, sirenInfo);
                list.add(siren);
            }
        }

        return list;
    }
}
