/*
 * Shows one access-control door: its open or closed state, buttons for always-open, always-closed
 * and a single open/close toggle, and a list of recent alarm events with a footer that leads to
 * the full event list. onCreate reads a device id from the intent, loads the local device record
 * and builds the presenter. Only for an online device does it ask the presenter for door status
 * and alarms, and the presenter answers through the contract methods below. The door views are
 * redrawn from deviceInfo's status by refreshDoorStatus, which runs at startup, on an
 * UpdateEntranceStatusEvent and after the operate dialog reports success.
 */
package com.hikvision.hikconnect.entrance.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.eventlist.EntranceEventListActivity;
import com.hikvision.hikconnect.entrance.eventlist.EntranceEventListAdapter;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService;
import com.hikvision.hikconnect.sdk.eventbus.ModifyNameEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateEntranceStatusEvent;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntranceGuardMainActivity extends BaseActivity implements View.OnClickListener, EntranceDoorOperateDialog.OnOperateSuccessListener, EntranceGuardMainContract.View {

    @BindView(2131428330)
    LinearLayout mAlwaysCloseLayout;
    @BindView(2131428332)
    LinearLayout mAlwaysOpenLayout;
    @BindView(2131428326)
    ImageView mDoorDisplayIv;
    @BindView(2131428098)
    LinearLayout mGetAlarmListSuccessLayout;
    @BindView(2131428321)
    LinearLayout mImageDisplayLayout;
    @BindView(2131428096)
    LinearLayout mLoadingFailLayout;
    @BindView(2131428093)
    TextView mLoadingTv;
    @BindView(2131428325)
    TextView mNoRecordTv;
    @BindView(2131428329)
    TextView mOfflineHintTv;
    @BindView(2131428320)
    LinearLayout mOnlineLayout;
    @BindView(2131427898)
    TextView mRetryTv;
    @BindView(2131428322)
    ListView mPushEventLv;
    @BindView(2131427678)
    ImageView mTitleBackIv;
    @BindView(2131427682)
    TextView mTitleNameTv;
    @BindView(2131428327)
    ImageView mTitleSettingIv;
    @BindView(2131428331)
    TextView mAlwaysOpenTv;
    @BindView(2131428334)
    TextView mCloseOpenTv;
    @BindView(2131428333)
    LinearLayout mCloseOpenLayout;
    @BindView(2131427630)
    TextView mAlwaysCloseTv;
    @BindView(2131428324)
    TextView mLineNameTv;
    @BindView(2131428328)
    TextView mDoorStatusTv;
    /**
     * Footer row appended below the event rows. Its click is handled by onClick, not
     * onViewClicked.
     */
    private View footerView;
    /**
     * Local device record. It is replaced when a ModifyNameEvent for this device arrives.
     */
    private DeviceInfoExt deviceInfo;
    /**
     * Id taken from the launching intent, kept so the record can be fetched again after a rename.
     */
    private String deviceId;
    /**
     * Created on first use and reused for every later door operation.
     */
    private EntranceDoorOperateDialog operateDialog;
    private EntranceEventListAdapter eventListAdapter;
    private EntranceGuardMainContract.Present presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Registered before the device check, so even the early-finish path below stays registered
        // until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.entertain_guard_main_activity);
        ButterKnife.bind(this);
        Intent i = getIntent();

        deviceId = i.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        deviceInfo = DeviceManager.getDevice(deviceId).local();

        presenter = new EntranceGuardMainPresent(deviceInfo, this);

        // With no local record the screen closes before any view reads deviceInfo. The presenter
        // has already been constructed at this point.
        if (deviceInfo == null) {
            finish();
            return;
        }
        mLineNameTv.setText(R.string.event_record);

        footerView = LayoutInflater.from(this).inflate(R.layout.entrace_log_bottom, null);
        // The minimum height is 49 dp converted to pixels for the screen density.
        footerView.setMinimumHeight(Utils.dpToPx(this, 49.0F));
        // the id onClick matches
        footerView.setId(2131427551);
        footerView.setOnClickListener(this);
        updateDoorStatusView();
        eventListAdapter = new EntranceEventListAdapter(this);
        mPushEventLv.setAdapter(eventListAdapter);

        mTitleNameTv.setText(deviceInfo.getDeviceInfo().getName());

        // Runs before the online/offline split, so the offline branch's disabling of the buttons
        // is what remains in effect after onCreate.
        updateControlButtons();

        // Online: door status and alarms are requested and the status text gets a 0 dp top margin.
        // Offline: the text reads not-online, the door image and online panel are hidden, all
        // three controls are disabled and the text gets a 40 dp margin.
        if (deviceInfo.isOnline()) {
            refreshDoorStatus();
            presenter.loadDoorStatus();
            mOfflineHintTv.setVisibility(View.GONE);
            mOnlineLayout.setVisibility(View.VISIBLE);
            presenter.loadAlarmList();
            setDoorStatusTopMargin(0);
        } else {
            mDoorStatusTv.setText(R.string.camera_not_online);
            mOfflineHintTv.setVisibility(View.VISIBLE);
            mDoorDisplayIv.setVisibility(View.GONE);
            mOnlineLayout.setVisibility(View.GONE);

            mAlwaysOpenLayout.setEnabled(false);
            mAlwaysOpenTv.setEnabled(false);
            // The selected state is cleared as well, so neither mode button appears active while
            // offline.
            mAlwaysOpenTv.setSelected(false);

            mAlwaysCloseLayout.setEnabled(false);
            mAlwaysCloseTv.setEnabled(false);
            mAlwaysCloseTv.setSelected(false);

            mCloseOpenLayout.setEnabled(false);
            mCloseOpenTv.setEnabled(false);

            setDoorStatusTopMargin(40);
        }
    }

    /**
     * Converts marginTop from dp to pixels before assigning it. The text view's layout params must
     * be MarginLayoutParams, otherwise the cast throws. Setting the params again makes the view
     * apply the new margin.
     */
    private void setDoorStatusTopMargin(int marginTop) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDoorStatusTv.getLayoutParams();
        lp.topMargin = Utils.dpToPx(this, (float) marginTop);
        mDoorStatusTv.setLayoutParams(lp);
    }

    /**
     * Status 1 shows the closed image and text. Any other status, or a missing status record,
     * shows the open ones; for example, acsDoorStatus 0 gives main_open with the open-state text.
     * Returns early when there is no device or the views are not bound yet.
     */
    private void updateDoorStatusView() {
        if (deviceInfo == null || mDoorDisplayIv == null) return;

        DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
        if (statusInfo != null && statusInfo.getOptionals().getAcsDoorStatus() == 1) {
            mDoorDisplayIv.setBackgroundResource(R.drawable.main_close);
            mDoorStatusTv.setText(R.string.acs_door_state_close);
        } else {
            mDoorDisplayIv.setBackgroundResource(R.drawable.main_open);
            mDoorStatusTv.setText(R.string.acs_door_state_open);
        }
    }

    /**
     * Re-enables all three controls, then labels the toggle with the opposite action. Status 0
     * shows the close-door label and 1 shows the open-door label. Any other value, or a missing
     * status, leaves the label unchanged. The null check skips the work while views are unbound.
     */
    private void updateControlButtons() {
        if (mAlwaysCloseLayout == null) return;

        mAlwaysOpenLayout.setEnabled(true);
        mAlwaysOpenTv.setEnabled(true);

        mAlwaysCloseLayout.setEnabled(true);
        mAlwaysCloseTv.setEnabled(true);

        mCloseOpenLayout.setEnabled(true);
        mCloseOpenTv.setEnabled(true);

        DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
        if (statusInfo == null) return;
        switch (statusInfo.getOptionals().getAcsDoorStatus()) {
            case 0:
                mCloseOpenTv.setText(R.string.close_door);
                break;
            case 1:
                mCloseOpenTv.setText(R.string.open_door);
                break;
            default:
                break;
        }
    }

    /**
     * Part of the view contract, so the presenter may call it too. It redraws the image, the text
     * and the control buttons from the current deviceInfo.
     */
    @Override
    public final void refreshDoorStatus() {
        updateDoorStatusView();
        updateControlButtons();
    }

    @OnClick({2131428332, 2131428330, 2131427898, 2131427678, 2131428327, 2131428333})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.always_open_layout) {
            // always-open mode
            showOperateDialog(10);
        } else if (id == R.id.always_close_layout) {
            // always-close mode
            showOperateDialog(11);
        } else if (id == R.id.retry_tv) {
            presenter.loadAlarmList();
        } else if (id == R.id.title_back_iv) {
            onBackPressed();
        } else if (id == R.id.title_setting_iv) {
            DeviceSettingService settingService = ARouter.getInstance().navigation(DeviceSettingService.class);
            if (settingService != null) {
                settingService.openDeviceSettingUrl(deviceInfo.getDeviceSerial());
            }
        } else if (id == R.id.close_open_layout) {
            DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
            if (statusInfo == null) return;
            // door currently open (0) -> mode 1, closed (1) -> mode 0
            switch (statusInfo.getOptionals().getAcsDoorStatus()) {
                case 0:
                    showOperateDialog(1);
                    break;
                case 1:
                    showOperateDialog(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first call creates the dialog with this activity as its success listener. Later calls
     * reuse that same instance and pass it only the new mode.
     */
    private void showOperateDialog(int mode) {
        if (operateDialog == null) {
            operateDialog = new EntranceDoorOperateDialog(this, deviceInfo, mode);
            operateDialog.operateSuccessListener = this;
        } else {
            operateDialog.initMode(mode);
        }
    }

    @Override
    @SuppressLint("InvalidR2Usage")
    public void onClick(View v) {
        // Matches the id given to the footer in onCreate. The list receives the device serial
        // under the device-id key. The boolean extra is true only when the presenter's event type
        // equals "other"; a null event type gives false.
        if (v.getId() == 2131427551) {
            Intent i = new Intent(EntranceGuardMainActivity.this, EntranceEventListActivity.class);
            i.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
            i.putExtra("key_is_default_illegal_events", TextUtils.equals("other", presenter.getEventType()));
            startActivity(i);
        }
    }

    @Override
    public final void showLoading() {
        // Each of the four list states shows exactly one of the loading text, no-record text,
        // failure layout and list layout, and hides the other three.
        mLoadingTv.setVisibility(View.VISIBLE);
        mNoRecordTv.setVisibility(View.GONE);
        mLoadingFailLayout.setVisibility(View.GONE);
        mGetAlarmListSuccessLayout.setVisibility(View.GONE);
    }

    @Override
    public final void showAlarmList(List<DoorAlarmDataInfo> recordList) {
        mLoadingTv.setVisibility(View.GONE);
        mNoRecordTv.setVisibility(View.GONE);
        mLoadingFailLayout.setVisibility(View.GONE);
        mGetAlarmListSuccessLayout.setVisibility(View.VISIBLE);
        // The records go to the adapter before the footer is appended below the rows.
        eventListAdapter.setAlarmList(recordList);
        mPushEventLv.addFooterView(footerView);
    }

    @Override
    public final void showNoRecord() {
        mLoadingTv.setVisibility(View.GONE);
        mNoRecordTv.setVisibility(View.VISIBLE);
        mLoadingFailLayout.setVisibility(View.GONE);
        mGetAlarmListSuccessLayout.setVisibility(View.GONE);
    }

    @Override
    public final void showLoadFailed() {
        mLoadingTv.setVisibility(View.GONE);
        mNoRecordTv.setVisibility(View.GONE);
        mLoadingFailLayout.setVisibility(View.VISIBLE);
        mGetAlarmListSuccessLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorStatus(UpdateEntranceStatusEvent event) {
        // Delivered on the main thread, so views can be touched directly. The event's content is
        // not read; the views are redrawn from the current record.
        refreshDoorStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorStatus(ModifyNameEvent event) {
        // The event's name is compared with this device's serial. On a match, the record is
        // fetched again by the intent's id and the title shows the fresh name.
        if (event.name.equals(deviceInfo.getDeviceSerial())) {
            deviceInfo = DeviceManager.getDevice(deviceId).local();
            mTitleNameTv.setText(deviceInfo.getDeviceInfo().getName());
        }
    }

    @Override
    public final void onOperateSuccess() {
        // Callback from the operate dialog after an operation succeeds.
        refreshDoorStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, including when onCreate finished early.
        EventBus.getDefault().unregister(this);
    }
}
