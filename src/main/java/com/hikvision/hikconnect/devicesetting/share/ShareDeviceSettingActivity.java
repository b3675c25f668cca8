/*
 * Shows the settings page for a device shared with the current user. It loads the device by the id
 * in the intent extra, lists its channels through ShareSettingMultiChanelsInfoAdapter, and shows
 * or hides the port, channel-rename and push do-not-disturb rows based on the device's support
 * flags and camera permissions. Quitting the share goes through a confirm dialog and
 * ShareRepository.quitShare, then posts two EventBus events before the page closes. The
 * do-not-disturb switch is read and written through ShareDeviceSettingPresenter, and the three
 * Contract.View methods at the bottom swap between the switch button, a spinner and a retry link;
 * pushDisturbState keeps the last state shown. Renaming opens ShareDeviceSettingNameActivity for a
 * result, and onActivityResult reloads the device so that the list and the name set in onResume
 * reflect the change.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.R2;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.device.ShareRepository;
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.component.CustomDialog;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.camera.CameraInfoExt;

import io.reactivex.observers.DefaultObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareDeviceSettingActivity extends BaseActivity
    implements View.OnClickListener, ShareDeviceSettingContract.View {

    @BindView(R2.id.title_bar) TitleBar mTitleBar;
    @BindView(R2.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R2.id.delete_device) View mDelete;
    @BindView(R2.id.cameras_tip) View mCamerasTip;
    @BindView(R2.id.device_name_tv) TextView mDeviceNameTv;
    @BindView(R2.id.portinfo_layout) LinearLayout mPortInfoLayout;
    @BindView(R2.id.portinfo_layout_top_divider) View mPortLayoutTopDevider;
    @BindView(R2.id.push_message_disturb_btn) ImageView mPushMessageDisturbBtn;
    @BindView(R2.id.push_message_disturb_progressbar) ProgressBar mPushMessageDisturbProgressBar;
    @BindView(R2.id.push_message_disturb_retry) TextView mPushMessageDisturbRetry;
    @BindView(R2.id.push_not_disturb_layout) ViewGroup mPushNotDisturbLayout;
    @BindView(R2.id.portinfo_layout_bottom_divider) ImageView mPortInfoBottonDivider;
    @BindView(R2.id.cameras_tip_divider) ImageView mCameraTipDivider;
    @BindView(R2.id.disturb_hint_tv) TextView mDisturbHintTv;
    @BindView(R2.id.alias_arrow_iv) ImageView mAliasArrowIv;

    private ShareSettingMultiChanelsInfoAdapter adapter = null;
    private ShareDeviceSettingPresenter presenter;
    /**
     * Replaced in onActivityResult by a fresh copy from DeviceManager, so code here reads the
     * field at use time rather than keeping its own reference.
     */
    DeviceInfoExt deviceInfoExt;

    /**
     * 推送免打扰开关状态
     */
    private int pushDisturbState = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate so the page starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_device_info_page);
        ButterKnife.bind(this);

        presenter = new ShareDeviceSettingPresenter(this);

        // The extra holds a device serial: this class puts getDeviceSerial() under the same key
        // when it opens the name and port pages.
        deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(
            getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")).local();
        // On a missing device the page finishes but onCreate keeps running, so all view setup
        // below sits inside the non-null check.
        if (deviceInfoExt == null) {
            showToast(R.string.device_have_not_added);
            finish();
        }
        mTitleBar.setBackClickListener(this::onBackClick);//标题栏返回

        if (deviceInfoExt != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ShareSettingMultiChanelsInfoAdapter(this, deviceInfoExt);
            List deviceCameraInfos = deviceInfoExt.getCameraInfoExts();
            // Channels are listed only for a device with more than one channel and a non-empty
            // camera list; otherwise the adapter gets no camera infos, and the tip and its divider
            // are hidden.
            if (deviceInfoExt.getDeviceInfo().getChannelNumber() > 1
                && deviceCameraInfos.size() > 0) {
                adapter.setCameraInfos(deviceCameraInfos);
                mCamerasTip.setVisibility(View.VISIBLE);
                mCameraTipDivider.setVisibility(View.VISIBLE);
            } else {
                mCamerasTip.setVisibility(View.GONE);
                mCameraTipDivider.setVisibility(View.GONE);
            }
            mRecyclerView.setAdapter(adapter);

            /**
             * 退出删除
             */
            mDelete.setOnClickListener(v -> {
                // The confirm button runs onDeleteConfirmed and cancel has no listener; back or a
                // touch outside also dismisses the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.messageText = getString(R.string.quite_share_tips);

                CustomDialog.Builder confirmBuilder = builder.setPositiveButton(R.string.kConfirm,
                    (dialog, which1) -> onDeleteConfirmed(deviceInfoExt, dialog, which1))
                    .setNegativeButton(R.string.kCancel, null);
                confirmBuilder.cancelable = true;
                confirmBuilder.canceledOnTouchOutside = true;
                confirmBuilder.create().show();
            });
            mTitleBar.setTitle(R.string.setting);

            mDelete.setVisibility(View.VISIBLE);
            // Page type 0 here, while ShareDeviceSettingNameActivity sets 1 on the same adapter
            // class.
            adapter.setPageType(0);

            // 设备不支持端口功能则隐藏
            if (deviceInfoExt.getDeviceSupport()
                .getSupportDdns() == 1) {
                // The port row and both of its dividers show only when getSupportDdns() is exactly
                // 1.
                mPortInfoLayout.setVisibility(View.VISIBLE);
                mPortLayoutTopDevider.setVisibility(View.VISIBLE);
                mPortInfoBottonDivider.setVisibility(View.VISIBLE);
            } else {
                mPortInfoLayout.setVisibility(View.GONE);
                mPortLayoutTopDevider.setVisibility(View.GONE);
                mPortInfoBottonDivider.setVisibility(View.GONE);
            }

            // 拉取推送免打扰
            mPushNotDisturbLayout.setVisibility(View.GONE);
            // Both do-not-disturb views start hidden and only the checks below can reveal them.
            mDisturbHintTv.setVisibility(View.GONE);

            // The do-not-disturb row appears only when the device supports neither calls nor
            // doorbell talk, is online, and has at least one camera whose share permission grants
            // messages (value 1).
            if (deviceInfoExt.getDeviceSupport().getSupportCall() != 1 && deviceInfoExt
                .getDeviceSupport()
                .getSupportDoorbellTalk() != 1) {
                if (deviceInfoExt.isOnline() && deviceInfoExt.getCameraInfoExts().size() > 0) {
                    boolean result = false;
                    // The loop stops at the first camera with message permission 1, so result ends
                    // true only if such a camera exists; for permissions 0, 1, 0 it stops on the
                    // second camera with true.
                    for (CameraInfoExt cameraInfo : deviceInfoExt.getCameraInfoExts()) {
                        result =
                            cameraInfo.getSharePermission().getMessagePermission() == 1 ? true
                                : false;
                        if (result) {
                            break;
                        }
                    }
                    if (result) {
                        mPushNotDisturbLayout.setVisibility(View.VISIBLE);
                        mDisturbHintTv.setVisibility(View.VISIBLE);
                        // Fetches the current switch state by device serial; the row's button,
                        // spinner and retry link are then toggled through the Contract.View
                        // methods below.
                        presenter.getPushSwitch(deviceInfoExt.getDeviceSerial());
                    }
                }
            }
            //隐藏更改通道名的箭头
            if (deviceInfoExt.getDeviceInfo().getChannelNumber() > 1) {
                // Mirrors onClick, which opens the rename page only when there is more than one
                // channel.
                mAliasArrowIv.setVisibility(View.VISIBLE);
            } else {
                mAliasArrowIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Target of the title bar's back button, so that button and the system back key behave the
     * same.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 点击删除按钮回调
     *
     * @param deviceInfo 设备信息
     */
    private void onDeleteConfirmed(DeviceInfoExt deviceInfo,
        DialogInterface dialogInterface, int i) {
        // Subscribes to the remote quit-share call; each of the three callbacks dismisses the
        // waiting dialog.
        ShareRepository.quitShare(deviceInfo.getDeviceSerial())
            .rxRemote()
            .compose(Utils.ioMainTransformer())
            .subscribe(new DefaultObserver<Object>() {
                @Override public void onComplete() {
                    dismissWaitingDialog();
                }

                @Override public void onError(Throwable throwable) {
                    // Only a YSNetSDKException gets a toast, which shows its error code; any other
                    // failure just closes the dialog.
                    if (throwable instanceof YSNetSDKException) {
                        showToast(R.string.alarm_message_del_fail_txt,
                            ((YSNetSDKException) throwable).getErrorCode());
                    }
                    dismissWaitingDialog();
                }

                @Override public void onNext(Object o) {
                    // On success the page finishes, then DeviceDeleteEvent with the serial and a
                    // list refresh event are posted.
                    dismissWaitingDialog();

                    showToast(R.string.detail_del_device_success);//网络请求成功提示语
                    //关闭当前页
                    ShareDeviceSettingActivity.this.finish();
                    //通知刷新列表
                    EventBus.getDefault().post(new DeviceDeleteEvent(deviceInfo.getDeviceSerial()));
                    // This event carries 2, unlike the argument-free RefreshChannelListViewEvent
                    // posted by the name page.
                    EventBus.getDefault().post(new RefreshChannelListViewEvent(2));
                }
            });
    }

    @Override public void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from the rename page, so the name is read
        // from the reloaded device each time the page comes back.
        mDeviceNameTv.setText(deviceInfoExt.getDeviceInfo().getName());
    }

    @OnClick({
        R2.id.portinfo_layout, R2.id.push_message_disturb_btn, R2.id.push_message_disturb_retry,
        R2.id.alias_layout
    }) @Override public void onClick(View v) {
        // Ids are compared against R.id, the same values the view binding uses for its lookups.
        final int id = v.getId();
        if (id == R.id.alias_layout) {//通道名称编辑
            // Request code 0 is not checked in onActivityResult; any RESULT_OK reloads.
            if (deviceInfoExt.getDeviceInfo().getChannelNumber() > 1) {//多通道
                Intent intent = new Intent(ShareDeviceSettingActivity.this,
                    ShareDeviceSettingNameActivity.class);
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfoExt.getDeviceSerial());
                startActivityForResult(intent, 0);
            }
        } else if (id == R.id.portinfo_layout) {//编辑端口信息
            Intent intent = new Intent(ShareDeviceSettingActivity.this,
                ShareDeviceSettingPortActivity.class);
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfoExt.getDeviceSerial());
            startActivity(intent);
        } else if (id == R.id.push_message_disturb_btn) { // 推送免打扰设置
            // Sends the opposite of the last reported state, so 1 becomes 0 and any other value
            // becomes 1; pushDisturbState itself changes only when showPushSwitch is called.
            final int state = pushDisturbState == 1 ? 0 : 1;
            presenter.setPushSwitch(deviceInfoExt.getDeviceSerial(), state);
        } else if (id == R.id.push_message_disturb_retry) { // 重新拉取推送免打扰state
            presenter.getPushSwitch(deviceInfoExt.getDeviceSerial());
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the device by serial; if the reload finds nothing, the old object and list stay
        // as they were.
        if ((resultCode == Activity.RESULT_OK) && (adapter != null) && (deviceInfoExt != null)) {
            DeviceInfoExt reloaded =
                (DeviceInfoExt) DeviceManager.getDevice(deviceInfoExt.getDeviceSerial()).local();
            if (reloaded != null) {
                this.deviceInfoExt = reloaded;
                adapter.setCameraInfos(deviceInfoExt.getCameraInfoExts());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each of these three callbacks leaves exactly one of the switch button, spinner and retry
     * link visible.
     */
    @Override public final void showLoading() {
        mPushMessageDisturbBtn.setVisibility(View.GONE);
        mPushMessageDisturbProgressBar.setVisibility(View.VISIBLE);
        mPushMessageDisturbRetry.setVisibility(View.GONE);
    }

    /**
     * Shows the retry link, whose click calls getPushSwitch again.
     */
    @Override public final void showSetFailed() {
        mPushMessageDisturbBtn.setVisibility(View.GONE);
        mPushMessageDisturbProgressBar.setVisibility(View.GONE);
        mPushMessageDisturbRetry.setVisibility(View.VISIBLE);
    }

    @Override public final void showPushSwitch(int state) {
        pushDisturbState = state;
        mPushMessageDisturbBtn.setVisibility(View.VISIBLE);
        mPushMessageDisturbProgressBar.setVisibility(View.GONE);
        mPushMessageDisturbRetry.setVisibility(View.GONE);
        // autologin_on is drawn for state 1 and autologin_off for any other value.
        mPushMessageDisturbBtn.setImageResource(
            pushDisturbState == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
    }
}
