/*
 * Presents and saves the settings of one alarm-host zone. It loads the zone config either from the
 * hub singleton's cached zone list or from the device. It loads zone capabilities from
 * CapabilityManager or the device, and shows both in the view once both are present. Each edit
 * copies the config, applies one change, records a pendingOp code and calls setZoneConfig. Only
 * after the device accepts the save does the matching switch branch move the staged value from a
 * presenter field into zoneConfig and refresh the view. Arm and disarm requests go straight to the
 * repository and update the armed flag on success.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.constant.ZoneProperty;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanListResp;
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ExtDeviceLinkType;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.KeyZoneTriggerType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.RelatorType;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ZoneTriggerStatusType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a working zone config plus one field per editable value; each field is staged before a
 * save and written into zoneConfig only in setZoneConfig's success branch.
 */
public class DefendZoneSettingPresenter extends BasePresenter implements DefendZoneSettingContract.Presenter {

    DefendZoneSettingContract.View view;
    String deviceSerial;
    boolean armed;
    boolean stayAway;
    boolean chimeEnabled;
    boolean silentEnabled;
    boolean doubleKnock;
    int doubleKnockTime;
    /**
     * Trigger type picked in the last trigger-type sheet; case 15 writes it into either
     * newKeyZoneTriggerTypeCfg or keyZoneTriggerTypeCfg after a successful save.
     */
    private String pendingTriggerValue;
    /**
     * Zone status to apply after a save; set by changeZoneTriggerStatus, or by
     * changeKeyZoneTriggerType only when it fills in a default, and reset to null there otherwise.
     */
    private String pendingStatusValue;
    Context context;

    /**
     * 保存配置成功后要执行的操作类型（1-18）
     */
    int pendingOp;
    /**
     * Label shown as a toast after a channel link is saved in cases 3 and 4.
     */
    String relatedChanLabel;
    String zoneType;
    String zoneName;
    String detectorType;
    int checkTime;
    String chimeWarningType;
    String timeoutType;

    private int zoneId;
    String cameraSeq;
    int relatedChanNo;
    int timeout;
    int delayTime;
    /**
     * Working zone config shown by the view; edits are sent as copies of it and merged back only
     * after a save succeeds.
     */
    ZoneItemConfigInfo zoneConfig;
    private ZoneCapResp zoneCapResp;
    /**
     * Capability block chosen by getCap for this zone's attribute; stays null until both
     * capabilities and config are loaded.
     */
    ZoneCapInfo zoneCap;
    /**
     * When true, getZoneConfigFromHome asks the device for the config instead of searching the
     * hub's cached zone list.
     */
    private boolean capsCached = false;
    private int capLoadState = 0; // 0-未请求，1-加载中，2-加载完成，3-加载失败
    private boolean capLoadFailed = false; // 当前轮请求是否失败

    public DefendZoneSettingPresenter(DefendZoneSettingContract.View view, Context context, int zoneId, boolean isArm) {
        super(view);

        // -1 marks timeout, delayTime and relatedChanNo as unknown; processZoneConfig overwrites
        // them only when the config supplies a value, and case 2 copies timeout and delayTime back
        // only when they are not -1.
        this.timeout = -1;

        this.delayTime = -1;

        this.relatedChanNo = -1;

        // Device serial and cache flag come from the shared hub singleton at
        // construction time and are not re-read later.
        this.deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial();
        this.view = view;
        this.context = context;
        this.zoneId = zoneId;
        this.armed = isArm;
        this.capsCached = AxiomHubDataManager.getInstance().capsCached;
        // Each construction empties the hub's sub-system time list; SubSysTimeListener clears and
        // refills that same list when its response arrives.
        AxiomHubDataManager.getInstance().clearSubSysTimes();
    }

