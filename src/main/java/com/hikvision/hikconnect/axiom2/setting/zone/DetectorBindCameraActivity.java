/*
 * Lets the user link an alarm detector to a camera, or unlink it, and returns the choice to the
 * calling screen through the activity result. onCreate reads the intent extras. If no channel is
 * bound, it asks the presenter to load cameras, and the presenter later calls showCameraList. If a
 * channel is already bound, it goes straight to the linked state. updateState redraws the screen
 * for the current state. renderCameraList builds one row per camera whose device is known. Tapping
 * an online row animates that camera into the selected slot. The operate button acts according to
 * the current state.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import android.annotation.SuppressLint;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service;
import com.hikvision.hikconnect.axiom2.base.BaseActivity;
import com.hikvision.hikconnect.axiom2.eventbus.LinkIpcEvent;
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo;
import com.hikvision.hikconnect.axiom2.setting.model.HCCameraInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * DetectorBindCameraActivity
 * 探测器关联摄像机页面
 *
 */
public class DetectorBindCameraActivity extends BaseActivity implements View.OnClickListener, DetectorBindCameraActivityContract.View {

    private ImageView imgLink;
    private ImageView imgDeviceBg;
    private ImageView imgDevice;
    private TextView tvProbeName;
    private TextView tvDeviceName;
    private TextView tvInfo;
    private LinearLayout llyDevices;
    private Button btnOperate;

    private View selectedDeviceLly;
    private View selectedDeviceAnim;
    private ImageView imgSelectedDevice;
    private TextView tvDeviceNameAnim;

    private View unSelectedDeviceAnim;
    private ImageView imgUnSelectedDevice;
    private TextView tvUnSelectedNameAnim;

    /**
     * Cameras offered for linking. Each row's tag holds an index into this list, and the click
     * handler rewrites the list in place, so rows must be re-rendered after every change.
     */
    private List<HCCameraInfo> cameraList = null;
    /**
     * The camera currently shown in the selected slot. It is null until the first tap, and the
     * operate button stays disabled until a selection animation ends, so onClick can read it
     * safely in STATE_GOT_DEV_LIST.
     */
    private HCCameraInfo selectedCamera = null;

    private DetectorBindCameraActivityPresenter presenter;

    private String deviceSerial;
    private String siteId;
    private String defendName;

    /**
     * Holds one of the STATE_ constants. Both updateState and onClick switch on it, so it must
     * match what is drawn on screen.
     */
    private int state = 0;

