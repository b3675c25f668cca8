/*
 * Settings screen that shows and edits app preferences as on/off image buttons. onCreate copies
 * stored values from LocalInfo, SettingVariables, CommonVariables and GlobalVariable into fields
 * and button drawables, hides rows by login state and build constants, then registers this
 * activity as the click listener. onClick dispatches on view id: each toggle flips its value,
 * writes it back to the store it was read from, and swaps the drawable between autologin_on and
 * autologin_off. Some toggles also resize a container, send a broadcast or call a manager.
 * onResume re-reads states another screen can change, and onActivityResult takes back the flow
 * limit and the chosen country.
 */
package com.hikvision.hikconnect.localmgt.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.audioprocess.manage.CustomAudioManageActivity;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.SettingVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.control.config.DataStatisticsActivity;
import com.elvoro.iVMS.ui.control.loading.LoginAppControl;
import com.ys.devicemgr.DeviceManager;
import com.ys.yslog.YsLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 *
 */
public class SetActivity extends RootActivity implements View.OnClickListener {

    @BindView(R.id.generate_qrcode_layout)
    LinearLayout mGenerateQrcodeLayout;

    @BindView(R.id.message_push_follow_layout)
    LinearLayout mMessagePushFollowLayout;

    @BindView(R.id.hard_decode_switch_layout)
    LinearLayout mHardDecodeLayout;

    @BindView(R.id.hard_decode_switch_imageview)
    ImageButton mHardDecodeImageView;

    @BindView(R.id.wifi_qr_generate_layout)
    LinearLayout mWiFiQRGenerateLayout;

    @BindView(R.id.data_statistics_layout)
    LinearLayout mDataStatisticsLayout;

    /**
     * Hidden by HIDE_EXTRA_SETTINGS or when logged out; both checks in onCreate can only hide this
     * row, never show it.
     */
    @BindView(R.id.recovery_recent_layout)
    ViewGroup mRecoveryRecentLayout;

    @BindView(R.id.zero_channel_btn)
    ImageButton mZeroChannelBtn;

    @BindView(R.id.update_download_btn)
    ImageButton mUpdateDownloadBtn;

    @BindView(R.id.login_country_layout)
    LinearLayout mLoginCountryLayout;

    @BindView(R.id.home_dialog_mode_layout)
    LinearLayout mHomeDialogModeLayout;

    @BindView(R.id.update_download_layout)
    LinearLayout mUpdateDownloadLayout;

    @BindView(R.id.hiksetting_layout)
    LinearLayout mHikSettingLayout;

    @BindView(R.id.pad_version_button)
    ImageButton mPadVersionButton;

    @BindView(R.id.recovery_recent_live_btn)
    ImageButton mRecoveryRecentLiveBtn;

    @BindView(R.id.country_tv)
    TextView mLoginCountryTv;

    @BindView(R.id.home_dialog_mode_tag)
    TextView mHomeDialogModeTag;

    @BindView(R.id.home_dialog_tv)
    TextView mHomeDialogTv;

    @BindView(R.id.update_download_tag)
    TextView mUpdateDownloadTagTv;

    @BindView(R.id.push_config_hint_tv)
    TextView pushConfigTv;

    /**
     * Indicator whose visibility follows LocalInfo.noticeVoice; it is set only in onResume.
     */
    @BindView(R.id.message_push_follow_new)
    View mMessagePushFollowNew;

    /**
     * Text chosen by GlobalVariable.languageType, in both onCreate and onResume.
     */
    @BindView(R.id.flow_tv_notice)
    TextView mFlowTvNotice;

    /**
     * Injected by ARouter.inject in onCreate; used only by the login country row to open the
     * account page.
     */
    @Autowired
    IAccountRouterService accountRouterService;

    private TitleBar titleBar;

    /**
     * Shown only while message push is off and noticeVoice is on; see onResume and the push toggle
     * in onClick.
     */
    private View storageNotice;

    private ImageButton messagePushBtn = null;

    private Button upgradeAutoDownloadBtn = null;

    private ImageButton deviceInfoSettingBtn = null;

    private ImageButton autoBootReceivePushBtn = null;