    public final void getZoneConfigFromHome() {
        if (capsCached) {
            // 直接从设备获取防区配置
            getZoneConfig();
            // The device path shows the config in getZoneConfig's onFinished, so nothing below
            // runs.
            return;
        }
        // Finds the cached entry whose Zone.id equals zoneId, stores the result of its copy() as
        // zoneConfig and derives the editing fields; the first match ends the loop, and without a
        // match zoneConfig keeps its previous value.
        for (ZoneItemConfigInfo zoneInfo : AxiomHubDataManager.getInstance().zoneList) {
            if (zoneInfo.Zone.id == zoneId) {
                zoneConfig = zoneInfo.copy();
                processZoneConfig();
                break;
            }
        }
        // capLoadState 1 means getZoneCap's request is still running; its onFinished then calls
        // getCap and shows the config, so showing here is skipped.
        if (zoneConfig != null && zoneConfig.Zone != null && capLoadState != 1) {
            zoneCap = getCap();
            view.showZoneConfig(zoneConfig.Zone, zoneCap);
            view.setDoorbellChecked(armed);
        }
    }

    /**
     * Copies values from zoneConfig.Zone into the editing fields; boolean and numeric fields keep
     * their previous value when the config holds null, while zoneName and zoneType are always
     * overwritten.
     */
    private void processZoneConfig() {
        // A detector serial is kept only when relateDetector is explicitly true; null or false
        // clears it, so saves built from this config carry none.
        if (zoneConfig.Zone.relateDetector == null || !zoneConfig.Zone.relateDetector) {
            zoneConfig.Zone.detectorSeq = null;
        }
        // Only the first linked channel is tracked; for example a list with channels 3 then 5
        // leaves relatedChanNo at 3.
        if(null != zoneConfig.Zone.RelatedChanList && zoneConfig.Zone.RelatedChanList.size() > 0) {
            cameraSeq = zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.cameraSeq;
            relatedChanNo = zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.relatedChan;
        }
        zoneName = zoneConfig.Zone.zoneName;
        if (null != zoneConfig.Zone.stayAwayEnabled) {
            stayAway = zoneConfig.Zone.stayAwayEnabled;
        }
        if (null != zoneConfig.Zone.chimeEnabled) {
            chimeEnabled = zoneConfig.Zone.chimeEnabled;
        }
        if (null != zoneConfig.Zone.silentEnabled) {
            silentEnabled = zoneConfig.Zone.silentEnabled;
        }
        if (null != zoneConfig.Zone.timeout) {
            timeout = zoneConfig.Zone.timeout;
        }
        if (null != zoneConfig.Zone.delayTime) {
            delayTime = zoneConfig.Zone.delayTime;
        }
        zoneType = zoneConfig.Zone.zoneType;
    }

    /**
     * 布防分区操作
     *
     */
    final void armZone() {
        // The waiting dialog is dismissed on every outcome; armed becomes true only after the
        // device confirms.
        view.showWaitingDialog();
        AlarmHostRepository.armZone(deviceSerial, zoneId).asyncRemote(new AxiomAsyncListener(view) {
            @Override
            public void onFailure(Throwable e) {
                handleError((BaseException) e);
            }

            @Override
            public void onError(Object exception) {
                handleError((BaseException) exception);
            }

            // Both failure callbacks cast their argument to BaseException and route it through the
            // base listener's onFailure, then dismiss the waiting dialog.
            private void handleError(BaseException e) {
                super.onFailure(e);
                view.dismissWaitingDialog();
            }

            @Override
            public void onSuccess(@Nullable Object o) {
                // armed is updated first, so later displays of the config pass the new state to
                // setDoorbellChecked.
                armed = true;
                view.dismissWaitingDialog();
                view.setDoorbellChecked(true);
                view.setHomeChecked(true);
            }
        });
    }

    /**
     * 撤防分区操作
     *
     */
    final void disarmZone() {
        view.showWaitingDialog();
        AlarmHostRepository.disarmZone(deviceSerial, zoneId).asyncRemote(new AxiomAsyncListener(view) {
            @Override
            public void onFailure(Throwable e) {
                handleError((BaseException) e);
            }

            @Override
            public void onError(Object exception) {
                handleError((BaseException) exception);
            }

            private void handleError(BaseException e) {
                super.onFailure(e);
                view.dismissWaitingDialog();
            }

            @Override
            public void onSuccess(@Nullable Object o) {
                view.dismissWaitingDialog();
                // Cleared only on confirmed success; a failed disarm leaves armed and the view as
                // they were.
                armed = false;
                view.setDoorbellChecked(false);
                view.setHomeChecked(true);
            }
        });
    }