    private int channelNo;
    private int defendId;
    private boolean fromAxiom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector_bind_camera_page_axiom2_component);
        // Paired with the unregister call in onDestroy. Registering needs at least one @Subscribe
        // method in the class, which is why onEvent exists.
        EventBus.getDefault().register(this);
        channelNo = -1;

        imgLink = (ImageView) findViewById(R.id.imgLink);
        imgDeviceBg = (ImageView) findViewById(R.id.imgDeviceBg);
        imgDevice = (ImageView) findViewById(R.id.imgDevice);
        tvProbeName = (TextView) findViewById(R.id.tvProbeName);
        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        llyDevices = (LinearLayout) findViewById(R.id.llyDevices);
        btnOperate = (Button) findViewById(R.id.btnOperate);
        btnOperate.setOnClickListener(this);
        selectedDeviceLly = findViewById(R.id.selectedDeviceLly);
        selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
        imgSelectedDevice = (ImageView) findViewById(R.id.imgSelectedDevice);
        tvDeviceNameAnim = (TextView) findViewById(R.id.tvDeviceNameAnim);
        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        imgUnSelectedDevice = (ImageView) findViewById(R.id.imgUnSelectedDevice);
        tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.host_association_ipc);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetectorBindCameraActivity.this.onBackPressed();
            }
        });

        presenter = new DetectorBindCameraActivityPresenter(this);

        // The intent must carry extras, because the getters below are called on this bundle
        // without a null check.
        Bundle bun = getIntent().getExtras();
        fromAxiom = bun.getBoolean("com.hikvision.hikconnectEXTRA_FROM_AXIOM");
        defendId = bun.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID");
        // The site id comes from the shared data manager, not from the intent. It filters the
        // camera list and identifies the host device.
        siteId = Axiom2DataManager.getInstance().serialNo;
        defendName = bun.getString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME");
        // A missing channel extra defaults to 0. A value of 0 means no camera is bound, so the
        // list is loaded; any other value shows the existing link.
        channelNo = bun.getInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 0);
        deviceSerial = bun.getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL");
        if(channelNo == 0) {
            presenter.loadCameras(siteId);
        }
        else {
            updateState(STATE_LINKED);
        }

        tvProbeName.setText(defendName);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the new state first, so a later button press in onClick sees the state that matches
     * the drawn views.
     */
    private void updateState(int newState) {
        state = newState;
        switch (state) {
            // This branch reads selectedCamera's name, so it must only be entered after a camera
            // has been chosen.
            case STATE_AFTER_LINK:
                btnOperate.setText(getResources().getString(R.string.complete_txt));
                tvInfo.setVisibility(View.GONE);
                imgLink.setImageResource(R.drawable.link);

                imgDevice.setImageResource(R.drawable.device_other);
                tvDeviceName.setText(selectedCamera.getName());
                tvDeviceName.setVisibility(View.VISIBLE);

                btnOperate.setVisibility(View.VISIBLE);

                llyDevices.removeAllViews();
                llyDevices.setVisibility(View.GONE);
                break;
            case STATE_LINKED:
                btnOperate.setText(getResources().getString(R.string.host_cancel_connect));
                tvInfo.setVisibility(View.GONE);

                // With an empty serial, no device lookup is made and the fallback lookup below is
                // used instead.
                HCDeviceInfo camDeviceInfo = !TextUtils.isEmpty(deviceSerial)
                        ? ARouter.getInstance().navigation(Axiom2Service.class).getHCDeviceInfo(deviceSerial) : null;

                HCCameraInfo cameraInfo = null;

                if (camDeviceInfo != null) {
                    // This local list is separate from the cameraList field. It holds the known
                    // device's cameras, searched for the bound channel number.
                    List<HCCameraInfo> cameraList = ARouter.getInstance().navigation(Axiom2Service.class).getHCCameraList(deviceSerial);
                    if (!cameraList.isEmpty()) {
                        for (HCCameraInfo ci : cameraList) {
                            if (ci.getChannelNo() == channelNo) {
                                cameraInfo = ci;
                                break;
                            }
                        }
                    }
                } else {
                    // If the device is not known, the camera is asked for directly by serial and
                    // channel.
                    cameraInfo = ARouter.getInstance().navigation(Axiom2Service.class).getHCCamera(deviceSerial,channelNo);
                }
                // When no camera matches, the link is still shown, but the name reads as a deleted
                // camera so that the user can unlink it.
                if (cameraInfo == null) {
                    imgDevice.setImageResource(R.drawable.device_other);
                    tvDeviceName.setText(R.string.host_camera_delete);
                } else {
                    imgDevice.setImageResource(R.drawable.device_other);
                    tvDeviceName.setText(cameraInfo.getName());
                }

                tvDeviceName.setVisibility(View.VISIBLE);

                btnOperate.setVisibility(View.VISIBLE);

                llyDevices.removeAllViews();
                llyDevices.setVisibility(View.GONE);
                imgLink.setImageResource(R.drawable.link);
                break;
            // The operate button starts disabled. Only the end of a selection animation enables
            // it, which ensures a camera is chosen before the result is sent.
            case STATE_GOT_DEV_LIST:
                tvInfo.setText(R.string.connect_camera);
                tvInfo.setVisibility(View.VISIBLE);

                imgDevice.setImageResource(R.drawable.no_a1);
                imgDeviceBg.setVisibility(View.INVISIBLE);
                tvDeviceName.setVisibility(View.GONE);
                imgLink.setImageResource(R.drawable.link_account);

                btnOperate.setText(R.string.add_device_linktext1);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setEnabled(false);

                renderCameraList();

                llyDevices.setVisibility(View.VISIBLE);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void renderCameraList() {
        if (cameraList == null || cameraList.size() == 0) {
            return;
        }

        llyDevices.removeAllViews();

        for (int i = 0; i < cameraList.size(); ++i) {
            // Cameras whose device info cannot be found are skipped entirely. No row is drawn for
            // them and they cannot be selected.
            HCDeviceInfo hcDeviceInfo = ARouter.getInstance().navigation(Axiom2Service.class).getHCDeviceInfo(cameraList.get(i).getDeviceId());
            if (hcDeviceInfo == null) {
                continue;
            }

            final int index = i;

            View view;
            view = LayoutInflater.from(this).inflate(R.layout.connect_camera_item_axiom2_component, null);
            // The tag stores the list index, not the camera. Because of this, a click always reads
            // whatever cameraList holds at that position.
            view.setTag(Integer.valueOf(index));
            llyDevices.addView(view);


            // Whether a separator is added depends on the position in cameraList, not on how many
            // rows are actually drawn. A skipped last camera can therefore leave a trailing
            // separator.
            if (index < cameraList.size() - 1) {
                View segView = new View(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.dp2px(this, 5), 1);
                segView.setLayoutParams(params);
                llyDevices.addView(segView);
            }

            ((ImageView) view.findViewById(R.id.imgDevice)).setImageResource(R.drawable.device_other);
            ((TextView) view.findViewById(R.id.tvDeviceName)).setText(cameraList.get(i).getName());

            // Offline devices get a visible overlay. They also get no click listener below, so
            // they cannot be chosen.
            if (hcDeviceInfo.isOnline()) {
                (view.findViewById(R.id.imgNotOnlineBg)).setVisibility(View.GONE);
            } else {
                (view.findViewById(R.id.imgNotOnlineBg)).setVisibility(View.VISIBLE);
            }

            if (hcDeviceInfo.isOnline()) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        // The camera is read again by index at click time, and its device is
                        // checked again, because the device may have disappeared since the row was
                        // built.
                        int clickIndex = (Integer) view.getTag();
                        HCCameraInfo clickCameraInfo = cameraList.get(clickIndex);
                        HCDeviceInfo info = ARouter.getInstance().navigation(Axiom2Service.class).getHCDeviceInfo(clickCameraInfo.getDeviceId());
                        if (info == null) {
                            return;
                        }
                        // The clicked camera leaves the list. It now lives only in selectedCamera,
                        // or is swapped there in the branch below.
                        cameraList.remove(clickIndex);

                        imgLink.setImageResource(R.drawable.link_account);

                        // A camera was already chosen, so the old selection goes back into the
                        // list at the freed index. The two cameras swap places and the list size
                        // stays the same.
                        if (selectedCamera != null) {
                            cameraList.add(clickIndex, selectedCamera);

                            selectedCamera = clickCameraInfo;

                            imgSelectedDevice.setImageResource(R.drawable.device_other);
                            tvDeviceNameAnim.setText(selectedCamera.getName());

                            // The top of the visible display frame is treated as the status bar
                            // height and subtracted from both window positions below.
                            Rect frame = new Rect();
                            DetectorBindCameraActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            int statusBarHeight = frame.top;

                            int[] selectedLocation = new int[2];
                            selectedDeviceLly.getLocationInWindow(selectedLocation);

                            int[] clickedLocation = new int[2];
                            view.getLocationInWindow(clickedLocation);

                            // Example: a selected slot at window (40, 400) and a status bar of 60
                            // give x0 = 40 and y0 = 340. The clicked row's coordinates are
                            // adjusted the same way.
                            final int x0 = selectedLocation[0];
                            final int y0 = selectedLocation[1] - statusBarHeight;

                            final int x1 = clickedLocation[0];
                            final int y1 = clickedLocation[1] - statusBarHeight;

                            selectedDeviceAnim.setVisibility(View.VISIBLE);

                            imgUnSelectedDevice.setImageResource(R.drawable.device_other);
                            // After the swap, this index holds the previous selection. Its name
                            // labels the view that travels back toward the list.
                            tvUnSelectedNameAnim.setText(cameraList.get(clickIndex).getName());
                            unSelectedDeviceAnim.setVisibility(View.VISIBLE);

                            int duration = 500;

                            // The clicked row is hidden while the copy slides, so the camera does
                            // not appear twice.
                            view.setVisibility(View.INVISIBLE);
                            // The chosen camera slides from the clicked row to the selected slot
                            // while taAnim1 moves the other view the opposite way.
                            TranslateAnimation taAnim0 = new TranslateAnimation(x1, x0, y1, y0);
                            taAnim0.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    btnOperate.setEnabled(false);
                                    // The selected slot is hidden during the swap so that the
                                    // moving copy stands in for it.
                                    selectedDeviceLly.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The animation can end after the activity starts finishing.
                                    // Returning early avoids touching views that are being torn
                                    // down.
                                    if (isFinishing()) return;
                                    btnOperate.setEnabled(true);

                                    imgDevice.setImageResource(R.drawable.device_other);
                                    imgDeviceBg.setVisibility(View.VISIBLE);
                                    tvDeviceName.setText(selectedCamera.getName());
                                    tvDeviceName.setVisibility(View.VISIBLE);

                                    selectedDeviceLly.setVisibility(View.VISIBLE);
                                    selectedDeviceAnim.setVisibility(View.GONE);

                                    unSelectedDeviceAnim.setVisibility(View.GONE);
                                    // The list is re-rendered so the hidden row is replaced and
                                    // the tags match the swapped list.
                                    renderCameraList();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            taAnim0.setDuration(duration);
                            selectedDeviceAnim.startAnimation(taAnim0);


                            // This animation has no listener. It ends with taAnim0 because both
                            // use the same duration, and taAnim0's end handler hides both moving
                            // views.
                            TranslateAnimation taAnim1 = new TranslateAnimation(x0, x1, y0, y1);
                            taAnim1.setDuration(duration);
                            unSelectedDeviceAnim.startAnimation(taAnim1);
                        } else {
                            // First selection: nothing is returned to the list, and only the
                            // selected copy is animated.
                            selectedCamera = clickCameraInfo;

                            imgSelectedDevice.setImageResource(R.drawable.device_other);
                            tvDeviceNameAnim.setText(selectedCamera.getName());

                            Rect frame = new Rect();
                            DetectorBindCameraActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            int statusBarHeight = frame.top;

                            int[] selectedLocation = new int[2];
                            selectedDeviceLly.getLocationInWindow(selectedLocation);

                            int[] clickedLocation = new int[2];
                            view.getLocationInWindow(clickedLocation);

                            final int x0 = selectedLocation[0];
                            final int y0 = selectedLocation[1] - statusBarHeight;

                            final int x1 = clickedLocation[0];
                            final int y1 = clickedLocation[1] - statusBarHeight;

                            selectedDeviceAnim.setVisibility(View.VISIBLE);

                            int duration = 500;

                            view.setVisibility(View.INVISIBLE);
                            TranslateAnimation taAnim0 = new TranslateAnimation(x1, x0, y1, y0);
                            taAnim0.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    btnOperate.setEnabled(false);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (isFinishing()) return;
                                    btnOperate.setEnabled(true);

                                    imgDevice.setImageResource(R.drawable.device_other);
                                    imgDeviceBg.setVisibility(View.VISIBLE);
                                    tvDeviceName.setText(selectedCamera.getName());
                                    tvDeviceName.setVisibility(View.VISIBLE);

                                    selectedDeviceLly.setVisibility(View.VISIBLE);
                                    selectedDeviceAnim.setVisibility(View.GONE);
                                    // The list is re-rendered without the chosen camera, which was
                                    // removed from cameraList above.
                                    renderCameraList();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            taAnim0.setDuration(duration);
                            selectedDeviceAnim.startAnimation(taAnim0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The operate button's action depends on the current state, not on which views are
        // visible.
        int id = v.getId();
        if (id == R.id.btnOperate) {
            switch (state) {
                // Setting the result falls through into the next case, so finish runs right after
                // the chosen camera's serial, channel and name are stored.
                case STATE_GOT_DEV_LIST:
                    Intent intent = new Intent();
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", selectedCamera.getDeviceId());
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", selectedCamera.getChannelNo());
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_NAME", selectedCamera.getName());
                    setResult(RESULT_OK, intent);
                case STATE_AFTER_LINK:
                    finish();
                    break;
                case STATE_LINKED:
                    // Unlinking asks for confirmation first. Cancel only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.unbind_ask));
                    builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            if (!isFinishing()){
                                dialoginterface.dismiss();
                            }
                            // This result carries no data. The caller receives RESULT_OK without
                            // the extras that a new selection sends.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isFinishing()){
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    }

    /**
     * These values act only as distinct keys for updateState and onClick.
     */
    final static int STATE_GOT_DEV_LIST = 3;
    final static int STATE_AFTER_LINK = 9;
    final static int STATE_LINKED = 2;

    //实现VIew的方法
    @Override
    public final void showCameraList(List<HCCameraInfo> cameraList){
        // Called by the presenter with its filtered list. The list is kept by reference and later
        // rearranged by row clicks.
        this.cameraList = cameraList;
        updateState(STATE_GOT_DEV_LIST);
    }

    /**
     * No event is handled here. The method exists as the subscriber that registration needs.
     */
    @Subscribe
    public void onEvent(LinkIpcEvent event){

    }

}
