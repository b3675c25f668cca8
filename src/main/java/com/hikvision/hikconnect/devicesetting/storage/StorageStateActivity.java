/*
 * Shows a device's storage status screen with three parts: a cloud storage row, a row naming the
 * device this one is attached to, and a disk list drawn by StorageStateAdapter. onCreate loads the
 * device by the ID passed in the intent. Only when the device is found does it wire the cloud row,
 * fill the attached-device row and, for cloud version 1, fetch cloud details. Two background tasks
 * call the REST service. One fetches cloud device info for the first camera; the other unlinks the
 * device from its parent and then clears the stored parent serial. Returning from the cloud screen
 * (request 1) refetches cloud info, and returning from the per-disk screen (request 2) redraws the
 * disk list.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.common.HikAsyncTask;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.req.AddIpc;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetCloudDevice;
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudDeviceInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.GetCloudDeviceInfoReq;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.GetCloudDeviceInfoResp;
import com.hikvision.hikconnect.sdk.restful.model.devicemgr.DeleteIpcReq;
import com.hikvision.hikconnect.sdk.restful.model.devicemgr.DeleteIpcResp;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import java.util.List;

public class StorageStateActivity extends RootActivity {
    private TitleBar titleBar;
    private ViewGroup cloudLayout;
    private TextView cloudState;
    private TextView cloudNote;
    private ProgressBar cloudProgress;
    private ViewGroup belongLayout;
    private ImageView belongImage;
    private TextView belongState;
    private View deleteBelongView;
    private RecyclerView diskRecyclerView;
    /**
     * Null when DeviceManager has no local record for the ID; in onCreate only the cloud listener,
     * the attached-device row and the cloud fetch sit behind the null check.
     */
    DeviceInfoExt deviceInfo;
    private StorageStateAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_state_page);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        cloudLayout = (ViewGroup) findViewById(R.id.cloud_layout);
        cloudState = (TextView) findViewById(R.id.cloud_state);
        cloudNote = (TextView) findViewById(R.id.cloud_note);
        cloudProgress = (ProgressBar) findViewById(R.id.cloud_progress);
        belongLayout = (ViewGroup) findViewById(R.id.belong_layout);
        belongImage = (ImageView) findViewById(R.id.belong_image);
        belongState = (TextView) findViewById(R.id.belong_state);
        deleteBelongView = findViewById(R.id.deleteBlongStorage);
        diskRecyclerView = (RecyclerView)findViewById(R.id.disk_rv);

        // The same extra key later carries the device serial to the child screens.
        String deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");

        // local() gives the cached record; a null result skips all device-dependent setup below.
        deviceInfo = (DeviceInfoExt)DeviceManager.getDevice(deviceId).local();


        titleBar.setTitle(R.string.storage_status);
        titleBar.addBackButton();

        if (deviceInfo != null) {
            cloudLayoutClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.cloud_layout) {
                        // Cloud version 0 means the device needs an update first; any other value
                        // opens cloud management with request code 1, which onActivityResult
                        // handles.
                        if (deviceInfo.getDeviceSupport().getSupportCloudVersion() == 0) {
                            showToast(R.string.need_update_to_open_cloud);
                        } else {
                            Intent intent = new Intent(StorageStateActivity.this, CloudManageActivity.class);
                            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            };
            cloudLayout.setOnClickListener(cloudLayoutClickListener);
            refreshBelongState();
            // Cloud details are fetched only when the device reports cloud version 1.
            if (deviceInfo.getDeviceSupport().getSupportCloudVersion() == 1) {
                new GetCloudDeviceInfoTask().execute(new Void[0]);
            }
        }
        diskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built even when deviceInfo is null and receives it as is.
        adapter = new StorageStateAdapter(this, deviceInfo);
        diskRecyclerView.setAdapter(adapter);
        diskRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.notifyDataSetChanged();
        // Row taps open StorageActivity for the tapped index.
        adapter.itemClickListener = (int indx) -> StorageStateActivity.this.openStorageActivity(indx);
    }

    private void openStorageActivity(int index) {
        // Request code 2 makes onActivityResult redraw the disk list when that screen returns.
        Intent intent = new Intent(this, StorageActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID",deviceInfo.getDeviceSerial());
        intent.putExtra("com.hikvision.hikconnect.EXTRA_INDEX",index);
        startActivityForResult(intent,2);
    }


    /**
     * Fills the attached-device row from the parent serial in the status info. The row and its
     * unlink button are hidden when there is no status info, no serial, or no local record for
     * that serial; otherwise the row shows the parent's icon and name. After a successful unlink
     * the serial is cleared, so a later call hides the row.
     */
    private void refreshBelongState() {
        if (deviceInfo != null) {
            DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
            if (statusInfo == null || statusInfo.getSuperDeviceSerial() == null
                    || DeviceManager.getDevice(statusInfo.getSuperDeviceSerial()).local() == null) {
                belongLayout.setVisibility(View.GONE);
                deleteBelongView.setVisibility(View.GONE);
            } else {
                // The parent is looked up a second time; if that lookup returns null, the raw
                // serial is shown and unlinking is hidden.
                DeviceInfoExt deviceInfoExt = (DeviceInfoExt)DeviceManager.getDevice(statusInfo.getSuperDeviceSerial()).local();
                belongLayout.setVisibility(View.VISIBLE);
                if (deviceInfoExt != null) {
                    DeviceModel deviceModel = deviceInfoExt.getDeviceModel();
                    belongImage.setImageResource(deviceModel.getDrawable1ResId());
                    belongState.setText(deviceInfoExt.getDeviceInfo().getName());
                } else {
                    belongState.setText(statusInfo.getSuperDeviceSerial());
                    deleteBelongView.setVisibility(View.GONE);
                }

                // Unlinking needs confirmation: only the positive button starts DeleteIpcStorage,
                // and the negative one just closes the dialog.
                deleteBelongView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(StorageStateActivity.this)
                                .setMessage(getString(R.string.device_unassociate_confirm))
                                .setNegativeButton(R.string.cancel_next_time, null)
                                .setPositiveButton(R.string.cancel_bind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new DeleteIpcStorage().execute(new Void[0]);
                                    }
                                }).show();
                    }
                });
            }
        }
    }

    class DeleteIpcStorage extends HikAsyncTask {
        /**
         * Unlinks this device's first camera from the parent by posting the parent serial, camera
         * serial and channel number to the delete endpoint. Returns false without any request when
         * there is no camera or no status info. A YSNetSDKException is logged with its error code
         * and also yields false.
         */
        protected final Boolean deleteIpc() {
            List<CameraInfoExt> cameraInfoExts = deviceInfo.getCameraInfoExts();
            CameraInfoExt cameraInfoExt = null;
            if (cameraInfoExts.size() > 0) {
                cameraInfoExt = cameraInfoExts.get(0);
            }
            if (cameraInfoExt == null) {
                LogUtil.d("DeleteIpcStorage", "DeviceAddIpc camera 为空");
                return false;
            }

            DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
            if (statusInfo == null) {
                return false;
            }

            // An AddIpc bean carries the parent serial, camera serial and channel number into the
            // delete request.
            AddIpc addip = new AddIpc(statusInfo.getSuperDeviceSerial(), cameraInfoExt.getDeviceSerial(), cameraInfoExt.getChannelNo());

            try {
                Boolean result = (Boolean) YSNetSDK.getInstance().getRestfulUtils().postForm(
                        new DeleteIpcReq().buidParams(addip),
                        "/api/device/deleteIpc",
                        new DeleteIpcResp());
                if (result != null) {
                    result.booleanValue();
                }
                return true;
            } catch (YSNetSDKException e){
                e.printStackTrace();
                LogUtil.d("deleteIpcStorage", "e = " + e.toString() + "," + e.getErrorCode());
                return false;
            }

        }
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            // On success the parent serial is cleared and saved locally, so refreshBelongState
            // then hides the row.
            if ((Boolean)result) {
                showToast(R.string.unbind_camera_success);
                DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
                if (statusInfo != null) {
                    statusInfo.setSuperDeviceSerial(null);
                    statusInfo.save();
                }
                refreshBelongState();
            } else {
                showToast(R.string.unbind_camera_fail);
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // A wait dialog covers the request and is dismissed in onPostExecute on success and on
            // failure alike.
            showWaitDialog();
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            return deleteIpc();
        }
    }

    private class GetCloudDeviceInfoTask extends HikAsyncTask {
        private int errorCode;

        /**
         * Fetches cloud storage details for the first camera by serial and channel. Returns null
         * when there is no camera or when the post throws, keeping that exception's code in
         * errorCode.
         */
        private CloudDeviceInfo getCloudDeviceInfo() {
            List<CameraInfoExt> cameraInfoExts = deviceInfo.getCameraInfoExts();
            CameraInfoExt cameraInfoExt = null;
            if(cameraInfoExts.size() > 0 ) {
                cameraInfoExt = cameraInfoExts.get(0);
            }
            if(cameraInfoExt == null){
                return null;
            }

            try {
                String serial = cameraInfoExt.getDeviceSerial();
                int channelNo = cameraInfoExt.getChannelNo();
                YSNetSDK netSDK = YSNetSDK.getInstance();
                GetCloudDevice device = new GetCloudDevice();
                device.setSerial(serial);
                device.setChannelNo(channelNo);
                CloudDeviceInfo cloudDeviceInfo = (CloudDeviceInfo) netSDK.getRestfulUtils().postForm(new GetCloudDeviceInfoReq().buidParams(device),"/api/cloud/cloudDevice/get"
                        ,new GetCloudDeviceInfoResp());
                return cloudDeviceInfo;
            } catch (YSNetSDKException e){
                errorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            return getCloudDeviceInfo();
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The spinner shown in onPreExecute is swapped back for the note. The result is stored
            // as is, so cloudDeviceInfo is null after a failed fetch.
            cloudProgress.setVisibility(View.GONE);
            cloudNote.setVisibility(View.VISIBLE);
            cloudDeviceInfo = (CloudDeviceInfo)result;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            cloudProgress.setVisibility(View.VISIBLE);
            cloudNote.setVisibility(View.GONE);
        }
    }

    // 云存储管理
    private View.OnClickListener cloudLayoutClickListener;
    /**
     * Last fetched cloud details; null before the first fetch finishes and after a failed one.
     */
    private CloudDeviceInfo cloudDeviceInfo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from cloud management: cloud details are refetched only for cloud version 1
        // devices.
        if (requestCode == 1) {
            data.getIntExtra("com.hikvision.hikconnect.EXTRA_CLOUD_TYPE", 1);
            if (deviceInfo.getDeviceSupport().getSupportCloudVersion() == 1) {
                new GetCloudDeviceInfoTask().execute(new Void[0]);
            }
        }else if(requestCode == 2){
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