    /**
     * 设置防区配置
     *
     * @param configInfo 请求
     */
    public final void setZoneConfig(final ZoneItemConfigInfo configInfo) {
        // configInfo is normally a copy of zoneConfig carrying one edit; zoneConfig itself changes
        // only in onSuccess, driven by pendingOp, so a failed save leaves local state and the view
        // unchanged.
        view.showWaitingDialog();
        if (TextUtils.isEmpty(configInfo.Zone.detectorSeq)) {
            //如果检测器序列号为空，则不把" DetectorSeq":" ",传过去
            configInfo.Zone.detectorSeq = null;
        }
        // 当联动设备序列号为空或者摄像头通道号为0时，清理联动
        if (configInfo.Zone.RelatedChanList != null && configInfo.Zone.RelatedChanList.size() > 0) {
            // For example a first entry with relatedChan 0 empties the whole list before sending,
            // even if other entries follow it.
            if (TextUtils.isEmpty(configInfo.Zone.RelatedChanList.get(0).RelatedChan.cameraSeq) || configInfo.Zone.RelatedChanList.get(0).RelatedChan.relatedChan == 0) {
                configInfo.Zone.RelatedChanList.clear();
            }
        }
        AlarmHostRepository.setZoneConfig(deviceSerial, zoneId, configInfo).asyncRemote(new AxiomAsyncListener(view) {
            @Override
            public void onFailure(Throwable e) {
                handleError((BaseException) e);
            }

            @Override
            public void onError(Object exception) {
                handleError((BaseException) exception);
            }

            private void handleError(BaseException e) {
                super.onFailure(e);
                view.dismissWaitingDialog();
            }

            @Override
            public void onSuccess(@Nullable Object o) {
                view.dismissWaitingDialog();
                // 保存成功后把改动同步到本地配置并刷新界面
                switch (pendingOp) {
                    // zoneName was staged by the caller before the save and is only now written
                    // into the local config.
                    case 1: // 防区名称
                        view.showRelatedZone(zoneName);
                        zoneConfig.Zone.zoneName = zoneName;
                        view.setHomeChecked(true);
                        break;
                    case 2: // 防区类型
                        view.showMessage(zoneType);
                        // isDoubleZoneChecked decides which trigger field is shown: the new
                        // trigger type with its status, or the key-zone trigger type.
                        if (view.isDoubleZoneChecked()) {
                            view.showDetailedMessage(zoneType, zoneConfig.Zone.newKeyZoneTriggerTypeCfg, zoneConfig.Zone.zoneStatusCfg);
                        } else {
                            view.showTitledMessage(zoneType, zoneConfig.Zone.keyZoneTriggerTypeCfg);
                        }
                        zoneConfig.Zone.zoneType = zoneType;
                        view.setDoorbellChecked(armed);
                        // A staged delay or timeout is copied back only when known and the new
                        // type uses it; e.g. switching to the TIMEOUT type with timeout 30 sets
                        // Zone.timeout to 30 and timeoutLimit to whether 30 is at most the
                        // capability maximum.
                        if (delayTime != -1 && TextUtils.equals(zoneType, ZoneType.DELAY.getValue())) {
                            zoneConfig.Zone.delayTime = delayTime;
                        }
                        if (timeout != -1 && TextUtils.equals(zoneType, ZoneType.TIMEOUT.getValue())) {
                            zoneConfig.Zone.timeout = timeout;
                            zoneConfig.Zone.timeoutLimit = timeout <= zoneCap.limitTimeout.getMax();
                        }
                        if (TextUtils.equals(zoneType, ZoneType.TIMEOUT.getValue()) && zoneCapResp.ZonesCap.timeoutType != null) {
                            view.showSerialNumber(zoneConfig.Zone.timeoutType);
                        } else {
                            view.finishPage();
                        }
                        // Each optional property row is toggled by whether zoneCap supports it for
                        // the new type; the chime warning type is shown only when chime is
                        // supported, currently enabled and listed in the capabilities.
                        view.setChimeChecked(ZoneProperty.supportProperty(zoneCap, zoneType, ZoneProperty.awayBypass));
                        boolean supportChimeProperty = ZoneProperty.supportProperty(zoneCap, zoneType, ZoneProperty.chime);
                        view.setOfflineChecked(supportChimeProperty);
                        if (supportChimeProperty && zoneConfig.Zone.chimeEnabled != null && zoneConfig.Zone.chimeEnabled && zoneCapResp.ZonesCap.chimeWarningType != null) {
                            view.showDeviceName(zoneConfig.Zone.chimeWarningType);
                        } else {
                            view.dismissDialog();
                        }
                        view.setKnockChecked(ZoneProperty.supportProperty(zoneCap, zoneType, ZoneProperty.silent));
                        // Redraws the whole zone with the new type and capabilities after the
                        // individual rows are set.
                        view.updateZoneConfig(zoneConfig.Zone, zoneCap);
                        view.setHomeChecked(true);
                        break;
                    case 3: // 修改已有的关联通道
                        // Case 3 edits the existing first entry in place; relator is device when
                        // the chosen camera serial equals the host's serial, app otherwise.
                        zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.relatedChan = relatedChanNo;
                        zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.cameraSeq = cameraSeq;
                        zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.relator = TextUtils.equals(cameraSeq, deviceSerial) ? RelatorType.device.name() : RelatorType.app.name();
                        view.showToast2(relatedChanLabel);
                        view.setHomeChecked(true);
                        break;
                    case 4: // 新增关联通道
                        // Case 4 replaces any existing list with a single new entry built from the
                        // staged channel number and camera serial.
                        List<RelatedChanListResp> relatedChanList = new ArrayList<>();
                        RelatedChanListResp relatedChanListItem = new RelatedChanListResp();
                        relatedChanListItem.RelatedChan = new RelatedChanResp();
                        relatedChanListItem.RelatedChan.relatedChan = relatedChanNo;
                        relatedChanListItem.RelatedChan.cameraSeq = cameraSeq;
                        // 根据 cameraSeq 是否等于设备序列号确定关联者是主机还是 App
                        relatedChanListItem.RelatedChan.relator = TextUtils.equals(cameraSeq, deviceSerial) ? RelatorType.device.name() : RelatorType.app.name();
                        relatedChanList.add(relatedChanListItem);
                        zoneConfig.Zone.RelatedChanList = relatedChanList;
                        view.showToast2(relatedChanLabel);
                        view.setHomeChecked(true);
                        break;
                    case 5: // 取消关联
                        // Case 5 also clears the hub singleton's record for this zone, so it
                        // agrees with the local config.
                        if (zoneConfig.Zone.RelatedChanList != null) zoneConfig.Zone.RelatedChanList.clear();
                        AxiomHubDataManager.getInstance().clearRelatedChan(zoneId);
                        view.showToast2(context.getString(R.string.not_link));
                        view.setHomeChecked(true);
                        break;
                    case 6:
                        zoneConfig.Zone.stayAwayEnabled = stayAway;
                        view.setDoubleZoneChecked(stayAway);
                        view.setHomeChecked(true);
                        break;
                    case 7:
                        zoneConfig.Zone.chimeEnabled = chimeEnabled;
                        view.setDoubleKnockChecked(chimeEnabled);
                        view.setHomeChecked(true);
                        if (chimeEnabled && zoneCapResp.ZonesCap.chimeWarningType != null) {
                            view.showDeviceName(zoneConfig.Zone.chimeWarningType);
                        } else {
                            view.dismissDialog();
                        }
                        break;
                    case 8:
                        zoneConfig.Zone.silentEnabled = silentEnabled;
                        view.setSilentChecked(silentEnabled);
                        view.setHomeChecked(true);
                        break;
                    case 9:
                        // Case 9 drops the zone and its status from the hub singleton and, unlike
                        // the other branches that call it, passes false to setHomeChecked.
                        AxiomHubDataManager.getInstance().removeZone(zoneId);
                        AxiomHubDataManager.getInstance().removeZoneStatus(zoneId);
                        view.setHomeChecked(false);
                        break;
                    case 10:
                        zoneConfig.Zone.detectorType = detectorType;
                        view.showDefendType(detectorType);
                        view.setHomeChecked(true);
                        break;
                    case 11:
                        zoneConfig.Zone.checkTime = checkTime;
                        view.showDetectorType(checkTime);
                        view.setHomeChecked(true);
                        break;
                    case 12:
                        zoneConfig.Zone.chimeWarningType = chimeWarningType;
                        view.showDeviceName(chimeWarningType);
                        view.setHomeChecked(true);
                        break;
                    case 13:
                        zoneConfig.Zone.timeoutType = timeoutType;
                        view.showSerialNumber(timeoutType);
                        view.setHomeChecked(true);
                        break;
                    case 14: // 重新加载防区配置
                        // Reloads from the device or from the hub list, depending on capsCached.
                        getZoneConfigFromHome();
                        break;
                    case 15: // 触发类型
                        // The staged trigger goes to the field matching the current toggle; a
                        // staged status is applied only for the ZoneStatus trigger and only when
                        // changeKeyZoneTriggerType filled in a default.
                        if (view.isDoubleZoneChecked()) {
                            zoneConfig.Zone.newKeyZoneTriggerTypeCfg = pendingTriggerValue;
                            if (ZoneTriggerStatusType.ZoneStatus.getValue().equals(pendingTriggerValue)
                                    && !TextUtils.isEmpty(pendingStatusValue)) {
                                zoneConfig.Zone.zoneStatusCfg = pendingStatusValue;
                            }
                            view.showDetailedMessage(zoneType, zoneConfig.Zone.newKeyZoneTriggerTypeCfg, zoneConfig.Zone.zoneStatusCfg);
                        } else {
                            zoneConfig.Zone.keyZoneTriggerTypeCfg = pendingTriggerValue;
                            view.showTitledMessage(zoneType, zoneConfig.Zone.keyZoneTriggerTypeCfg);
                        }
                        break;
                    case 16:
                        // Like cases 14, 15, 17 and 18, this branch does not call setHomeChecked.
                        zoneConfig.Zone.doubleKnockEnabled = doubleKnock;
                        view.setBypassChecked(doubleKnock);
                        break;
                    case 17:
                        zoneConfig.Zone.doubleKnockTime = doubleKnockTime;
                        view.showZoneType(doubleKnockTime);
                        break;
                    case 18: // 触发状态
                        zoneConfig.Zone.zoneStatusCfg = pendingStatusValue;
                        view.showDetailedMessage(zoneType, zoneConfig.Zone.newKeyZoneTriggerTypeCfg, zoneConfig.Zone.zoneStatusCfg);
                        break;
                }
            }
        });
    }

