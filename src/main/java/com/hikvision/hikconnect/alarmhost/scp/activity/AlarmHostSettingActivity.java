/*
 * Shows the settings screen for one alarm host. onCreate takes the device serial from LocalInfo's
 * userCode, reads the locally cached device record, shows its name, and then does one of two
 * things: if the device is offline it shows the not-online notice, otherwise it asks the presenter
 * for the voice-prompt state. The presenter answers through the contract's View methods. showState
 * switches between the loading, content and failure panels, and showVoiceState stores the response
 * and paints the toggle; a later toggle click sends the opposite status back. A right-hand text
 * action in the title bar opens a one-item menu whose entry shows a confirmation dialog.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.MMAlert;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

public class AlarmHostSettingActivity extends BaseActivity implements AlarmHostSettingActivityContract.View {

    /**
     * Serial of the host, copied from LocalInfo's userCode in onCreate; used as the target when a
     * new voice status is sent.
     */
    String deviceSerial;

    /**
     * Local device record; it is null when DeviceManager has no local copy, and onCreate then
     * treats the host as offline and leaves the name label unchanged.
     */
    private DeviceInfoExt deviceInfo;

    @BindView(R2.id.device_image)
    ImageView mDeviceImage;
    @BindView(R2.id.alarmhost_name)
    TextView mAlarmhostName;
    @BindView(R2.id.voice_prompt_btn)
    Button mVoicePromptBtn;
    @BindView(R2.id.voice_prompt_layout)
    GroupLayout mVoicePromptLayout;
    @BindView(R2.id.loading_layout)
    LinearLayout mLoadingLayout;
    @BindView(R2.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @BindView(R2.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @BindView(R2.id.main_content_layout)
    LinearLayout mMainContentLayout;
    @BindView(R2.id.not_online_layout)
    TextView mNotOnlineLayout;

    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Created in onCreate only after ButterKnife.bind, so any callback it makes into this view
     * finds the bound widgets.
     */
    AlarmHostSettingActivityContract.Presenter presenter = null;

    /**
     * Last response passed to showVoiceState; onClick reads its soundStatus to work out the status
     * to send.
     */
    private GetVoiceStateResp voiceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks the screen to portrait before the base class creates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmhost_setting);
        // Must follow setContentView because the bindings look views up in the inflated layout;
        // every @BindView field is null before this call.
        ButterKnife.bind(this);

        presenter = new AlarmHostSettingActivityPresenter(this);
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Builds the title bar's right-hand text action in code: 16dip text, the selector colour
        // list, and a 15dp end padding converted to pixels by Utils.dpToPx.
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(this.getResources().getColorStateList(R.color.next_step_selector));
        textView.setText(R.string.tab_more);
        textView.setPadding(0, 0, Utils.dpToPx(this, 15), 0);
        mTitleBar.addRightView(textView, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMAlert.showMenuDialog(AlarmHostSettingActivity.this, new String[]{AlarmHostSettingActivity
                        .this.getString(R.string.device_info_del)}, new MMAlert
                        .OnAlertSelectId() {
                    @Override
                    public void onAlertSelected(int position) {
                        // The menu holds a single entry, so position 0 is the only case handled.
                        switch (position) {
                            case 0:
                                new AlertDialog.Builder(AlarmHostSettingActivity.this)
                                        .setMessage(R.string.detail_del_device_btn_tip)
                                        .setNegativeButton(R.string.hc_public_cancel,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick
                                                            (DialogInterface dialog,
                                                             int which) {
                                                    }
                                                })
                                        .setPositiveButton(R.string.hc_public_certain, new DialogInterface
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create().show();
                        }
                    }
                });
            }
        });

        // The serial comes from the LocalInfo singleton, and the same userCode is read again
        // whenever the voice state is requested.
        deviceSerial = LocalInfo.getInstance().userCode;

        deviceInfo = DeviceManager.getDevice(deviceSerial).local();
        // An unknown or offline host gets the notice and a hidden voice-prompt group, and no voice
        // request is sent.
        if (deviceInfo == null || !deviceInfo.isOnline()) {
            mNotOnlineLayout.setVisibility(View.VISIBLE);
            mVoicePromptLayout.setVisibility(View.GONE);
        } else {
            presenter.getVoiceState(LocalInfo.getInstance().userCode);
        }

        // The name is shown whenever a record exists, whether or not the host is online.
        if (deviceInfo != null) {
            mAlarmhostName.setText(deviceInfo.getDeviceInfo().getName());
        }
    }

    /**
     * Maps a panel code to visibility: 0 shows the load panel with its spinner, 1 shows the main
     * content, 2 shows the load panel with its failure view, and any other value changes nothing.
     * For example, getVoiceState first calls this with 0, and a failed request ends in 2 through
     * showLoadError.
     */
    @Override
    public final void showState(int state) {
        switch (state) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the clicks the view binding routes here from three views and tells them apart by
     * id: the device info row opens the host through the ARouter AlarmHostService, the toggle
     * sends a new status, and the refresh view repeats the voice-state request.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.device_info_layout) {
            AlarmHostService alarmHostService = ARouter.getInstance().navigation(AlarmHostService.class);
            alarmHostService.openAlarmHostBySerial(this, deviceInfo.getDeviceSerial());

        } else if (view.getId() == R.id.voice_prompt_btn) {
            // 设置声音状态 ，是打开还是关闭
            int status = 0;
            // Flips the current state: a soundStatus of 0 sends 1, and any non-zero value, such as
            // 1, sends 0.
            if (0 == voiceState.soundStatus) {
                status = 1;
            }
            presenter.setVoiceState(deviceSerial, status);
        } else if (view.getId() == R.id.refresh_loading_tv) {
            presenter.getVoiceState(LocalInfo.getInstance().userCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is handled; it carries a new host name in the
        // EXTRA_NAME extra, and a missing or empty name keeps the current label.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME");
            if (!TextUtils.isEmpty(name)) {
                mAlarmhostName.setText(name);
            }
        }
    }

    @Override
    public final void showVoiceState(GetVoiceStateResp resp) {
        voiceState = resp;
        // A soundEnable of 0 hides the toggle altogether; otherwise a soundStatus of 0 shows the
        // off drawable and any other value shows the on drawable.
        if (resp.soundEnable == 0) {
            mVoicePromptBtn.setVisibility(View.GONE);
        } else {
            mVoicePromptBtn.setBackgroundResource(resp.soundStatus == 0 ? R.drawable.autologin_off : R.drawable
                    .autologin_on);
        }
    }

    @Override
    public final void showLoadError() {
        // Called by the presenter when the voice-state request fails; it switches to the failure
        // panel, code 2.
        showState(2);
    }
}
