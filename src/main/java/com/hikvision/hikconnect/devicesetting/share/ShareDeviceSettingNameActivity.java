/*
 * Saves new display names for a shared device and its channels in one batch request. onCreate
 * loads the device by the serial in the intent extra, fills the name field, and lists channels
 * through ShareSettingMultiChanelsInfoAdapter for multi-channel devices. The title-bar save button
 * checks the names, joins the channel entries into one string and calls
 * IDeviceBiz.batchUpdateName. On success the new names are written to the locally stored device
 * and camera records, a list refresh is posted, and RESULT_OK goes back to the caller;
 * ShareDeviceSettingActivity then reloads its list.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.R2;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.camera.CameraInfo;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareDeviceSettingNameActivity extends BaseActivity {

    @BindView(R2.id.title_bar) TitleBar mTitleBar;
    @BindView(R2.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R2.id.cameras_tip) View mCamerasTip;
    @BindView(R2.id.name_text) EditText mNameText;

    /**
     * Created in onCreate by addRightButton on the title bar; its click runs the save flow.
     */
    private Button saveButton;

    ShareSettingMultiChanelsInfoAdapter adapter = null;
    DeviceInfoExt deviceInfoExt;

    /**
     * 界面名称
     */
    private static final String CLASS_NAME =
        "com.hikvision.hikconnect.devicesetting.share.ShareDeviceSettingNameActivity";

    @Override public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_device_name_page);
        ButterKnife.bind(this);
        //机器id
        deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(
            getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")).local();
        // Unlike the settings page, onCreate returns here, so nothing below runs without a device.
        if (deviceInfoExt == null) {
            showToast(R.string.device_have_not_added);
            finish();
            return;
        }
        mNameText.setText(deviceInfoExt.getDeviceInfo().getName());

        mTitleBar.setBackClickListener(v -> ShareDeviceSettingNameActivity.this.onBackPressed());
        // The listener reads adapter, which is assigned further down in onCreate; this works
        // because the listener runs only on a click, after setup is done.
        saveButton = mTitleBar.addRightButton(R.drawable.title_save, 0, v -> {
            final String newName = mNameText.getText().toString();
            // An empty device name blocks the save with a toast before any request is made.
            if (TextUtils.isEmpty(newName)) {
                showToast(R.string.kErrorDeviceNameNull);
                return;
            }
            List<String> list = new ArrayList<>();
            // Every listed channel must have a name; a single empty channel name stops the save
            // with the same toast.
            if (adapter.cameraInfos != null && adapter.cameraInfos.size() > 0) {
                for (CameraInfo cameraInfo : adapter.cameraInfos) {
                    if (TextUtils.isEmpty(cameraInfo.getCameraName())) {
                        showToast(R.string.kErrorDeviceNameNull);
                        return;
                    }
                    // Each entry is the channel number, '#', then the name; channels 1 "Door" and
                    // 2 "Yard" are joined below as 1#Door,2#Yard, and a device with no listed
                    // channels sends an empty string.
                    list.add(cameraInfo.getChannelNo() + "#" + cameraInfo.getCameraName());
                }
            }
            String deviceSerial = deviceInfoExt.getDeviceSerial();
            // The wait dialog appears only after validation passes, so the early returns above
            // leave no dialog open.
            showWaitDialog(); //正在修改中...

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(list.get(i));
            }
            // A single request carries both the device name and the joined channel names.
            BizFactory.create(IDeviceBiz.class)
                .batchUpdateName(newName, deviceSerial, sb.toString())
                .compose(Utils.ioMainTransformer())
                .subscribe(new DefaultObserver<Object>() {
                    @Override public void onComplete() {
                        dismissWaitDialog();
                    }

                    @Override public void onError(Throwable throwable) {
                        dismissWaitDialog();
                        YSNetSDKException e = (YSNetSDKException) throwable;
                        // Error code 99997 restarts this activity through ActivityUtilsService and
                        // 106002 relaunches the app; any other code shows a failure toast with the
                        // code.
                        switch (e.getErrorCode()) {
                            case 99997:
                                ARouter.getInstance()
                                    .navigation(ActivityUtilsService.class)
                                    .restartActivity(ShareDeviceSettingNameActivity.this);
                                break;
                            case 106002:
                                ARouter.getInstance()
                                    .navigation(ActivityUtilsService.class)
                                    .launchApp(ShareDeviceSettingNameActivity.this);
                                break;
                            default:
                                showToast(R.string.detail_modify_fail,
                                    ((YSNetSDKException) throwable).getErrorCode());
                                break;
                        }
                    }

                    @Override public void onNext(Object o) {
                        dismissWaitDialog();

                        // The local device record is updated and saved only after the server
                        // accepts the change.
                        ShareDeviceSettingNameActivity.this.deviceInfoExt.getDeviceInfo()
                            .setName(newName);
                        ShareDeviceSettingNameActivity.this.deviceInfoExt.getDeviceInfo()
                            .save();
                        if (ShareDeviceSettingNameActivity.this.deviceInfoExt.getDeviceInfo()
                            .getChannelNumber() > 1
                            && adapter.cameraInfos != null
                            && adapter.cameraInfos.size() > 0) {
                            // Each channel in the adapter is matched by camera id to the device's
                            // stored camera, whose name is copied and saved; the inner break stops
                            // at the first match, and unmatched entries are skipped.
                            for (CameraInfo update : adapter.cameraInfos) {
                                for (CameraInfoExt cameraInfo : ShareDeviceSettingNameActivity.this.deviceInfoExt
                                    .<CameraInfoExt>getCameraInfoExts()) {
                                    if (update.getCameraId().equals(cameraInfo.getCameraId())) {
                                        cameraInfo.getCameraInfo()
                                            .setCameraName(update.getCameraName());
                                        cameraInfo.getCameraInfo().save();
                                        break;
                                    }
                                }
                            }
                        }
                        EventBus.getDefault().post(new RefreshChannelListViewEvent());
                        // RESULT_OK is what makes ShareDeviceSettingActivity reload the device in
                        // onActivityResult.
                        ShareDeviceSettingNameActivity.this.setResult(Activity.RESULT_OK);
                        ShareDeviceSettingNameActivity.this.onBackPressed();
                    }
                });
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareSettingMultiChanelsInfoAdapter(this, deviceInfoExt);
        List<CameraInfoExt> deviceCameraInfos = deviceInfoExt.getCameraInfoExts();
        // Same rule as the settings page: channels are listed only when there is more than one
        // channel and the camera list is not empty.
        if (deviceInfoExt.getDeviceInfo().getChannelNumber() > 1
            && deviceCameraInfos.size() > 0) {
            adapter.setCameraInfos(deviceCameraInfos);
            mCamerasTip.setVisibility(View.VISIBLE);
        } else {
            mCamerasTip.setVisibility(View.GONE);
        }

        mRecyclerView.setAdapter(adapter);

        mTitleBar.setTitle(R.string.kEditDevice);

        saveButton.setBackgroundResource(R.drawable.title_save);
        // The device name field is disabled, so the name sent on save is the one loaded above.
        mNameText.setEnabled(false);

        // Page type 1 here, against 0 on the settings page.
        adapter.setPageType(1);
    }
}