    public final void showSaveDefendZoneType() {
        // changeDoubleTriggerDefend treats 0 as SecondTriggerDisarm and any other value as
        // TriggerArm, which matches the order the items are added below.
        ActionSheetDialog.OnSheetItemClickListener defendActionSheetItemClick = type -> changeDoubleTriggerDefend(type);
        ActionSheetDialog dialog = new ActionSheetDialog(context).build().setTitle(R.string.key_zone_trigger_type);
        dialog.addItem(context.getString(KeyZoneTriggerType.SecondTriggerDisarm.getResId()), defendActionSheetItemClick);
        dialog.addItem(context.getString(KeyZoneTriggerType.TriggerArm.getResId()), defendActionSheetItemClick);
        dialog.show();
    }

    /**
     * 切换钥匙防区触发类型
     */
    private void changeDoubleTriggerDefend(int item) {
        // 副本 Config
        ZoneItemConfigInfo tmpConfig = zoneConfig.copy();
        // Only keyZoneTriggerTypeCfg changes on the copy; zoneConfig keeps its old value until
        // case 15 runs after a successful save.
        if (item == 0) {
            pendingTriggerValue = KeyZoneTriggerType.SecondTriggerDisarm.getValue();
        } else {
            pendingTriggerValue = KeyZoneTriggerType.TriggerArm.getValue();
        }
        tmpConfig.Zone.keyZoneTriggerTypeCfg = pendingTriggerValue;
        // 保存成功后更新触发类型
        pendingOp = 15;
        setZoneConfig(tmpConfig);
    }

