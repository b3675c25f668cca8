/*
 * Screen for viewing and editing one alarm-hub zone. It reads the zone id, signal level and bypass
 * flag from the launching Intent and hands them to a DefendZoneSettingPresenter, which then loads
 * the zone capability and configuration. The presenter calls back into the view methods here,
 * chiefly showZoneConfig, which shows or hides each row according to the capability object and
 * fills it from the configuration. Edits flow back the other way: a click, picker, dialog or
 * child-screen result copies presenter.zoneConfig, changes one field, sets presenter.pendingOp and
 * a matching presenter field, then calls setZoneConfig. The activity reads and writes presenter
 * fields directly, so the two objects share that state.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.constant.SignalLevel;
import com.hikvision.hikconnect.alarmhost.axiom.constant.ZoneProperty;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.axiom2.http.bean.CheckTimeListItem;
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanListResp;
import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChimeTypeEnum;
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ExtDeviceLinkType;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.KeyZoneTriggerType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.RelatorType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.TimeoutTypeEnum;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ZoneTriggerStatusType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Implements both the click listener for every interactive row and the presenter's view contract,
 * so the presenter drives all display changes through the overridden methods below.
 */
public class DefendZoneSettingActivity extends BaseAxiomActivity implements View.OnClickListener,
        DefendZoneSettingContract.View {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.sl_content)
    ScrollView mSlcontent;

    @BindView(R.id.device_info_layout)
    LinearLayout mLyDevice;

    @BindView(R.id.tv_defend)
    TextView mTvDefend;

    @BindView(R.id.iv_device_arrow)
    ImageView mIvDeviceArrow;

    @BindView(R.id.ly_serial)
    GroupLayout mLySerial;

    @BindView(R.id.tv_serial)
    TextView mTvSerial;

    @BindView(R.id.ly_detector)
    LinearLayout mLyDetectorType;

    @BindView(R.id.tv_detector_type)
    TextView mTvDetectorType;

    @BindView(R.id.ly_chime_type)
    LinearLayout mLyChimeType;

    @BindView(R.id.tv_chime_type)
    TextView mTvChimeType;

    @BindView(R.id.ly_defend_type_layout)
    LinearLayout mLyDefendType;

    @BindView(R.id.tv_defend_type)
    TextView mTvDefendType;

    @BindView(R.id.ly_connect_ipc)
    LinearLayout mLyConnect;

    @BindView(R.id.gl_connect)
    GroupLayout mGlConnect;

    @BindView(R.id.ly_over_time_type_layout)
    LinearLayout mLyAlarmType;

    @BindView(R.id.tv_alarm_type)
    TextView mTvAlarmType;

    @BindView(R.id.ly_delay_time)
    LinearLayout mLyDelayTime;

    @BindView(R.id.tv_delay_time)
    TextView mTvDelayTime;

    @BindView(R.id.gl_home)
    GroupLayout mGlHome;

    @BindView(R.id.tv_ipc)
    TextView mTvIpc;

    @BindView(R.id.gl_doorbell)
    GroupLayout mGlDoorbell;

    @BindView(R.id.delete_btn)
    TextView mTvDelete;

    @BindView(R.id.iv_home_bypass)
    ImageView mIvBypass;

    @BindView(R.id.ly_connect_status)
    TextView mTvConnectStatus;

    @BindView(R.id.gl_silent)
    GroupLayout mGlSilent;

    @BindView(R.id.iv_door_bell)
    ImageView mIvDoorbell;

    @BindView(R.id.iv_signal)
    ImageView mIvSignal;

    @BindView(R.id.iv_defend_silent)
    ImageView mIvSilent;

    @BindView(R.id.ly_home_content)
    LinearLayout mLyHoneContent;

    @BindView(R.id.ly_door_content)
    LinearLayout mLyDoorContent;

    @BindView(R.id.ly_silent_content)
    LinearLayout mLySilentContent;

    @BindView(R.id.ly_signal)
    LinearLayout mLySignal;

    @BindView(R.id.keyZoneTriggerTypeTv)
    TextView mKeyZoneTriggerTypeTv;

    @BindView(R.id.keyZoneTriggerTypeGl)
    LinearLayout mKeyZoneTriggerTypeGl;

    @BindView(R.id.keyZoneTriggerStatusTypeTv)
    TextView mKeyZoneTriggerStatusTypeTv;

    @BindView(R.id.keyZoneTriggerStatusTypeGl)
    LinearLayout mKeyZoneTriggerStatusTypeGl;

    @BindView(R.id.doubleZoneSwitchLl)
    LinearLayout mDoubleZoneSwitchLl;

    @BindView(R.id.doubleZoneSwitchIv)
    ImageView mDoubleZoneSwitchIv;

    @BindView(R.id.relatedZoneNoTitleTv)
    TextView mRelatedZoneNoTitleTv;

    @BindView(R.id.relatedZoneNoTv)
    TextView mRelatedZoneNoTv;

    @BindView(R.id.relatedZoneNoLl)
    LinearLayout mRelatedZoneNoLl;

    @BindView(R.id.doubleZoneGl)
    GroupLayout mDoubleZoneGl;

    @BindView(R.id.rl_load)
    RelativeLayout mRlyLoad;

    @BindView(R.id.ly_zone_bypass)
    LinearLayout mLyZoneBypass;

    @BindView(R.id.iv_bypass)
    ImageView mIvZoneBypass;

    @BindView(R.id.tv_loading_fail)
    TextView mTvLoadFail;

    @BindView(R.id.ly_offline_time)
    LinearLayout mLyOfflineTime;

    @BindView(R.id.tv_offline_time)
    TextView mTvOfflineTime;

    @BindView(R.id.ly_double_knock)
    GroupLayout mLyDoubleKnock;

    @BindView(R.id.iv_double_knock)
    ImageView mIvDoubleKnockSwitch;

    @BindView(R.id.tv_double_knock_time)
    TextView mTvDoubleKnockTime;

    @BindView(R.id.ly_double_knock_time)
    LinearLayout mLyDoubleKnockTime;

    @BindView(R.id.tv_double_knock_time_tip)
    TextView mTvDoubleKnockTimeTip;

    @BindView(R.id.tv_on_home)
    TextView mTvHomeTip;

    @BindView(R.id.tv_doorbell)
    TextView mTvDoorbellTip;

    @BindView(R.id.tv_silent_tip)
    TextView mTvSilentTip;

    /**
     * Built lazily on the first tap of the timeout-type row and kept for later taps, so its item
     * list is fixed by the capability seen at that first tap.
     */
    private ActionSheetDialog overTimeTypeDialog;
    /**
     * Built lazily on the first tap of the chime-type row; like overTimeTypeDialog, it is reused
     * afterwards without rebuilding its items.
     */
    private ActionSheetDialog chimeTypeDialog;
    /**
     * Created on the first showDeleteDialog call and shown again on later calls.
     */
    private AlertDialog deleteDialog;
    /**
     * Hub serial taken from AxiomHubDataManager in onCreate; it decides whether the serial row of
     * a wireless zone is shown.
     */
    private String deviceSerial;
    /**
     * Read once when the activity object is constructed; onRetryClick uses it to decide whether to
     * reload the configuration as well as the capability.
     */
    private boolean autoRefresh = AxiomHubDataManager.getInstance().autoRefresh;
    DefendZoneSettingPresenter presenter;
    /**
     * Signal strength passed in by the caller, or -1 when the extra is absent; any negative value
     * hides the signal row for wireless zones.
     */
    private int signalLevel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the activity is fixed to portrait from
        // its first layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defend_zone_setting);
        // Must follow setContentView: ButterKnife fills the @BindView fields from the inflated
        // layout, and every view access below needs them non-null.
        ButterKnife.bind(this);

        // A missing zone-id extra gives zone 0, which is passed to the presenter like any other
        // id.
        int zoneId = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 0);
        signalLevel = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_SIGNAL", -1);
        deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial();
        boolean isByPass = getIntent().getBooleanExtra("com.hikvision.hikconnectEXTRA_BY_PASS", false);
        // The activity is passed twice, once as context and once as the view the presenter calls
        // back.
        presenter = new DefendZoneSettingPresenter(this, this, zoneId, isByPass);
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton();
        // The detector-type row gets its listener later in showZoneConfig, and only for wired
        // zones, so it is not registered here.
        mLyDevice.setOnClickListener(this);
        mLyDefendType.setOnClickListener(this);
        mLyConnect.setOnClickListener(this);
        mIvBypass.setOnClickListener(this);
        mIvDoorbell.setOnClickListener(this);
        mIvSilent.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mKeyZoneTriggerTypeGl.setOnClickListener(this);
        mKeyZoneTriggerStatusTypeGl.setOnClickListener(this);
        mIvZoneBypass.setOnClickListener(this);
        // The load-failure text uses its own retry handler instead of onClick, so it is not
        // subject to the loaded-state and permission checks there.
        mTvLoadFail.setOnClickListener(this::onRetryClick);
        mLyAlarmType.setOnClickListener(this);
        mLyChimeType.setOnClickListener(this);
        mLyOfflineTime.setOnClickListener(this);
        mDoubleZoneSwitchIv.setOnClickListener(this);
        mIvDoubleKnockSwitch.setOnClickListener(this);
        mLyDoubleKnockTime.setOnClickListener(this);
        // Both requests start after every listener is in place; taps that arrive before the
        // results come back are ignored by the guard at the top of onClick.
        presenter.getZoneCap();
        presenter.getZoneConfigFromHome();
    }

    private void onZoneBypassClick(View view) {
        if (presenter.armed) {
            presenter.disarmZone();
        } else {
            presenter.armZone();
        }
    }

    /**
     * Retry always refetches the capability but refetches the configuration only when autoRefresh
     * was set at construction.
     */
    private void onRetryClick(View view) {
        presenter.getZoneCap();
        if (autoRefresh)
            presenter.getZoneConfigFromHome();
    }


    /**
     * 显示防区信息
     */
    @Override
    public void showZoneConfig(ZoneConfigResp zoneConfig, ZoneCapInfo zoneCap) {
        // Swaps the loading/failure layout for the content scroll view; showLoadFailed does the
        // reverse.
        mRlyLoad.setVisibility(View.GONE);
        mSlcontent.setVisibility(View.VISIBLE);
        mTvDefend.setText(TextUtils.isEmpty(zoneConfig.zoneName) ? getString(R.string.host_defend_area) : zoneConfig.zoneName);
        // The arrow hints that the name row opens the rename screen, which onClick only does when
        // the capability has a zoneName range.
        mIvDeviceArrow.setVisibility((zoneCap != null && zoneCap.zoneName != null) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(zoneConfig.detectorSeq)) {
            mTvSerial.setText(zoneConfig.detectorSeq);
        }
        // An empty detectorType shows the "not linked" text instead of a looked-up detector name.
        mTvDetectorType.setText(!TextUtils.isEmpty(zoneConfig.detectorType) ? DetectorType.getDetectorType(zoneConfig.detectorType).getResId() : R.string.not_link);
        // Wired zones let the user change the detector type, so the row gets a listener and arrow;
        // the serial row and delete button are hidden because deletion here unlinks a detector.
        if (TextUtils.equals(zoneConfig.zoneAttrib, ExtDeviceLinkType.wired.name())) {//有线防区
            mLyDetectorType.setOnClickListener(this);
            mTvDetectorType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm_item_arrow_right, 0);
            mLySerial.setVisibility(View.GONE);
            mTvDelete.setVisibility(View.GONE);

        } else {//无线防区
            mTvDelete.setVisibility(View.VISIBLE);
            // The listener is cleared as well as the arrow, since the same activity may have shown
            // a wired zone's config earlier.
            mLyDetectorType.setOnClickListener(null);
            mTvDetectorType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The serial row appears for wireless zones only when the hub supports adding zones.
            mLySerial.setVisibility(CapabilityManager.getInstance().isZoneAddable(deviceSerial) ? View.VISIBLE : View.GONE);
        }
        //防区类型
        if (!TextUtils.isEmpty(zoneConfig.zoneType)) {
            mTvDefendType.setText(ZoneType.getZoneType(zoneConfig.zoneType).getResId());
        }

        // Both flags keep their previous values when zoneCap is null. keyZoneCfgSupported is taken
        // from the first zone-type entry whose type is KEY; the loop stops there.
        if (zoneCap != null) {
            List<ZoneTypeListItemInfo> zoneList = zoneCap.ZoneTypeList != null ? zoneCap.ZoneTypeList : new ArrayList<ZoneTypeListItemInfo>();
            for (ZoneTypeListItemInfo zoneItem :
                    zoneList) {
                if (ZoneType.KEY.getValue().equals(zoneItem.ZoneType.type)) {
                    keyZoneCfgSupported = zoneItem.ZoneType.keyZoneTriggerTypeCfg != null;
                    break;
                }
            }
            newKeyZoneCfgSupported = zoneCap.newKeyZoneTriggerTypeCfg != null;
        }
        // The older trigger-type config takes precedence: when both flags are true only
        // showTitledMessage runs.
        if (keyZoneCfgSupported) {
            showTitledMessage(zoneConfig.zoneType, zoneConfig.keyZoneTriggerTypeCfg);
        } else if (newKeyZoneCfgSupported) {
            showDetailedMessage(zoneConfig.zoneType, zoneConfig.newKeyZoneTriggerTypeCfg, zoneConfig.zoneStatusCfg);
        }

        if (zoneCap != null && zoneCap.RelatedChan != null) {//关联摄像头
            mGlConnect.setVisibility(View.VISIBLE);
        } else {
            mGlConnect.setVisibility(View.GONE);
        }

        // Only the first related channel is shown. Its camera is found among the cameras for
        // cameraSeq by matching channel number; with no match the camera text keeps whatever it
        // showed before.
        if (zoneConfig.RelatedChanList != null && zoneConfig.RelatedChanList.size() > 0) {
            RelatedChanResp relatedChan = zoneConfig.RelatedChanList.get(0).RelatedChan;
            List<CameraInfoExt> cameraInfoExts = DeviceManager.getCameraInfoIgnoreSignal(relatedChan.cameraSeq);
            CameraInfoExt ext = null;
            for (CameraInfoExt cameraInfoExt : cameraInfoExts) {
                if (cameraInfoExt.getChannelNo() == relatedChan.relatedChan) {
                    ext = cameraInfoExt;
                    break;
                }
            }
            if (ext != null) {
                mTvIpc.setText(ext.getCameraInfo().getCameraName());
            }
        }

        // Each of the three switch rows below is shown only when the capability field is a
        // non-empty string, and its icon is on only when the config Boolean is non-null and true.
        if (zoneCap != null && !TextUtils.isEmpty(zoneCap.stayAwayEnabled)) {//回家
            mGlHome.setVisibility(View.VISIBLE);
            mTvHomeTip.setVisibility(View.VISIBLE);
            mIvBypass.setImageResource(zoneConfig.stayAwayEnabled != null && zoneConfig.stayAwayEnabled ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mGlHome.setVisibility(View.GONE);
            mTvHomeTip.setVisibility(View.GONE);
        }

        if (zoneCap != null && !TextUtils.isEmpty(zoneCap.chimeEnabled)) {//门铃
            mGlDoorbell.setVisibility(View.VISIBLE);
            mTvDoorbellTip.setVisibility(View.VISIBLE);
            mIvDoorbell.setImageResource(zoneConfig.chimeEnabled != null && zoneConfig.chimeEnabled ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mGlDoorbell.setVisibility(View.GONE);
            mTvDoorbellTip.setVisibility(View.GONE);
        }

        if (zoneCap != null && !TextUtils.isEmpty(zoneCap.silentEnabled)) {//静音
            mGlSilent.setVisibility(View.VISIBLE);
            mTvSilentTip.setVisibility(View.VISIBLE);
            mIvSilent.setImageResource(zoneConfig.silentEnabled != null && zoneConfig.silentEnabled ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mGlSilent.setVisibility(View.GONE);
            mTvSilentTip.setVisibility(View.GONE);
        }

        // With no capability the home, door and silent blocks are hidden and the chime-type row is
        // hidden via dismissDialog.
        if (zoneCap == null) {
            setChimeChecked(false);
            setOfflineChecked(false);
            setKnockChecked(false);
            dismissDialog();
        } else {
            setChimeChecked(ZoneProperty.supportProperty(zoneCap, zoneConfig.zoneType, ZoneProperty.awayBypass));
            // setOfflineChecked always makes the chime-type row visible, so the showDeviceName or
            // dismissDialog call that follows must come after it to settle that row's final
            // visibility.
            setOfflineChecked(ZoneProperty.supportProperty(zoneCap, zoneConfig.zoneType, ZoneProperty.chime));
            // The chime-type row stays visible only when chime is supported for this zone type,
            // enabled in the config, and the capability offers chime warning types; otherwise it
            // is hidden.
            if (ZoneProperty.supportProperty(zoneCap, zoneConfig.zoneType, ZoneProperty.chime)
                    && zoneConfig.chimeEnabled != null
                    && zoneConfig.chimeEnabled
                    && zoneCap.chimeWarningType != null) {//门铃开启时显示提示类型
                showDeviceName(zoneConfig.chimeWarningType);
            } else
                dismissDialog();
            setKnockChecked(ZoneProperty.supportProperty(zoneCap, zoneConfig.zoneType, ZoneProperty.silent));
        }
        // Wired zones show a text label instead of a signal icon; wireless zones show an icon
        // picked by SignalLevel from the passed-in strength.
        if (TextUtils.equals(zoneConfig.zoneAttrib, ExtDeviceLinkType.wired.name())) {//有线防区
            mLySignal.setVisibility(View.VISIBLE);
            mIvSignal.setVisibility(View.GONE);
            mTvConnectStatus.setText(R.string.wired_connection);
            mTvConnectStatus.setVisibility(View.VISIBLE);

        } else {//无线防区
            if (signalLevel < 0) {//未传入信号强度
                mLySignal.setVisibility(View.GONE);
            } else {
                mLySignal.setVisibility(View.VISIBLE);
                mIvSignal.setVisibility(View.VISIBLE);
                mTvConnectStatus.setVisibility(View.GONE);
                mIvSignal.setImageResource(SignalLevel.Companion.fromSignalStrength(signalLevel).getResId());
            }
        }

        // The timeout alarm-type row is only made visible here; it is hidden only through
        // finishPage.
        if (zoneCap != null && zoneCap.timeoutType != null && TextUtils.equals(zoneConfig.zoneType, ZoneType.TIMEOUT.getValue())) {
            showSerialNumber(zoneConfig.timeoutType);
        }

        // A picker is built for each CheckTimeList entry whose detectorType equals the zone's; if
        // several match, the last one built is kept in offlineTimePicker.
        if (zoneCap != null && zoneCap.CheckTimeList != null) {
            for (CheckTimeListItem listItem : zoneCap.CheckTimeList) {
                if (TextUtils.equals(listItem.detectorType, zoneConfig.detectorType)) {
                    int min = listItem.min;
                    int max = listItem.max;
                    Integer checkTime = zoneConfig.checkTime;
                    offlineTimePicker = new OptionsPickerBuilder(DefendZoneSettingActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            DefendZoneSettingPresenter zonePresenter = presenter;
                            // Picker index maps back to hours by adding min: with min 1, the
                            // fourth item (index 3, "4h") gives 4.
                            int selectedTime = options1 + min;
                            zonePresenter.pendingOp = 11;
                            zonePresenter.checkTime = selectedTime;
                            // The copy gets the new checkTime, and pendingOp 11 plus
                            // presenter.checkTime are set beforehand, so the presenter's stored
                            // config is not edited before setZoneConfig runs.
                            ZoneItemConfigInfo itemConfigInfo = zonePresenter.zoneConfig.copy();
                            itemConfigInfo.Zone.checkTime = selectedTime;
                            zonePresenter.setZoneConfig(itemConfigInfo);
                        }
                    }).setCancelText(getString(R.string.hc_public_cancel)).setSubmitText(getString(R.string.hc_public_confirm)).setOutSideCancelable(false).build();
                    ArrayList<String> data = new ArrayList<>();
                    // One option per whole hour from min to max inclusive: min 1, max 3 gives
                    // "1h", "2h", "3h".
                    for (int i = min; i <= max; i++) {
                        data.add(i + "h");
                    }
                    offlineTimePicker.setPicker(data);
                    // The stored check time is turned back into an index by subtracting min:
                    // checkTime 5 with min 1 selects index 4; a missing value selects the first
                    // option.
                    offlineTimePicker.setSelectOptions(checkTime == null ? 0 : checkTime - min);
                    // The offline-time row appears only when a matching detector type was found,
                    // which is also the only case in which refreshPage has a picker to show.
                    mLyOfflineTime.setVisibility(View.VISIBLE);
                    if (checkTime != null) {
                        mTvOfflineTime.setText(checkTime + "h");
                    }
                }
            }
        }

        //双通道防区设置
        if (zoneCap == null || zoneCap.SupportedDoubleZoneNos == null || !zoneCap.SupportedDoubleZoneNos.contains(zoneConfig.id)) {
            // When this zone id is not in the supported double-zone list, a related zone number,
            // if present, is shown read-only with the switch hidden; otherwise the whole group is
            // hidden.
            if (zoneConfig.relatedZoneNo != null) {
                mDoubleZoneGl.setVisibility(View.VISIBLE);
                mDoubleZoneSwitchLl.setVisibility(View.GONE);
                mRelatedZoneNoLl.setVisibility(View.VISIBLE);
                mRelatedZoneNoTitleTv.setText(R.string.relate_zone);
                // Zone numbers are displayed one-based: relatedZoneNo 0 shows as "1".
                mRelatedZoneNoTv.setText(String.valueOf(zoneConfig.relatedZoneNo + 1));
            } else {
                mDoubleZoneGl.setVisibility(View.GONE);
            }
        } else {
            mDoubleZoneGl.setVisibility(View.VISIBLE);
            // A null doubleZoneCfgEnable counts as off, hiding the expand-zone row.
            if (zoneConfig.doubleZoneCfgEnable == null || !zoneConfig.doubleZoneCfgEnable) {
                mDoubleZoneSwitchIv.setImageResource(R.drawable.autologin_off);
                mRelatedZoneNoLl.setVisibility(View.GONE);
            } else {
                mDoubleZoneSwitchIv.setImageResource(R.drawable.autologin_on);
                mRelatedZoneNoLl.setVisibility(View.VISIBLE);
                mRelatedZoneNoTitleTv.setText(R.string.expand_zone);
                if (zoneConfig.extendZoneNo != null) {
                    // extendZoneNo is also displayed one-based; when it is null the row keeps its
                    // earlier text.
                    mRelatedZoneNoTv.setText(String.valueOf((zoneConfig.extendZoneNo + 1)));
                }
            }
        }

        // The double-knock rows are set last, through the same method the presenter can call alone
        // when only those values change.
        updateZoneConfig(zoneConfig, zoneCap);
    }

    @Override
    public void updateZoneConfig(ZoneConfigResp zoneConfig, ZoneCapInfo zoneCap) {
        // When double knock is supported, a null enabled flag counts as off and a null time as 0;
        // otherwise both the switch group and its tip are hidden.
        if (ZoneProperty.supportProperty(zoneCap, zoneConfig.zoneType, ZoneProperty.doubleKnock)) {
            setBypassChecked(zoneConfig.doubleKnockEnabled != null ? zoneConfig.doubleKnockEnabled : false);//双击开关
            showZoneType(zoneConfig.doubleKnockTime != null ? zoneConfig.doubleKnockTime : 0);
        } else {
            mLyDoubleKnock.setVisibility(View.GONE);
            mTvDoubleKnockTimeTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadFailed() {
        mRlyLoad.setVisibility(View.VISIBLE);
        mSlcontent.setVisibility(View.GONE);
        mTvLoadFail.setVisibility(View.VISIBLE);
    }

    /**
     * 显示删除提示
     */
    @Override
    public void showDeleteDialog() {
        // The listener reads presenter.zoneConfig when the button is tapped, not when the dialog
        // is built, so reusing one dialog still acts on the current config.
        if (this.deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(DefendZoneSettingActivity.this)
                    .setMessage(R.string.detail_del_defend_btn_tip)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DefendZoneSettingPresenter zonePresenter = presenter;
                            ZoneItemConfigInfo itemConfigInfo = zonePresenter.zoneConfig.copy();
                            // Confirming sends a copy with relateDetector false and pendingOp 9;
                            // cancel has no listener and just dismisses.
                            itemConfigInfo.Zone.relateDetector = Boolean.FALSE;
                            zonePresenter.pendingOp = 9;
                            zonePresenter.setZoneConfig(itemConfigInfo);
                        }
                    })
                    .create();
        }
        deleteDialog.show();
    }

    @Override
    public void showMessage(String zoneType) {
        mTvDefendType.setText(getString(ZoneType.getZoneType(zoneType).getResId()));
    }

    boolean keyZoneCfgSupported = false;
    boolean newKeyZoneCfgSupported = false;

    @Override
    public void showTitledMessage(String zoneType, String keyZoneTriggerTypeCfg) {
        // Shows the older trigger-type row only for KEY zones and only when showZoneConfig found
        // the legacy capability.
        if (ZoneType.KEY.getValue().equals(zoneType) && keyZoneCfgSupported) {
            mKeyZoneTriggerTypeGl.setVisibility(View.VISIBLE);
            mKeyZoneTriggerTypeTv.setText(KeyZoneTriggerType.getZoneType(keyZoneTriggerTypeCfg).getResId());
        } else {
            mKeyZoneTriggerTypeGl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDetailedMessage(String zoneType, String newKeyZoneTriggerTypeCfg, String zoneStatusCfg) {
        // Same row as showTitledMessage, but its text comes from ZoneTriggerStatusType and the
        // newer trigger config.
        if (ZoneType.KEY.getValue().equals(zoneType) && newKeyZoneCfgSupported) {
            mKeyZoneTriggerTypeGl.setVisibility(View.VISIBLE);
            mKeyZoneTriggerTypeTv.setText(ZoneTriggerStatusType.getZoneType(newKeyZoneTriggerTypeCfg).getResId());
        } else {
            mKeyZoneTriggerTypeGl.setVisibility(View.GONE);
        }

        // The second status row appears only for KEY zones whose new trigger type equals
        // ZoneStatus and whose zoneStatusCfg is non-empty.
        if (ZoneType.KEY.getValue().equals(zoneType) && !TextUtils.isEmpty(zoneStatusCfg) && ZoneTriggerStatusType.ZoneStatus.getValue().equals(newKeyZoneTriggerTypeCfg)) {
            mKeyZoneTriggerStatusTypeGl.setVisibility(View.VISIBLE);
            mKeyZoneTriggerStatusTypeTv.setText(ZoneTriggerStatusType.getZoneType(zoneStatusCfg).getResId());
        } else
            mKeyZoneTriggerStatusTypeGl.setVisibility(View.GONE);
    }

    @Override
    public void setBypassChecked(boolean checked) {
        // Despite its name, this drives the double-knock switch: the group is always shown and the
        // time row and tip follow the switch state.
        mLyDoubleKnock.setVisibility(View.VISIBLE);
        if (checked) {
            mIvDoubleKnockSwitch.setImageResource(R.drawable.autologin_on);
            mLyDoubleKnockTime.setVisibility(View.VISIBLE);
            mTvDoubleKnockTimeTip.setVisibility(View.VISIBLE);
        } else {
            mIvDoubleKnockSwitch.setImageResource(R.drawable.autologin_off);
            mLyDoubleKnockTime.setVisibility(View.GONE);
            mTvDoubleKnockTimeTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showZoneType(int zoneType) {
        // The same formatted text fills both the time row and the tip below it, so the two always
        // agree.
        String showTime = StringUtils.formatDuration(zoneType);
        mTvDoubleKnockTime.setText(showTime);
        mTvDoubleKnockTimeTip.setText(getString(R.string.double_knock_time_bottom_alert, showTime));
    }

    private com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder timePickerBuilder;
    private OptionsPickerView<String> doubleKnockTimePicker;

    @Override
    public void showTime(int start, int end, int value) {
        // The picker and its builder are made on the first call, from that call's start and end;
        // later calls reuse them and only change the selected options.
        if (doubleKnockTimePicker == null) {
            timePickerBuilder =
                    new com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder()
                            .initOptions(this)
                            .buildMinutesBetween(start, end)
                            .setOnOptionsSelectListener((firstLevel, secondLevel, thirdLevel, alarmTimePicker) -> onDoubleKnockTimePicked(firstLevel, secondLevel, thirdLevel, alarmTimePicker));
            doubleKnockTimePicker = timePickerBuilder.build();
        }
        // The value is split into hours and minutes: 90 gives hour 1 and minute 30.
        int hour = value / 60;
        int minute = value % 60;
        // 选项文字去掉非数字后与时、分比较，找不到时选第一项
        Pattern pattern = Pattern.compile("[^0-9]");
        int firstIndex = 0;
        for (int index = 0; index < timePickerBuilder.firstLevelOptions.size(); index++) {
            // An option reading "1h" becomes "1" after stripping non-digits and matches hour 1;
            // with no match the first option stays selected.
            if (TextUtils.equals(pattern.matcher(timePickerBuilder.firstLevelOptions.get(index)).replaceAll(""), String.valueOf(hour))) {
                firstIndex = index;
                break;
            }
        }
        int secondIndex = 0;
        // Minute options are looked up in the list belonging to the chosen hour, so the hour index
        // must be found first.
        for (int index = 0; index < timePickerBuilder.secondLevelOptions.get(firstIndex).size(); index++) {
            if (TextUtils.equals(pattern.matcher(timePickerBuilder.secondLevelOptions.get(firstIndex).get(index)).replaceAll(""), String.valueOf(minute))) {
                secondIndex = index;
                break;
            }
        }
        doubleKnockTimePicker.setSelectOptions(firstIndex, secondIndex);
        doubleKnockTimePicker.show();
    }

    private void onDoubleKnockTimePicked(int firstLevel, int secondLevel, int thirdLevel, View alarmTimePicker) {
        // The builder maps picker indexes back to hour and minute values, which are joined as hour
        // * 60 + minute: 1 and 30 give 90.
        int hour = timePickerBuilder.getFirstLevelValue(firstLevel);
        int minute = timePickerBuilder.getSecondLevelValue(firstLevel, secondLevel);
        DefendZoneSettingPresenter zonePresenter = presenter;
        int knockTime = hour * 60 + minute;
        ZoneItemConfigInfo itemConfigInfo = zonePresenter.zoneConfig.copy();
        itemConfigInfo.Zone.doubleKnockTime = knockTime;
        // pendingOp 17 and presenter.doubleKnockTime are set before setZoneConfig sends the copy
        // carrying the new time.
        zonePresenter.pendingOp = 17;
        zonePresenter.doubleKnockTime = knockTime;
        zonePresenter.setZoneConfig(itemConfigInfo);
    }

    @Override
    public boolean isDoubleZoneChecked() {
        // Returns newKeyZoneCfgSupported, which onClick uses to choose between the two key-zone
        // trigger dialogs.
        return newKeyZoneCfgSupported;
    }

    /**
     * 防区旁路
     */
    @Override
    public void setDoorbellChecked(boolean checked) {
        // Makes the zone bypass row visible whenever called and sets its switch icon.
        mLyZoneBypass.setVisibility(View.VISIBLE);
        mIvZoneBypass.setImageResource(checked ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    @Override
    public void setChimeChecked(boolean enabled) {
        // Shows or hides the home block that showZoneConfig controls through this method.
        mLyHoneContent.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOfflineChecked(boolean enabled) {
        if (enabled)
            mLyDoorContent.setVisibility(View.VISIBLE);
        else
            mLyDoorContent.setVisibility(View.GONE);
        // The chime-type row is made visible whatever the flag; showZoneConfig decides its final
        // state right after this call.
        mLyChimeType.setVisibility(View.VISIBLE);
    }

    /**
     * 静音
     */
    @Override
    public void setKnockChecked(boolean enabled) {
        // Shows or hides the silent block.
        mLySilentContent.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示探测器类型
     */
    @Override
    public void showDefendType(String detectorType) {
        // Updates only the detector text; the wired/wireless row setup stays as showZoneConfig
        // left it.
        mTvDetectorType.setText(DetectorType.getDetectorType(detectorType).getResId());
    }

    @Override
    public void setDoubleZoneChecked(boolean checked) {
        // Sets the icon of the home (stay-away) switch.
        mIvBypass.setImageResource(checked ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    @Override
    public void setDoubleKnockChecked(boolean checked) {
        // Sets the icon of the doorbell switch.
        mIvDoorbell.setImageResource(checked ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    @Override
    public void setSilentChecked(boolean checked) {
        // Sets the icon of the silent switch.
        mIvSilent.setImageResource(checked ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    @Override
    public void setHomeChecked(boolean checked) {
        // RESULT_OK is set on every call; only a false value also shows the delete-success toast
        // and closes the screen.
        setResult(RESULT_OK);
        if (!checked) {
            showToast(R.string.delete_success);
            finish();
        }
    }

    /**
     * 超时报警类型
     */
    @Override
    public void updateCapability(ZoneCapInfo zoneCapInfo) {
        if (overTimeTypeDialog == null) {
            // The listener maps the tapped index into timeoutTypes, sets pendingOp 13 and
            // presenter.timeoutType, then sends a config copy carrying that type.
            ActionSheetDialog.OnSheetItemClickListener onTimeoutClickListener = index -> {
                DefendZoneSettingPresenter zonePresenter = presenter;
                TimeoutTypeEnum timeoutType = timeoutTypes.get(index);
                zonePresenter.pendingOp = 13;
                zonePresenter.timeoutType = timeoutType.name();
                ZoneItemConfigInfo itemConfigInfo = zonePresenter.zoneConfig.copy();
                itemConfigInfo.Zone.timeoutType = zonePresenter.timeoutType;
                zonePresenter.setZoneConfig(itemConfigInfo);
            };
            // Options come from a comma-separated string; unrecognised entries are added neither
            // to timeoutTypes nor to the dialog, so their indexes stay aligned. If the second
            // entry is unknown, item 1 maps to the third entry.
            String[] types = zoneCapInfo.timeoutType.getOpt().split(",");
            overTimeTypeDialog = new ActionSheetDialog(DefendZoneSettingActivity.this).build().setTitle(R.string.over_time_alarm_type);

            for (int i = 0; i < types.length; i++) {
                TimeoutTypeEnum timeoutType = TimeoutTypeEnum.getType(types[i]);
                if (timeoutType != null) {
                    timeoutTypes.add(timeoutType);
                    overTimeTypeDialog.addItem(getString(timeoutType.getResId()), onTimeoutClickListener);
                }
            }
        }
        overTimeTypeDialog.show();
    }

    /**
     * Filled in step with overTimeTypeDialog's items and never cleared, since the dialog is only
     * built once.
     */
    private List<TimeoutTypeEnum> timeoutTypes = new ArrayList<>();

    @Override
    public void showDeviceName(String warningType) {
        // Makes the chime-type row visible; an unrecognised warning type leaves its previous text
        // in place.
        mLyChimeType.setVisibility(View.VISIBLE);
        //蜂鸣器类型
        ChimeTypeEnum chimeType = ChimeTypeEnum.getType(warningType);
        if (chimeType != null)
            mTvChimeType.setText(chimeType.getResId());
    }

    @Override
    public void dismissDialog() {
        // Hides the chime-type row; no dialog is touched despite the name.
        mLyChimeType.setVisibility(View.GONE);
    }

    /**
     * 报警模式
     */
    @Override
    public void showSerialNumber(String timeoutType) {
        // Makes the timeout alarm-type row visible and, when the type is recognised, shows its
        // text.
        mLyAlarmType.setVisibility(View.VISIBLE);
        TimeoutTypeEnum timeoutTypeEnum = TimeoutTypeEnum.getType(timeoutType);
        if (timeoutTypeEnum != null)
            mTvAlarmType.setText(timeoutTypeEnum.getResId());
    }

    @Override
    public void showDetectorType(int hours) {
        // Shows the offline check time in whole hours with an "h" suffix, matching the picker's
        // option text.
        mTvOfflineTime.setText(hours + "h");
    }

    @Override
    public void refreshPage() {
        // Shows the picker that showZoneConfig built for the zone's detector type.
        offlineTimePicker.show();
    }

    @Override
    public void finishPage() {
        // Hides the timeout alarm-type row that showSerialNumber shows.
        mLyAlarmType.setVisibility(View.GONE);
    }

    private OptionsPickerView<String> offlineTimePicker;

    /**
     * Kept aligned with chimeTypeDialog's items, the same way timeoutTypes is kept aligned with
     * the timeout dialog.
     */
    private List<ChimeTypeEnum> chimeTypes = new ArrayList<>();

    /**
     * 蜂鸣器类型
     */
    @Override
    public void showCapability(ZoneCapInfo zoneCap) {
        if (chimeTypeDialog == null) {
            // The listener sets pendingOp 12 and presenter.chimeWarningType, then sends a copy of
            // the config with that warning type.
            ActionSheetDialog.OnSheetItemClickListener onChimeTypeClickListener = index -> {
                DefendZoneSettingPresenter zonePresenter = presenter;
                ChimeTypeEnum chimeType = chimeTypes.get(index);
                zonePresenter.pendingOp = 12;
                zonePresenter.chimeWarningType = chimeType.name();
                ZoneItemConfigInfo itemConfigInfo = zonePresenter.zoneConfig.copy();
                itemConfigInfo.Zone.chimeWarningType = zonePresenter.chimeWarningType;
                zonePresenter.setZoneConfig(itemConfigInfo);
            };
            chimeTypeDialog = new ActionSheetDialog(DefendZoneSettingActivity.this).build().setTitle(R.string.zone_chime_type);
            // Entries not recognised by ChimeTypeEnum are skipped in both the list and the dialog,
            // keeping tapped indexes valid for chimeTypes.
            String[] types = zoneCap.chimeWarningType.getOpt().split(",");
            for (int i = 0; i < types.length; i++) {
                ChimeTypeEnum chimeType = ChimeTypeEnum.getType(types[i]);
                if (chimeType != null) {
                    chimeTypes.add(chimeType);
                    chimeTypeDialog.addItem(getString(chimeType.getResId()), onChimeTypeClickListener);
                }
            }
        }
        chimeTypeDialog.show();
    }

    @Override
    public void onClick(View view) {
        // The local shadows the field so every branch works on the same presenter reference.
        DefendZoneSettingPresenter presenter = this.presenter;
        int id = view.getId();
        // Taps are dropped silently until the presenter holds both a zone config with its Zone and
        // a capability.
        if (presenter.zoneConfig == null || presenter.zoneConfig.Zone == null || presenter.zoneCap == null) {
            return;
        }
        // A limited (shared) account not logged in as a hub administrator may not change the zone:
        // no branch runs and only a toast is shown.
        if (AxiomHubDataManager.getInstance().isLimited() && !AxiomHubDataManager.getInstance().isAdmin()) {
            presenter.view.showToast(R.string.no_permission);
            return;
        }
        if (id == R.id.device_info_layout) {
            // Renaming needs the capability's name-length range, which is passed as ints to the
            // rename screen; the result comes back under request code 1031.
            if (presenter.zoneCap != null && presenter.zoneCap.zoneName != null) {
                Intent intent = new Intent(presenter.context, ModifyNameActivity.class);
                intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", (int) (presenter.zoneCap.zoneName.getMin()));
                intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", (int) (presenter.zoneCap.zoneName.getMax()));
                intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", presenter.zoneConfig.Zone.zoneName);
                ((Activity) presenter.context).startActivityForResult(intent, 1031);
            }
        } else if (id == R.id.ly_defend_type_layout) {
            // The zone-type screen gets the full capability and the current type, timeout and
            // delay, and replies under request code 1032.
            if (presenter.zoneCap != null && presenter.zoneCap.ZoneTypeList != null) {
                Intent intent = new Intent(presenter.context, SelectZoneTypeActivity.class);
                intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_CAP", presenter.zoneCap);
                intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE", presenter.zoneConfig.Zone.zoneType);
                intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", presenter.zoneConfig.Zone.timeout);
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", presenter.zoneConfig.Zone.delayTime);
                ((Activity) presenter.context).startActivityForResult(intent, 1032);
            }
        } else if (id == R.id.ly_connect_ipc) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.hikvision.hikconnectEXTRA_FROM_AXIOM", true);
            // The current camera serial and channel are passed only when a related channel exists,
            // so the camera page can open with nothing selected.
            if (presenter.zoneConfig.Zone.RelatedChanList != null && presenter.zoneConfig.Zone.RelatedChanList.size() > 0) {
                bundle.putString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL",
                        presenter.zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.cameraSeq);
                bundle.putInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO",
                        presenter.zoneConfig.Zone.RelatedChanList.get(0).RelatedChan.relatedChan);
            }
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", presenter.zoneConfig.Zone.zoneName);
            ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHostPage((Activity) presenter.context, bundle);
        } else if (id == R.id.iv_home_bypass) {
            // Each of the three switch branches reads the current Boolean, stores its negation on
            // the presenter and sends a copy with the flipped value, tagged by pendingOp 6, 7 or
            // 8.
            presenter.stayAway = presenter.zoneConfig.Zone.stayAwayEnabled;
            presenter.stayAway = !presenter.stayAway;
            ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
            itemConfigInfo.Zone.stayAwayEnabled = presenter.stayAway;
            presenter.pendingOp = 6;
            presenter.setZoneConfig(itemConfigInfo);
        } else if (id == R.id.iv_door_bell) {
            presenter.chimeEnabled = presenter.zoneConfig.Zone.chimeEnabled;
            presenter.chimeEnabled = !presenter.chimeEnabled;
            ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
            itemConfigInfo.Zone.chimeEnabled = presenter.chimeEnabled;
            presenter.pendingOp = 7;
            presenter.setZoneConfig(itemConfigInfo);
        } else if (id == R.id.iv_defend_silent) {
            presenter.silentEnabled = presenter.zoneConfig.Zone.silentEnabled;
            presenter.silentEnabled = !presenter.silentEnabled;
            ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
            itemConfigInfo.Zone.silentEnabled = presenter.silentEnabled;
            presenter.pendingOp = 8;
            presenter.setZoneConfig(itemConfigInfo);
        } else if (id == R.id.delete_btn) {
            presenter.view.showDeleteDialog();
        } else if (id == R.id.iv_bypass) {
            // The bypass switch disarms when the presenter reports the zone armed and arms it
            // otherwise; the view is not changed here.
            if (presenter.armed) {
                presenter.disarmZone();
            } else {
                presenter.armZone();
            }
        } else if (id == R.id.ly_detector) {
            // The detector-type screen receives the current type and replies under request code
            // 1034.
            Intent intent = new Intent(presenter.context, DetectorTypeActivity.class);
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_INFO", presenter.zoneConfig.Zone.detectorType);
            ((Activity) presenter.context).startActivityForResult(intent, 1034);
        } else if (id == R.id.ly_chime_type) {
            presenter.view.showCapability(presenter.zoneCap);
        } else if (id == R.id.ly_offline_time) {
            presenter.view.refreshPage();
        } else if (id == R.id.ly_over_time_type_layout) {
            presenter.view.updateCapability(presenter.zoneCap);
        } else if (id == R.id.doubleZoneSwitchIv) {
            ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
            // A null flag is treated as false, so the first tap turns double zone on; pendingOp 14
            // tags the change.
            if (itemConfigInfo.Zone.doubleZoneCfgEnable == null) {
                itemConfigInfo.Zone.doubleZoneCfgEnable = Boolean.FALSE;
            }
            itemConfigInfo.Zone.doubleZoneCfgEnable = !itemConfigInfo.Zone.doubleZoneCfgEnable;
            presenter.pendingOp = 14;
            presenter.setZoneConfig(itemConfigInfo);
        } else if (id == R.id.keyZoneTriggerTypeGl) {
            // The newer trigger config opens the change dialog; otherwise the zone-type save path
            // is used.
            if (presenter.view.isDoubleZoneChecked()) {
                presenter.showChangeKeyZoneTriggerTypeDialog();
            } else {
                presenter.showSaveDefendZoneType();
            }
        } else if (id == R.id.keyZoneTriggerStatusTypeGl) {
            presenter.showActivationDialog();
        } else if (id == R.id.iv_double_knock) {
            ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
            // A missing doubleKnockEnabled is treated as off, so the first tap turns it on.
            itemConfigInfo.Zone.doubleKnockEnabled = !Boolean.TRUE.equals(presenter.zoneConfig.Zone.doubleKnockEnabled);
            // The new value is also kept on the presenter, with pendingOp 16, before the copy is
            // sent.
            presenter.doubleKnock = itemConfigInfo.Zone.doubleKnockEnabled;
            presenter.pendingOp = 16;
            presenter.setZoneConfig(itemConfigInfo);
        } else if (id == R.id.ly_double_knock_time) {
            ZoneCapInfo zoneCap = presenter.zoneCap;
            if (zoneCap != null && zoneCap.doubleKnockTime != null) {
                // Arguments go in as min then max, in that order, to the start and end range of
                // the picker.
                presenter.view.showTime(zoneCap.doubleKnockTime.getMin(), zoneCap.doubleKnockTime.getMax(), presenter.zoneConfig.Zone.doubleKnockTime);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DefendZoneSettingPresenter presenter = this.presenter;
        // Zone-type result: the copy is sent when the type changed, or when either returned number
        // is -1 or differs from the current value.
        if (requestCode == 1032) {
            if (resultCode == RESULT_OK) {
                presenter.zoneType = data.getStringExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE");
                presenter.delayTime = data.getIntExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", -1);
                presenter.timeout = data.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1);
                if (!TextUtils.equals(presenter.zoneType, presenter.zoneConfig.Zone.zoneType)
                        || presenter.delayTime == -1 || presenter.delayTime != presenter.zoneConfig.Zone.delayTime
                        || presenter.timeout == -1 || presenter.timeout != presenter.zoneConfig.Zone.timeout) {
                    ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
                    itemConfigInfo.Zone.zoneType = presenter.zoneType;
                    // The delay is copied only for DELAY zones and the timeout only for TIMEOUT
                    // zones, so switching to another type keeps the old numbers in the copy.
                    if (presenter.delayTime != -1 && TextUtils.equals(presenter.zoneType, ZoneType.DELAY.getValue())) {
                        itemConfigInfo.Zone.delayTime = presenter.delayTime;
                    }
                    if (presenter.timeout != -1 && TextUtils.equals(presenter.zoneType, ZoneType.TIMEOUT.getValue())) {
                        itemConfigInfo.Zone.timeout = presenter.timeout;
                        // timeoutLimit is true when the timeout fits the capability's limit: with
                        // a limit max of 300, a timeout of 300 gives true and 301 gives false.
                        itemConfigInfo.Zone.timeoutLimit = presenter.timeout <= presenter.zoneCap.limitTimeout.getMax();
                    }
                    presenter.pendingOp = 2;
                    presenter.setZoneConfig(itemConfigInfo);
                }
            }
        } else if (requestCode == 1033) {
            if (resultCode == RESULT_OK) {
                ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
                if (data != null) {
                    presenter.cameraSeq = data.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL");
                    presenter.relatedChanNo = data.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", -1);
                    presenter.relatedChanLabel = data.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME");
                    if (itemConfigInfo.Zone.RelatedChanList != null && itemConfigInfo.Zone.RelatedChanList.size() > 0) {
                        RelatedChanResp relatedChan = itemConfigInfo.Zone.RelatedChanList.get(0).RelatedChan;
                        relatedChan.relatedChan = presenter.relatedChanNo;
                        relatedChan.cameraSeq = presenter.cameraSeq;
                        // The relator is "device" when the camera serial equals the hub serial and
                        // "app" otherwise.
                        relatedChan.relator = TextUtils.equals(presenter.cameraSeq, presenter.deviceSerial)
                                ? RelatorType.device.name() : RelatorType.app.name();
                        presenter.pendingOp = 3;
                    } else {
                        List<RelatedChanListResp> relatedChanList = new ArrayList<>();
                        RelatedChanListResp relatedChanItem = new RelatedChanListResp();
                        relatedChanItem.RelatedChan = new RelatedChanResp();
                        relatedChanItem.RelatedChan.relatedChan = presenter.relatedChanNo;
                        relatedChanItem.RelatedChan.cameraSeq = presenter.cameraSeq;
                        relatedChanItem.RelatedChan.relator = TextUtils.equals(presenter.cameraSeq, presenter.deviceSerial)
                                ? RelatorType.device.name() : RelatorType.app.name();
                        relatedChanList.add(relatedChanItem);
                        itemConfigInfo.Zone.RelatedChanList = relatedChanList;
                        presenter.pendingOp = 4;
                    }
                } else {
                    presenter.cameraSeq = null;
                    presenter.relatedChanNo = -1;
                    presenter.pendingOp = 5;
                    if (itemConfigInfo.Zone.RelatedChanList != null) {
                        itemConfigInfo.Zone.RelatedChanList.clear();
                    }
                }
                presenter.setZoneConfig(itemConfigInfo);
            }
        } else if (requestCode == 1031) {
            if (resultCode == RESULT_OK) {
                // The new name is stored on the presenter and in the copy, tagged by pendingOp 1.
                presenter.zoneName = data.getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME");
                ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
                itemConfigInfo.Zone.zoneName = presenter.zoneName;
                presenter.pendingOp = 1;
                presenter.setZoneConfig(itemConfigInfo);
            }
        } else if (requestCode == 1034 && resultCode == RESULT_OK) {
            presenter.detectorType = data.getStringExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_INFO");
            // An empty detector type from the result is ignored, so nothing is sent.
            if (!TextUtils.isEmpty(presenter.detectorType)) {
                presenter.pendingOp = 10;
                ZoneItemConfigInfo itemConfigInfo = presenter.zoneConfig.copy();
                itemConfigInfo.Zone.detectorType = presenter.detectorType;
                presenter.setZoneConfig(itemConfigInfo);
            }
        }
    }

    /**
     * 显示关联摄像头名称
     */
    @Override
    public void showToast2(String zoneName) {
        // Writes the related camera name into the camera row.
        mTvIpc.setText(zoneName);
    }

    @Override
    public void showRelatedZone(String zoneName) {
        // Writes the given name into the zone-name row at the top of the screen.
        mTvDefend.setText(zoneName);
    }
}
