/*
 * Lets the user link an alarm-zone detector to a camera, or remove an existing link. onCreate
 * reads the zone and camera details from the intent. Channel 0 leads to loadCameras, which builds
 * the list of cameras that can be linked and enters the choosing state; any other channel shows
 * the linked state. Tapping a list item animates it into selectedCamera. The operate button then
 * acts on the current state, either linking through the presenter or returning the choice as an
 * activity result, and the presenter answers through the contract callbacks, which post
 * LinkIpcEvent.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.AxiomDeviceUtil;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.restful.bean.resp.ConnectCameraItem;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the contract's View, so the presenter reports link and unlink results here; it is also
 * the click listener for the operate button.
 */
public class DetectorBindCameraActivity extends BaseActivity implements View.OnClickListener,
    DetectorBindCameraActivityContract.View {

    private ImageView linkImage; // 链接的图标
    private ImageView deviceBgImage; // 设备的背景图标
    private ImageView deviceImage; // 设备的图标
    private TextView probeNameText; // 探测器的名字
    private TextView deviceNameText; // 设备名字
    private TextView infoText; // 界面的提示文本信息
    private LinearLayout cameraListLayout; // 摄像机的列表
    private Button operateButton; // 操作的按钮
    /**
     * Slot where the chosen camera is shown; its window position is where the selection animation
     * ends.
     */
    private View selectedDeviceLayout;
    /**
     * Overlay that flies from the tapped list item to the slot; it stays hidden except while that
     * animation runs.
     */
    private View selectedDeviceAnimView; // 选中设备动画的view
    private ImageView selectedDeviceImage; // 选中设备的图标
    private TextView selectedDeviceNameText; // 选中设备的名字
    /**
     * Overlay used only when replacing an earlier choice; it carries the old camera from the slot
     * back to the tapped item's place.
     */
    private View unselectedDeviceAnimView; // 未选中设备动画的view
    private ImageView unselectedDeviceImage; // 未选中设备的图标
    private TextView unselectedDeviceNameText; // 未选中设备的名字

    /**
     * Created at the end of onCreate, after the first updateState, so code that runs during
     * onCreate must not use it.
     */
    DetectorBindCameraActivityPresenter presenter;

    /**
     * Serial of the alarm host: the logged-in user's code in the normal flow, or the current Axiom
     * hub's serial when fromAxiom is set.
     */
    String hostSerial; // 主机序列号
    int defendId; // 防区id

    private String deviceSerial; // 已经关联的摄像机的序列号
    private String defendName; // 防区的名字

    /**
     * Candidate cameras. Each list row's tag is an index into this list, so the list and the rows
     * must be rebuilt together; a tap removes the chosen entry from it.
     */
    private List<ConnectCameraItem> cameraItems = null; // 需要关联的设备列表

    /**
     * Null until the first tap. The operate button stays disabled until a pick's animation ends,
     * so the link paths can read this field.
     */
    private ConnectCameraItem selectedCamera = null; // 选中的设备

    /**
     * Holds one of the contract's STATE_ values. The initial 0 matches no case in onClick, so the
     * button does nothing until updateState runs.
     */
    private int state = 0; // 界面的状态
    /**
     * Channel of the linked camera. 0 means no camera is linked; onCreate overwrites the initial
     * -1.
     */
    private int channelNo = -1; // 已经关联的摄像机的通道号
    /**
     * When set, the host's cameras come from the Axiom hub, and linking or unlinking is returned
     * to the caller as an activity result instead of going through the presenter.
     */
    boolean fromAxiom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 只支持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detector_bind_camera_page);

        // Paired with the unregister call in onDestroy. EventBus needs the @Subscribe method at
        // the bottom of the class to accept this registration.
        EventBus.getDefault().register(this);
        linkImage = (ImageView)findViewById(R.id.imgLink);
        deviceBgImage = (ImageView)findViewById(R.id.imgDeviceBg);
        deviceImage = (ImageView)findViewById(R.id.imgDevice);
        probeNameText = (TextView)findViewById(R.id.tvProbeName);
        deviceNameText = (TextView)findViewById(R.id.tvDeviceName);
        infoText = (TextView)findViewById(R.id.tvInfo);
        cameraListLayout = (LinearLayout)findViewById(R.id.llyDevices);
        operateButton = (Button)findViewById(R.id.btnOperate);
        operateButton.setOnClickListener(this);
        selectedDeviceLayout = findViewById(R.id.selectedDeviceLly);
        selectedDeviceAnimView = findViewById(R.id.selectedDeviceAnim);
        selectedDeviceImage = (ImageView)findViewById(R.id.imgSelectedDevice);
        selectedDeviceNameText = (TextView)findViewById(R.id.tvDeviceNameAnim);
        unselectedDeviceAnimView = findViewById(R.id.unSelectedDeviceAnim);
        unselectedDeviceImage = (ImageView)findViewById(R.id.imgUnSelectedDevice);
        unselectedDeviceNameText = (TextView)findViewById(R.id.tvUnSelectedNameAnim);

        TitleBar tb = (TitleBar)findViewById(R.id.title_bar);
        tb.setTitle(R.string.host_association_ipc);
        tb.addBackButton(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // This key has no dot before EXTRA, unlike the other keys, so callers must use this exact
        // string.
        fromAxiom = bundle.getBoolean("com.hikvision.hikconnectEXTRA_FROM_AXIOM");
        defendId = bundle.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID");
        hostSerial = !fromAxiom ? LocalInfo.getInstance().userCode : AxiomHubDataManager.getInstance().getDeviceSerial();
        defendName = bundle.getString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME");
        // A missing extra defaults to 0, which sends the screen into the choose-a-camera path.
        channelNo = bundle.getInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 0);

        // 如果通道号等于零,说明需要去加载可以关联的摄像机列表,表明没有关联任何设备
        if (channelNo == 0){
            // Both branches read the same serial. In this branch it only names the previously
            // linked device and is not used to filter the list.
            deviceSerial = bundle.getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL");
            loadCameras(); // 加载出摄像机列表
        } else { // 表明已经绑定了设备
            deviceSerial = bundle.getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL");
            // 显示为已连接状态
            updateState(DetectorBindCameraActivityContract.STATE_CONNECTED);
        }

        presenter = new DetectorBindCameraActivityPresenter(this);
        probeNameText.setText(defendName);
    }

    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only loadCameras calls this, once it has replaced cameraItems, so the list drawn below is
     * always fresh.
     */
    private void showConnectingState() {
        updateState(DetectorBindCameraActivityContract.STATE_CONNECTING);
    }

    /**
     * Stores the new state before redrawing, because onClick reads state to decide what the button
     * does. Values that match no case only change the field.
     */
    private void updateState(int newState) {
        state = newState;
        switch (newState) {
            // 更新界面显示未关联的状态
            case DetectorBindCameraActivityContract.STATE_CONNECTING:
                infoText.setText(R.string.connect_camera);
                infoText.setVisibility(View.VISIBLE);
                deviceImage.setImageResource(R.drawable.no_a1);
                deviceBgImage.setVisibility(View.INVISIBLE);
                deviceNameText.setVisibility(View.GONE);
                linkImage.setImageResource(R.drawable.link_account);
                operateButton.setText(R.string.add_device_linktext1);
                // The button shows the link label but stays disabled until a camera is picked; the
                // animation end handlers enable it.
                operateButton.setVisibility(View.VISIBLE);
                // 先禁用掉按钮
                operateButton.setEnabled(false);
                // Draws the rows from cameraItems, which must already be filled.
                refreshCameraList();
                cameraListLayout.setVisibility(View.VISIBLE);
                break;
            // 更新界面显示已经关联的状态
            case DetectorBindCameraActivityContract.STATE_CONNECTED:
                operateButton.setText(getResources().getString(R.string.host_cancel_connect));
                infoText.setVisibility(View.GONE);
                CameraInfoExt cameraInfo = null;
                DeviceInfoExt deviceInfo = null;
                // An empty serial skips the device lookup, so the name is searched by serial and
                // channel in the else branch.
                if (!TextUtils.isEmpty(deviceSerial)) {
                    deviceInfo = DeviceManager.getDevice(deviceSerial).local();
                }
                // For a known device, the name comes from its channel whose number equals
                // channelNo. If no channel matches, cameraInfo stays null.
                if (deviceInfo != null) {
                    List<CameraInfoExt> cameras =
                        DeviceManager.getCameraInfoIgnoreSignal(deviceSerial);
                    if (!cameras.isEmpty()) {
                        for (CameraInfoExt camera : cameras) {
                            if (camera.getChannelNo() == channelNo) {
                                cameraInfo = camera;
                                break;
                            }
                        }
                    }
                } else {
                    cameraInfo = DeviceManager.getCamera(deviceSerial, channelNo).local();
                }
                // No matching camera means the linked camera no longer exists locally, so a
                // "camera deleted" label is shown instead of a name.
                if (cameraInfo == null) {
                    deviceImage.setImageResource(R.drawable.device_other);
                    deviceNameText.setText(R.string.host_camera_delete);
                } else {
                    deviceImage.setImageResource(R.drawable.device_other);
                    deviceNameText.setText(cameraInfo.getCameraInfo().getCameraName());
                }
                deviceNameText.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.VISIBLE);
                cameraListLayout.removeAllViews();
                cameraListLayout.setVisibility(View.GONE);
                linkImage.setImageResource(R.drawable.link);
                break;
            // 表明关联成功状态
            case DetectorBindCameraActivityContract.STATE_CONNECT_SUCCEED:
                operateButton.setText(getResources().getString(R.string.complete_txt));
                infoText.setVisibility(View.GONE);
                linkImage.setImageResource(R.drawable.link);
                deviceImage.setImageResource(R.drawable.device_other);
                // Reached only after a link request made with a picked camera, so selectedCamera
                // is set here.
                deviceNameText.setText(selectedCamera.getCameraName());
                deviceNameText.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.VISIBLE);
                cameraListLayout.removeAllViews();
                cameraListLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the rows from cameraItems. Rows whose device is unknown locally are left out.
     * Offline devices get a row with an overlay but no click handler, so only online cameras can
     * be picked.
     */
    @SuppressLint("NewApi") private void refreshCameraList() {
        // An empty or null list returns before removeAllViews, so any rows already shown stay on
        // screen.
        if (cameraItems == null || cameraItems.size() == 0) {
            return;
        }
        cameraListLayout.removeAllViews();
        for (int i = 0; i < cameraItems.size(); ++i) {
            ConnectCameraItem cameraItem = cameraItems.get(i);
            DeviceInfoExt deviceInfo = DeviceManager.getDevice(cameraItem.getDeviceSubSerial()).local();
            if (deviceInfo == null) {
                continue;
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.connect_camera_item, null);
            // The tag is the position in cameraItems, not the child index. Separators and skipped
            // entries make the two differ.
            layout.setTag(i);
            cameraListLayout.addView(layout);
            // A separator 5dp wide and 1px tall follows every row except the last list entry. It
            // is still added when a later entry is skipped, so a trailing separator can remain.
            if (i < cameraItems.size() - 1) {
                View lineView = new View(this);
                lineView.setLayoutParams(
                    new ViewGroup.LayoutParams(Utils.dpToPx(this, 5.0f), 1));
                cameraListLayout.addView(lineView);
            }

            ImageView itemImage = (ImageView)layout.findViewById(R.id.imgDevice);
            itemImage.setImageResource(R.drawable.device_other);
            TextView itemNameText = (TextView)layout.findViewById(R.id.tvDeviceName);
            itemNameText.setText(cameraItem.getCameraName());

            if (deviceInfo.isOnline()) {
                layout.findViewById(R.id.imgNotOnlineBg).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.imgNotOnlineBg).setVisibility(View.VISIBLE);
            }
            if (!deviceInfo.isOnline()) {
                continue;
            }
            // The handler reads the index from the tag at tap time and re-checks that the device
            // is still known before changing the selection.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int index = (Integer)v.getTag();
                    final ConnectCameraItem item = cameraItems.get(index);
                    DeviceInfoExt deviceInfo =
                        DeviceManager.getDevice(item.getDeviceSubSerial()).local();
                    if (deviceInfo == null) {
                        return;
                    }
                    // The tapped item leaves the list. With an earlier pick, that pick is put back
                    // at the same index, so the old and new cameras trade places.
                    cameraItems.remove(index);
                    linkImage.setImageResource(R.drawable.link_account);
                    if (selectedCamera != null) {
                        cameraItems.add(index, selectedCamera);
                        selectedCamera = item;
                        selectedDeviceImage.setImageResource(R.drawable.device_other);
                        selectedDeviceNameText.setText(selectedCamera.getCameraName());
                        // Window coordinates include the status bar, so its height (the top of the
                        // visible frame) is subtracted from both Y values. Example: slot at window
                        // (40, 300), tapped row at (200, 700), status bar 60 gives start (40, 240)
                        // and end (200, 640).
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int statusBarHeight = frame.top;

                        int[] selectedLoc = new int[2];
                        selectedDeviceLayout.getLocationInWindow(selectedLoc);
                        int[] unSelectedLoc = new int[2];
                        v.getLocationInWindow(unSelectedLoc);
                        final int startX = selectedLoc[0];
                        final int startY = selectedLoc[1] - statusBarHeight;
                        final int endX = unSelectedLoc[0];
                        final int endY = unSelectedLoc[1] - statusBarHeight;
                        // 显示选中设备动画view
                        selectedDeviceAnimView.setVisibility(View.VISIBLE);
                        unselectedDeviceImage.setImageResource(R.drawable.device_other);
                        unselectedDeviceNameText.setText(cameraItems.get(index).getCameraName());
                        unselectedDeviceAnimView.setVisibility(View.VISIBLE);
                        // The tapped row is hidden while its overlay flies; the rebuild at the end
                        // of the animation replaces it.
                        v.setVisibility(View.INVISIBLE);

                        // TranslateAnimation takes fromX, toX, fromY, toY, so this one moves the
                        // selected overlay from the tapped row (end) to the slot (start).
                        TranslateAnimation anim =
                            new TranslateAnimation(endX, startX, endY, startY);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {
                                operateButton.setEnabled(false);
                                selectedDeviceLayout.setVisibility(View.INVISIBLE);
                            }

                            @Override public void onAnimationEnd(Animation animation) {
                                // Skips the view updates once the activity is closing.
                                if (isFinishing()) {
                                    return;
                                }
                                operateButton.setEnabled(true);
                                // 显示选中的设备
                                deviceImage.setImageResource(R.drawable.device_other);
                                deviceBgImage.setVisibility(View.VISIBLE);
                                deviceNameText.setText(selectedCamera.getCameraName());
                                deviceNameText.setVisibility(View.VISIBLE);
                                selectedDeviceLayout.setVisibility(View.VISIBLE);
                                selectedDeviceAnimView.setVisibility(View.GONE);
                                unselectedDeviceAnimView.setVisibility(View.GONE);
                                // Redraws the list from the swapped cameraItems, so the old pick
                                // appears where the new one was.
                                refreshCameraList();
                            }

                            @Override public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        anim.setDuration(500);
                        selectedDeviceAnimView.startAnimation(anim);
                        // Runs the reverse path from slot to row for 500 ms, in parallel with the
                        // first animation, so the two cameras appear to swap.
                        TranslateAnimation anim2 =
                            new TranslateAnimation(startX, endX, startY, endY);
                        anim2.setDuration(500);
                        unselectedDeviceAnimView.startAnimation(anim2);
                        // Returns so the first-pick path below does not also run.
                        return;
                    }
                    // First pick: nothing is in the slot, so only the selected overlay animates
                    // and the list just loses the tapped item.
                    selectedCamera = item;
                    selectedDeviceImage.setImageResource(R.drawable.device_other);
                    selectedDeviceNameText.setText(selectedCamera.getCameraName());
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;

                    int[] selectedLoc = new int[2];
                    selectedDeviceLayout.getLocationInWindow(selectedLoc);
                    int[] unSelectedLoc = new int[2];
                    v.getLocationInWindow(unSelectedLoc);
                    final int startX = selectedLoc[0];
                    final int startY = selectedLoc[1] - statusBarHeight;
                    final int endX = unSelectedLoc[0];
                    final int endY = unSelectedLoc[1] - statusBarHeight;

                    // 显示选中设备动画view
                    selectedDeviceAnimView.setVisibility(View.VISIBLE);
                    v.setVisibility(View.INVISIBLE);

                    TranslateAnimation anim =
                        new TranslateAnimation(endX, startX, endY, startY);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                            operateButton.setEnabled(false);
                        }

                        @Override public void onAnimationEnd(Animation animation) {
                            if (isFinishing()) {
                                return;
                            }
                            operateButton.setEnabled(true);
                            // 显示选中的设备
                            deviceImage.setImageResource(R.drawable.device_other);
                            deviceBgImage.setVisibility(View.VISIBLE);
                            deviceNameText.setText(selectedCamera.getCameraName());
                            deviceNameText.setVisibility(View.VISIBLE);
                            selectedDeviceLayout.setVisibility(View.VISIBLE);
                            selectedDeviceAnimView.setVisibility(View.GONE);
                            refreshCameraList();
                        }

                        @Override public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    anim.setDuration(500);
                    selectedDeviceAnimView.startAnimation(anim);
                }
            });
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOperate) {
            // 点击操作按钮
            switch (state) {
                case DetectorBindCameraActivityContract.STATE_CONNECTING:
                    // 关联选中的摄像机
                    if (fromAxiom) {
                        Intent data = new Intent();
                        data.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", selectedCamera.getDeviceSubSerial());
                        data.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", selectedCamera.getChannelNo());
                        data.putExtra("com.hikvision.hikconnect.EXTRA_NAME", selectedCamera.getCameraName());
                        setResult(Activity.RESULT_OK, data);
                    } else {
                        // The break stays in this state; the outcome arrives later through
                        // onLinkSuccess, onLinkFailed or onOperationFailed.
                        presenter.requestLink(hostSerial, selectedCamera.getDeviceSubSerial(),
                            defendId, selectedCamera.getChannelNo());
                        break;
                    }
                // After a successful link, the button reads "complete" and simply closes the
                // screen.
                case DetectorBindCameraActivityContract.STATE_CONNECT_SUCCEED:
                    finish();
                    break;
                // Unlinking is confirmed in a dialog first. Cancel only dismisses it.
                case DetectorBindCameraActivityContract.STATE_CONNECTED:
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetectorBindCameraActivity.this);
                    builder.setMessage(getString(R.string.unbind_ask));
                    builder.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                                // The normal flow sends an unlink request with an empty serial and
                                // channel 0; the reply arrives in onUnlinkSuccess.
                                if (!fromAxiom) {
                                    // 请求关闭连接
                                    presenter.requestUnLink(hostSerial, defendId, "",
                                        0);
                                } else {
                                    // The Axiom flow returns RESULT_OK without data, which tells
                                    // the caller to clear the link.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        });
                    builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    builder.create().show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves to the success state first, then posts the event with flag 1 for the linked serial,
     * zone and channel.
     */
    @Override public final void onLinkSuccess() {
        updateState(DetectorBindCameraActivityContract.STATE_CONNECT_SUCCEED);
        EventBus.getDefault()
            .post( new LinkIpcEvent(selectedCamera.getDeviceSubSerial(), defendId, 1,
                selectedCamera.getChannelNo()));
    }

    @Override public final void onOperationFailed() {
        showToast(getResources().getString(R.string.hc_public_operational_fail));
    }

    /**
     * Posts the same event as on success but with flag 0, and stays in the choosing state so
     * another camera can be tried.
     */
    @Override public final void onLinkFailed() {
        showToast(getResources().getString(R.string.hc_public_operational_fail));
        EventBus.getDefault()
            .post(new LinkIpcEvent(selectedCamera.getDeviceSubSerial(), defendId, 0,
                selectedCamera.getChannelNo()));
    }

    /**
     * Posts an event with no serial and channel 0, then reloads the candidate list, which returns
     * the screen to the choosing state.
     */
    @Override public final void onUnlinkSuccess() {
        EventBus.getDefault()
            .post(new LinkIpcEvent(null, defendId, 0, 0));
        loadCameras();
    }

    /**
     * Builds the candidate list into a fresh list, assigns it to cameraItems only at the end, and
     * then redraws the choosing state.
     */
    private void loadCameras() {
        List<CameraInfoExt> cameras = DeviceManager.getCamera();
        List<ConnectCameraItem> temp = new ArrayList<>();
        List<ZoneStatusInfo> zoneStatusInfos = AxiomHubDataManager.getInstance().zoneStatusList;
        // Axiom flow, first step: adds the host's own channels that are not yet tied to any zone.
        if (fromAxiom) {
            List<CameraInfoExt> cameraInfos = DeviceManager.getCameraInfoIgnoreSignal(hostSerial);
            for (CameraInfoExt cameraInfoExt : cameraInfos) {
                if (!AxiomDeviceUtil.INSTANCE.hasZoneWithRelatedChan(zoneStatusInfos, cameraInfoExt.getDeviceSerial(),
                        cameraInfoExt.getChannelNo())) {
                    ConnectCameraItem cameraItem = new ConnectCameraItem();
                    cameraItem.setCameraID(cameraInfoExt.getCameraId());
                    cameraItem.setCameraName(cameraInfoExt.getCameraInfo().getCameraName());
                    cameraItem.setDeviceSubSerial(cameraInfoExt.getDeviceSerial());
                    cameraItem.setChannelNo(cameraInfoExt.getChannelNo());
                    temp.add(cameraItem);
                }
            }
        }
        for (CameraInfoExt camera : cameras) {
            DeviceInfoExt deviceInfo = (DeviceInfoExt)camera.getDeviceInfoExt();
            if (fromAxiom) {
                // The Axiom-flow guard: cameras with no device record, or that belong to the host
                // itself, are skipped by the else branch below. The host's own channels were
                // already added above.
                if (deviceInfo != null && !hostSerial.equals(deviceInfo.getDeviceSerial())) {
                    // 跳过其他Axiom主机的摄像机
                    if (DeviceModelGroup.AXIOM.isBelong(deviceInfo.getDeviceModel())
                        && !TextUtils.equals(hostSerial, deviceInfo.getDeviceSerial())) {
                        // Cameras that belong to any other Axiom-model device are left out.
                        continue;
                    }
                    // 判断该通道是否跟其他的防区关联了,如果是就不会显示
                    if (AxiomDeviceUtil.INSTANCE.hasZoneWithRelatedChan(zoneStatusInfos, camera.getDeviceSerial(),
                            camera.getChannelNo()) && DeviceModelGroup.AXIOM.isBelong(deviceInfo.getDeviceModel())) {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                // 不显示Axiom设备的摄像机
                if (DeviceModelGroup.AXIOM.isBelong(deviceInfo.getDeviceModel())) {
                    continue;
                }
            }
            ConnectCameraItem cameraItem = new ConnectCameraItem();
            cameraItem.setCameraID(camera.getCameraId());
            cameraItem.setCameraName(camera.getCameraInfo().getCameraName());
            cameraItem.setDeviceSubSerial(camera.getDeviceSerial());
            cameraItem.setChannelNo(camera.getChannelNo());
            temp.add(cameraItem);
        }

        // The list is replaced as a whole. Row tags from any earlier rebuild become stale until
        // updateState redraws.
        cameraItems = temp;
        showConnectingState();
    }

    @Subscribe public void onEvent(LinkIpcEvent event) {

    }
}