    public final void showChangeKeyZoneTriggerTypeDialog() {
        ActionSheetDialog.OnSheetItemClickListener typeActionSheetItemClick = type -> changeKeyZoneTriggerType(type);
        ActionSheetDialog dialog = new ActionSheetDialog(context).build().setTitle(R.string.key_zone_trigger_type);
        dialog.addItem(context.getString(ZoneTriggerStatusType.TriggerTimes.getResId()), typeActionSheetItemClick);
        dialog.addItem(context.getString(ZoneTriggerStatusType.ZoneStatus.getResId()), typeActionSheetItemClick);
        dialog.show();
    }

    /**
     * 修改部件触发类型（次数，还是触发状态）
     */
    private void changeKeyZoneTriggerType(int item) {
        // 副本 Config
        ZoneItemConfigInfo tmpConfig = zoneConfig.copy();
        if (item == 0) {
            pendingTriggerValue = ZoneTriggerStatusType.TriggerTimes.getValue();
        } else {
            pendingTriggerValue = ZoneTriggerStatusType.ZoneStatus.getValue();
        }
        tmpConfig.Zone.newKeyZoneTriggerTypeCfg = pendingTriggerValue;
        // Reset first, so a status staged by an earlier change is not applied by case 15.
        pendingStatusValue = null;
        // Choosing ZoneStatus while no status is set puts TriggerArm into both the request and
        // pendingStatusValue, so case 15 stores the same default after the save; otherwise the
        // existing status is kept.
        if (ZoneTriggerStatusType.ZoneStatus.getValue().equals(pendingTriggerValue) && TextUtils.isEmpty(tmpConfig.Zone.zoneStatusCfg)) {
            tmpConfig.Zone.zoneStatusCfg = ZoneTriggerStatusType.TriggerArm.getValue();
            pendingStatusValue = ZoneTriggerStatusType.TriggerArm.getValue();
        }
        // 保存成功后更新触发类型
        pendingOp = 15;
        setZoneConfig(tmpConfig);
    }