    /**
     * Switch states copied from LocalInfo in onCreate; these initializers stay in effect only if
     * LocalInfo.getInstance() returns null.
     */
    private boolean deviceInfoSettingEnabled = true;

    private boolean messagePushEnabled = true;

    private boolean autoBootReceivePushEnabled = true;

    private boolean upgradeAutoDownloadEnabled = true;

    private boolean flowLimitEnabled = false;

    /**
     * Traffic limit in megabytes, shown as for example 500MB and exchanged with NetWarnActivity
     * under the flow_value key.
     */
    private int flowValue = 0;

    private LocalInfo localInfo = null;

    private Button flowLimitBtn = null;

    private Button flowSetBtn = null;

    private TextView flowTv = null;

    private RelativeLayout flowSetRl = null;

    private RelativeLayout allNetWarmRl = null;

    private ViewGroup messageTabRlt = null;

    private View inputView1 = null;

    /**
     * Null when AccountManager has no user; onCreate then hides the push, device-info storage and
     * auto-boot push rows.
     */
    private UserInfo userInfo = null;

    /**
     * Mirrors SettingVariables.hardDecodeFirst and is changed only by the hard decode switch.
     */
    private boolean hardDecodeEnabled = false;

    private View customVoiceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested first, before super.onCreate and before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_page);
        // Binding must follow setContentView, since ButterKnife looks up the @BindView ids in the
        // inflated layout.
        ButterKnife.bind(this);
        // Fills accountRouterService; without this injection the login country click would
        // dereference null.
        ARouter.getInstance().inject(this);
        localInfo = LocalInfo.getInstance();
        if (null != localInfo) {
            messagePushEnabled = localInfo.isMessagePush();
            upgradeAutoDownloadEnabled = localInfo.deviceUpgradeAutoDownload;
            flowLimitEnabled = localInfo.netWarn;
            flowValue = localInfo.limitFlow;
            deviceInfoSettingEnabled = localInfo.saveDevInfo;
            autoBootReceivePushEnabled = localInfo.bootReceivePush;
        }
        userInfo = AccountManager.INSTANCE.getUserInfo();

        // Views without @BindView are looked up by hand; each must exist in set_page, or the
        // setBackgroundResource and setVisibility calls below would throw.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        messagePushBtn = (ImageButton) findViewById(R.id.set_message_push_btn);
        upgradeAutoDownloadBtn = (Button) findViewById(R.id.deviceUpgradeAutoDownloadBtn);
        deviceInfoSettingBtn = (ImageButton) findViewById(R.id.deviceInfo_setting_btn);
        autoBootReceivePushBtn = (ImageButton) findViewById(R.id.auto_boot_receive_push_btn);
        flowLimitBtn = (Button) findViewById(R.id.set_flow_limit_btn);
        flowSetBtn = (Button) findViewById(R.id.flow_set_btn);
        flowTv = (TextView) findViewById(R.id.flow_tv);
        flowSetRl = (RelativeLayout) findViewById(R.id.flow_set_rl);
        allNetWarmRl = (RelativeLayout) findViewById(R.id.all_net_warm_rl);
        inputView1 = (View) findViewById(R.id.input_view1);
        messageTabRlt = (ViewGroup) findViewById(R.id.message_tab_rlt);
        storageNotice = (View) findViewById(R.id.storage_notice);
        customVoiceLayout = findViewById(R.id.custom_voice_layout);

        titleBar.setTitle(R.string.localmgt_set_txt);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Initial push state: when off, the follow row is removed and messageTabRlt's height is
        // halved, matching the halving and doubling done by the push toggle in onClick.
        if (messagePushEnabled) {
            messagePushBtn.setBackgroundResource(R.drawable.autologin_on);
            mMessagePushFollowLayout.setVisibility(View.VISIBLE);
        } else {
            messagePushBtn.setBackgroundResource(R.drawable.autologin_off);
            mMessagePushFollowLayout.setVisibility(View.GONE);
            // Worked example: a 200px container drops to 100px here, and turning push on later
            // doubles it back to 200px. The height stays right only while every change alternates
            // between halving and doubling.
            messageTabRlt.getLayoutParams().height = messageTabRlt.getLayoutParams().height / 2;
            messageTabRlt.invalidate();
        }

        if (upgradeAutoDownloadEnabled) {
            upgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            upgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
        }

        if (deviceInfoSettingEnabled) {
            deviceInfoSettingBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            deviceInfoSettingBtn.setBackgroundResource(R.drawable.autologin_off);
        }

        if (autoBootReceivePushEnabled) {
            autoBootReceivePushBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            autoBootReceivePushBtn.setBackgroundResource(R.drawable.autologin_off);
        }

        // Flow limit on shows the limit row, inputView1 and the current value; off hides them and
        // halves allNetWarmRl the same way as the push container.
        if (flowLimitEnabled) {
            flowLimitBtn.setBackgroundResource(R.drawable.autologin_on);
            flowSetRl.setVisibility(View.VISIBLE);
            inputView1.setVisibility(View.VISIBLE);
            flowTv.setText(flowValue + "MB");
        } else {
            flowLimitBtn.setBackgroundResource(R.drawable.autologin_off);
            flowSetRl.setVisibility(View.GONE);
            inputView1.setVisibility(View.GONE);
            allNetWarmRl.getLayoutParams().height = allNetWarmRl.getLayoutParams().height / 2;
            allNetWarmRl.invalidate();
        }

        // Account-only rows appear only when a user is present.
        if (userInfo != null) {
            findViewById(R.id.message_push_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.device_info_storage).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_login_receive_push).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.message_push_ly).setVisibility(View.GONE);
            findViewById(R.id.device_info_storage).setVisibility(View.GONE);
            findViewById(R.id.device_info_storage).setVisibility(View.GONE);
            findViewById(R.id.auto_login_receive_push).setVisibility(View.GONE);
        }
        // The hard decode row is always shown; its switch reflects
        // SettingVariables.hardDecodeFirst.
        mHardDecodeLayout.setVisibility(View.VISIBLE);
        hardDecodeEnabled = SettingVariables.hardDecodeFirst.get();
        updateHardDecodeButton();
        // Branches for mHikSettingLayout: loginMode 2 while logged in hides it. Otherwise an
        // active LoginStateHelper shows it. Otherwise a non-zero loginMode hides it only when
        // logged out and keeps the layout's own visibility when logged in. loginMode 0 hides it.
        // Example: loginMode 1, logged in, not active, keeps the XML default.
        final int loginMode = CommonVariables.loginMode.get();
        if (loginMode == 2 && LocalInfo.getInstance().isLoggedIn()) {
            mHikSettingLayout.setVisibility(View.GONE);
        } else if (LoginStateHelper.INSTANCE.isActiveState()) {
            mHikSettingLayout.setVisibility(View.VISIBLE);
        } else if (loginMode != 0) {
            if (!LocalInfo.getInstance().isLoggedIn()) {
                mHikSettingLayout.setVisibility(View.GONE);
            }
        } else {
            mHikSettingLayout.setVisibility(View.GONE);
        }

        // languageType 3 puts GlobalVariable.areaId itself into the view, 2 picks the strong
        // notice string, and any other value the slight one; onResume repeats the same choice.
        if (GlobalVariable.languageType.get() == 3) {
            mFlowTvNotice.setText(GlobalVariable.areaId.get());
        } else if (GlobalVariable.languageType.get() == 2) {
            mFlowTvNotice.setText(R.string.set_notice_voice_strong);
        } else {
            mFlowTvNotice.setText(R.string.set_notice_voice_slight);
        }

        // The country selector is offered only while logged out, but its label is set either way
        // from AreaDomainManager.
        if (LocalInfo.getInstance().isLoggedIn()) {
            mLoginCountryLayout.setVisibility(View.GONE);
        } else {
            mLoginCountryLayout.setVisibility(View.VISIBLE);
        }
        mLoginCountryTv.setText(AreaDomainManager.INSTANCE.getAreaName2());

        // The auto-login switch reads GlobalVariable.autoLogin; updateHomeDialogButton is reused
        // after each click.
        updateHomeDialogButton();
        // Build-time switch that hides the home dialog, update download, data statistics and
        // recovery rows together with their tags.
        if (Constant.HIDE_EXTRA_SETTINGS) {
            mHomeDialogModeLayout.setVisibility(View.GONE);
            mHomeDialogModeTag.setVisibility(View.GONE);
            mUpdateDownloadLayout.setVisibility(View.GONE);
            mUpdateDownloadTagTv.setVisibility(View.GONE);

            mDataStatisticsLayout.setVisibility(View.GONE);
            mRecoveryRecentLayout.setVisibility(View.GONE);
        }

        // Runs after the constant check, so the recovery row stays hidden if either condition
        // hides it.
        if (!LocalInfo.getInstance().isLoggedIn()) {
            mRecoveryRecentLayout.setVisibility(View.GONE);
        }
        // Both switches read CommonVariables directly with no cached field; their click handlers
        // write back to the same holders.
        mPadVersionButton.setBackgroundResource(CommonVariables.padVersion.get() ? R.drawable.autologin_on : R.drawable.autologin_off);
        mRecoveryRecentLiveBtn.setBackgroundResource(CommonVariables.recoveryRecentLive.get() ? R.drawable.autologin_on : R.drawable.autologin_off);

        // Underlines the hint text; setFlags replaces the paint's existing flag set with this
        // single flag.
        pushConfigTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (Config.HIDE_PUSH_CONFIG_HINT) {
            pushConfigTv.setVisibility(View.GONE);
        } else {
            pushConfigTv.setVisibility(View.VISIBLE);
        }

        setSettingListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume because noticeVoice and the push flag live in LocalInfo and
        // can change while another screen is on top. Push on: storage notice hidden, dot follows
        // noticeVoice. Push off: both follow noticeVoice.
        if (LocalInfo.getInstance().isMessagePush()) {
            storageNotice.setVisibility(View.GONE);
            if (LocalInfo.getInstance().noticeVoice) {
                mMessagePushFollowNew.setVisibility(View.VISIBLE);
            } else {
                mMessagePushFollowNew.setVisibility(View.GONE);
            }
        } else {
            if (LocalInfo.getInstance().noticeVoice) {
                storageNotice.setVisibility(View.VISIBLE);
                mMessagePushFollowNew.setVisibility(View.VISIBLE);
            } else {
                storageNotice.setVisibility(View.GONE);
                mMessagePushFollowNew.setVisibility(View.GONE);
            }
        }

        if (GlobalVariable.languageType.get() == 3) {
            mFlowTvNotice.setText(GlobalVariable.areaId.get());
        } else if (GlobalVariable.languageType.get() == 2) {
            mFlowTvNotice.setText(R.string.set_notice_voice_strong);
        } else {
            mFlowTvNotice.setText(R.string.set_notice_voice_slight);
        }
        // These two switches are drawn only here, not in onCreate; onResume always follows
        // onCreate, so they are set before the screen is shown.
        mZeroChannelBtn.setBackgroundResource(GlobalVariable.hasNewVersion.get() ? R.drawable.autologin_on : R.drawable.autologin_off);

        mUpdateDownloadBtn.setBackgroundResource(GlobalVariable.cloudEnabled.get() ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    /**
     * Only the views registered here reach onClick.
     */
    private void setSettingListener() {
        messagePushBtn.setOnClickListener(this);
        mHardDecodeImageView.setOnClickListener(this);
        upgradeAutoDownloadBtn.setOnClickListener(this);
        flowLimitBtn.setOnClickListener(this);
        flowSetBtn.setOnClickListener(this);
        deviceInfoSettingBtn.setOnClickListener(this);
        autoBootReceivePushBtn.setOnClickListener(this);
        mDataStatisticsLayout.setOnClickListener(this);
        mWiFiQRGenerateLayout.setOnClickListener(this);
        mMessagePushFollowLayout.setOnClickListener(this);
        mLoginCountryLayout.setOnClickListener(this);
        mHomeDialogTv.setOnClickListener(this);
        mGenerateQrcodeLayout.setOnClickListener(this);
        mUpdateDownloadBtn.setOnClickListener(this);
        mRecoveryRecentLiveBtn.setOnClickListener(this);
        mPadVersionButton.setOnClickListener(this);
        mZeroChannelBtn.setOnClickListener(this);
        pushConfigTv.setOnClickListener(this);
        customVoiceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id with no matching branch falls through and does nothing.
        int id = view.getId();
        if (id == R.id.set_message_push_btn) {
            // The field flips first, and LocalInfo.setMessagePush stores it with true as the
            // second argument before any view or push manager changes.
            messagePushEnabled = !messagePushEnabled;
            localInfo.setMessagePush(messagePushEnabled, true);
            if (messagePushEnabled) {
                mMessagePushFollowLayout.setVisibility(View.VISIBLE);
                messagePushBtn.setBackgroundResource(R.drawable.autologin_on);
                // Doubling undoes the halving made while push was off; for example 100px becomes
                // 200px again.
                messageTabRlt.getLayoutParams().height = messageTabRlt.getLayoutParams().height * 2;
                messageTabRlt.invalidate();
                storageNotice.setVisibility(View.GONE);
                // Enabling calls applyHikPushState(true); disabling calls applyEzPushState(true)
                // and cancels all posted notifications, so the two branches call different methods
                // rather than one method with opposite flags.
                HcPushManager.INSTANCE.applyHikPushState(true);
            } else {
                mMessagePushFollowLayout.setVisibility(View.GONE);
                messagePushBtn.setBackgroundResource(R.drawable.autologin_off);
                messageTabRlt.getLayoutParams().height = messageTabRlt.getLayoutParams().height / 2;
                messageTabRlt.invalidate();
                // While push is off, the storage notice follows noticeVoice, the same rule
                // onResume applies.
                if (localInfo.noticeVoice) {
                    storageNotice.setVisibility(View.VISIBLE);
                } else {
                    storageNotice.setVisibility(View.GONE);
                }
                HcPushManager.INSTANCE.applyEzPushState(true);
                Utils.cancelAllNotifications(this);
            }
        } else if (id == R.id.set_flow_limit_btn) {
            // Only the on/off flag is written through setNetWarn; flowValue and flowTv are not
            // touched here.
            flowLimitEnabled = !flowLimitEnabled;
            localInfo.setNetWarn(flowLimitEnabled);
            if (flowLimitEnabled) {
                flowLimitBtn.setBackgroundResource(R.drawable.autologin_on);
                flowSetRl.setVisibility(View.VISIBLE);
                inputView1.setVisibility(View.VISIBLE);
                // Doubles allNetWarmRl to undo the halving from the off state, as with the push
                // container.
                allNetWarmRl.getLayoutParams().height = allNetWarmRl.getLayoutParams().height * 2;
                allNetWarmRl.invalidate();
            } else {
                flowLimitBtn.setBackgroundResource(R.drawable.autologin_off);
                flowSetRl.setVisibility(View.GONE);
                inputView1.setVisibility(View.GONE);
                allNetWarmRl.getLayoutParams().height = allNetWarmRl.getLayoutParams().height / 2;
                allNetWarmRl.invalidate();
            }
        } else if (id == R.id.flow_set_btn) {
            //跳转到设置流量
            Intent _intent = new Intent(SetActivity.this, NetWarnActivity.class);
            Bundle bundle = new Bundle();
            // Request code 0 is matched in onActivityResult, which reads the new limit back from
            // the same flow_value key.
            bundle.putInt("flow_value", flowValue);
            _intent.putExtras(bundle);
            startActivityForResult(_intent, 0);
        } else if (id == R.id.deviceUpgradeAutoDownloadBtn) {
            upgradeAutoDownloadEnabled = !upgradeAutoDownloadEnabled;
            // After the value is stored, an intent carrying a start or stop action is broadcast;
            // it names no component, so any receiver registered for that action gets it.
            localInfo.setDeviceUpgradeAutoDownload(upgradeAutoDownloadEnabled, true);
            Intent autoDownloadIntent = new Intent();
            if (upgradeAutoDownloadEnabled) {
                upgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
                autoDownloadIntent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START");
            } else {
                upgradeAutoDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
                autoDownloadIntent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP");
            }
            sendBroadcast(autoDownloadIntent);
        } else if (id == R.id.deviceInfo_setting_btn) {
            YsLog.log(new AppBtnEvent(150009));
            // Turning the setting off needs confirmation because confirming erases stored device
            // data; turning it on is immediate. Cancel runs an empty handler, so the switch stays
            // on.
            if (deviceInfoSettingEnabled) {
                new AlertDialog.Builder(this).setMessage(R.string.set_device_info_warn).setPositiveButton(
                        R.string.hc_public_confirm, (dialog, which) -> clearDeviceInfoCache(dialog, which)).setNegativeButton(R.string.hc_public_cancel,
                                (dialog, which) -> onDeviceInfoCancel(dialog, which)).create().show();
            } else {
                deviceInfoSettingEnabled = true;
                localInfo.setSaveDevInfo(true);
                deviceInfoSettingBtn.setBackgroundResource(R.drawable.autologin_on);
            }
        } else if (id == R.id.auto_boot_receive_push_btn) {
            autoBootReceivePushEnabled = !autoBootReceivePushEnabled;
            localInfo.setBootReceivePush(autoBootReceivePushEnabled);
            if (autoBootReceivePushEnabled) {
                autoBootReceivePushBtn.setBackgroundResource(R.drawable.autologin_on);
            } else {
                autoBootReceivePushBtn.setBackgroundResource(R.drawable.autologin_off);
            }
        } else if (id == R.id.data_statistics_layout) {
            YsLog.log(new AppBtnEvent(150011));
            intent2activity(DataStatisticsActivity.class);
        } else if (id == R.id.wifi_qr_generate_layout) {
            YsLog.log(new AppBtnEvent(150012));
            ARouter.getInstance()
                    .navigation(AddModuleNavigateService.class)
                    .openQrScanPage(this);
        } else if (id == R.id.hard_decode_switch_imageview) {
            YsLog.log(new AppBtnEvent(150010));
            // The toast appears only when turning hard decoding on; turning it off is silent. The
            // drawable is updated before the value is written to SettingVariables.
            if (hardDecodeEnabled) {
                hardDecodeEnabled = false;
            } else {
                Utils.showShortToastRes(SetActivity.this, R.string.kNotSupportCaptureAndEnlargeAndFisheye);
                hardDecodeEnabled = true;
            }
            updateHardDecodeButton();
            SettingVariables.hardDecodeFirst.set(hardDecodeEnabled);
        } else if (id == R.id.message_push_follow_layout) {
            startActivity(new Intent(this, SetNoticeVoiceActivity.class));
        } else if (id == R.id.login_country_layout) {
            YsLog.log(new AppBtnEvent(150013));
            // Opens the account page with false and the current area id; this click itself changes
            // no label.
            accountRouterService.openAccountPageForResult(this, false, AreaDomainManager.INSTANCE.getAreaId());
        } else if (id == R.id.home_dialog_tv) {
            YsLog.log(new AppBtnEvent(150018));
            // Flips the global auto-login flag, then redraws from the stored value, so the
            // drawable matches GlobalVariable.autoLogin.
            GlobalVariable.autoLogin.set(!GlobalVariable.autoLogin.get());
            updateHomeDialogButton();
        } else if (id == R.id.generate_qrcode_layout) {
            YsLog.log(new AppBtnEvent(150017));
            LoginAppControl.getInstance().openQrCodePage(this);
        } else if (id == R.id.zero_channel_btn) {
            // Flips GlobalVariable.hasNewVersion, redraws from the stored value, and posts
            // RefreshChannelListViewEvent on the default EventBus for any subscriber.
            GlobalVariable.hasNewVersion.set(!GlobalVariable.hasNewVersion.get());
            mZeroChannelBtn.setBackgroundResource(GlobalVariable.hasNewVersion.get() ? R.drawable.autologin_on : R.drawable.autologin_off);
            EventBus.getDefault().post(new RefreshChannelListViewEvent());
        } else if (id == R.id.update_download_btn) {
            // The new value is computed once and used for both the store and the branch: on starts
            // pending downloads through DeviceUpdateManager, off stops all updates.
            boolean update = !GlobalVariable.cloudEnabled.get();
            GlobalVariable.cloudEnabled.set(update);
            if (update) {
                mUpdateDownloadBtn.setBackgroundResource(R.drawable.autologin_on);
                DeviceUpdateManager.getInstance().startPendingDownloads();
            } else {
                mUpdateDownloadBtn.setBackgroundResource(R.drawable.autologin_off);
                DeviceUpdateManager.getInstance().stopAllUpdates();
            }
        } else if (id == R.id.pad_version_button) {
            // Both CommonVariables switches follow the same pattern: read, negate, store, then
            // draw from the negated value.
            boolean newPadVersionEnabled = !CommonVariables.padVersion.get();
            CommonVariables.padVersion.set(newPadVersionEnabled);
            mPadVersionButton.setBackgroundResource(newPadVersionEnabled ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else if (id == R.id.recovery_recent_live_btn) {
            boolean newRecoveryRecentLiveEnabled = !CommonVariables.recoveryRecentLive.get();
            CommonVariables.recoveryRecentLive.set(newRecoveryRecentLiveEnabled);
            mRecoveryRecentLiveBtn.setBackgroundResource(newRecoveryRecentLiveEnabled ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else if (id == R.id.push_config_hint_tv) {
            String tag = "/views/terms/alarmSet.html";
            // Opens a common page whose address is the default server address followed by tag,
            // passing true and the help title string.
            ARouter.getInstance()
                    .navigation(IHcCommonService.class)
                    .openCommonPageWithOptions(SetActivity.this, LocalInfo.getInstance().getDefaultServerAddress() + tag, true,
                            R.string.localmgt_help_txt);
        } else if (id == R.id.custom_voice_layout) {
            CustomAudioManageActivity.Companion.launch(this);
        }

    }

    /**
     * The drawable follows GlobalVariable.autoLogin; called from onCreate and after each home
     * dialog click.
     */
    private void updateHomeDialogButton() {
        if (GlobalVariable.autoLogin.get()) {
            mHomeDialogTv.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mHomeDialogTv.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    /**
     * Draws from the hardDecodeEnabled field, so callers must set the field before calling it.
     */
    private void updateHardDecodeButton() {
        if (hardDecodeEnabled) {
            mHardDecodeImageView.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mHardDecodeImageView.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    private void clearDeviceInfoCache(DialogInterface dialog, int which) {

        // Both preference files are named from the username plus a fixed suffix, so each account
        // has its own pair; both are emptied with apply, which writes asynchronously. userInfo
        // must be non-null here or getUsername throws.
        SharedPreferences settings =
                getSharedPreferences(userInfo.getUsername() + "_devinfo", Context.MODE_PRIVATE);
        settings.edit().clear().apply();
        SharedPreferences safeModeSettings =
                getSharedPreferences(userInfo.getUsername() + "_devinfosafemode", Context.MODE_PRIVATE);
        safeModeSettings.edit().clear().apply();
        // Besides the files, drops the cached info held on each device returned by DeviceManager,
        // then clears the safe mode password and verify code in UserVariables.
        for (DeviceInfoExt deviceInfoExt : DeviceManager.getDevice()) {
            deviceInfoExt.getDeviceInfoEx().setCachedInfo(null);
        }
        UserVariables.deviceSafeModePwd.set(null);
        UserVariables.deviceVerifyCode.set(null);
        // The dialog is only offered while the flag is true, so negating it stores false, matching
        // the off drawable set next.
        deviceInfoSettingEnabled = !deviceInfoSettingEnabled;
        localInfo.setSaveDevInfo(deviceInfoSettingEnabled);
        deviceInfoSettingBtn.setBackgroundResource(R.drawable.autologin_off);
    }

    /**
     * Cancel handler; doing nothing leaves the flag, the stored value and the drawable as they
     * were.
     */
    private static void onDeviceInfoCancel(DialogInterface dialog, int which) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the flow limit screen started from the flow_set_btn branch; a missing
        // intent or missing extras leave the limit unchanged.
        if(requestCode == 0) {
            if(data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                return;
            }
            // Bundle.getInt returns 0 when flow_value is absent, so a result without the key sets
            // the limit to 0MB and stores it.
            flowValue = bundle.getInt("flow_value");
            flowTv.setText(flowValue + "MB");
            localInfo.setLimitFlow(flowValue);
        } else if (requestCode == 4100 && data != null) {
            AreaItem areaItem = (AreaItem) data.getSerializableExtra("key_current_areaitem");
            if (areaItem != null) {
                mLoginCountryTv.setText(areaItem.getName());
            } else {
                mLoginCountryTv.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the title bar back button also ends here, and no result is
        // set for the caller.
        finish();
    }
}