    public final void showActivationDialog() {
        // changeZoneTriggerStatus treats 0 as TriggerArm and any other value as TriggerDisArm, in
        // the order the items are added.
        ActionSheetDialog.OnSheetItemClickListener zoneTriggerSatusDialogItemClick = type -> changeZoneTriggerStatus(type);
        ActionSheetDialog dialog = new ActionSheetDialog(context).build().setTitle(R.string.key_zone_trigger_type);
        dialog.addItem(context.getString(ZoneTriggerStatusType.TriggerArm.getResId()), zoneTriggerSatusDialogItemClick);
        dialog.addItem(context.getString(ZoneTriggerStatusType.TriggerDisArm.getResId()), zoneTriggerSatusDialogItemClick);
        dialog.show();
    }

    /**
     * 修改部件触发状态（布防或者撤防）
     */
    private void changeZoneTriggerStatus(int item) {
        // 副本 Config
        ZoneItemConfigInfo tmpConfig = zoneConfig.copy();
        if (item == 0) {
            pendingStatusValue = ZoneTriggerStatusType.TriggerArm.getValue();
        } else {
            pendingStatusValue = ZoneTriggerStatusType.TriggerDisArm.getValue();
        }
        // Case 18 later stores this value without any further check and redraws with the current
        // trigger type.
        tmpConfig.Zone.zoneStatusCfg = pendingStatusValue;
        // 保存成功后更新触发状态
        pendingOp = 18;
        setZoneConfig(tmpConfig);
    }

    /**
     * 获取防区能力
     */
    public final void getZoneCap() {
        // Capabilities cached per device serial in CapabilityManager are reused, and the method
        // returns without a request when present; otherwise it fetches them and stores the
        // response back on success.
        zoneCapResp = CapabilityManager.getInstance().getZoneCap(deviceSerial);
        capLoadState = 2;
        if (zoneCapResp != null) return;
        capLoadFailed = false;
        // State 1 tells getZoneConfigFromHome to leave displaying to onFinished below.
        capLoadState = 1;
        view.showWaitingDialog();
        AlarmHostRepository.getZoneCap(deviceSerial).asyncRemote(new AxiomAsyncListener(view, true) {

            @Override
            public void onSuccess(@Nullable Object o) {
                ZoneCapResp capResp = (ZoneCapResp) o;
                capLoadState = 2;
                zoneCapResp = capResp;
                CapabilityManager.getInstance().setZoneCap(deviceSerial, zoneCapResp);
            }

            @Override
            public void onFailure(Throwable e) {
                handleError((BaseException) e);
            }

            @Override
            public void onError(Object iSupportAPIError) {
                handleError((BaseException) iSupportAPIError);
            }

            // Failure is recorded in capLoadFailed, which onFinished reads, and in capLoadState 3.
            private void handleError(BaseException baseException) {
                capLoadFailed = true;
                capLoadState = 3;
                super.onFailure(baseException);
            }

            @Override
            public void onFinished() {
                view.dismissWaitingDialog();
                // On failure the view shows the load-failed state and nothing is displayed.
                if (capLoadFailed) {
                    view.showLoadFailed();
                    return;
                }
                zoneCap = getCap();
                // zoneConfig.Zone is read only when zoneCap is non-null, and getCap returns
                // non-null only when zoneConfig and its Zone are set, so a config still loading is
                // never touched here.
                if (zoneCap != null && zoneConfig.Zone != null) {
                    view.showZoneConfig(zoneConfig.Zone, zoneCap);
                    view.setDoorbellChecked(armed);
                }
            }

        });
    }

    /**
     * Picks the capability block by Zone.zoneAttrib: wired zones get WiredZonesCap, any other
     * value ZonesCap; returns null while capabilities or config are missing.
     */
    final ZoneCapInfo getCap() {
        if (zoneCapResp != null && zoneConfig != null && zoneConfig.Zone != null) {
            if (TextUtils.equals(zoneConfig.Zone.zoneAttrib, ExtDeviceLinkType.wired.name())) {
                // Copies the top-level SupportedDoubleZoneNos into the wired block so callers
                // reading only the returned ZoneCapInfo see it; this writes into zoneCapResp on
                // each call.
                if (zoneCapResp.SupportedDoubleZoneNos != null) {
                    zoneCapResp.WiredZonesCap.SupportedDoubleZoneNos = zoneCapResp.SupportedDoubleZoneNos;
                }
                return zoneCapResp.WiredZonesCap;
            } else if (TextUtils.equals(zoneConfig.Zone.zoneAttrib, ExtDeviceLinkType.wireless.name())) {
                return zoneCapResp.ZonesCap;
            } else {
                return zoneCapResp.ZonesCap;
            }
        }
        return null;
    }

    /**
     * 获取 防区设置详情
     */
    private void getZoneConfig() {
        // Resets the failure flag for this round; unlike getZoneCap it leaves capLoadState
        // untouched.
        capLoadFailed = false;
        view.showWaitingDialog();
        AlarmHostRepository.getZoneConfig(deviceSerial, zoneId).asyncRemote(new AxiomAsyncListener(view, true) {
            @Override
            public void onSuccess(@Nullable Object ret) {
                ZoneItemConfigInfo configInfo = (ZoneItemConfigInfo) ret;
                // Takes the device's response as zoneConfig without calling copy(), unlike the
                // cached-list path.
                zoneConfig = configInfo;
                processZoneConfig();
            }

            @Override
            public void onFailure(@NonNull Throwable e) {
                handleError((BaseException) e);
            }

            @Override
            public void onError(@NonNull Object iSupportAPIError) {
                handleError((BaseException) iSupportAPIError);
            }

            private void handleError(@NonNull BaseException baseException) {
                capLoadFailed = true;
                super.onFailure(baseException);
            }

            @Override
            public void onFinished() {
                view.dismissWaitingDialog();
                if (capLoadFailed) {
                    view.showLoadFailed();
                    return;
                }
                // If capabilities are still loading, getCap returns null here and getZoneCap's
                // onFinished shows the config once they arrive.
                zoneCap = getCap();
                if (zoneCap != null && zoneConfig.Zone != null) {
                    view.showZoneConfig(zoneConfig.Zone, zoneCap);
                    view.setDoorbellChecked(armed);
                }
            }
        });
    }

}
