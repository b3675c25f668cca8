/*
 * Lets the user rename either a whole device or one of its channels, chosen from the launching
 * intent's extras, and sends the new name to the server. onCreate resolves the target and sets
 * mode (1 for device, 2 for channel). It also prefills the edit field and adds a watcher that
 * strips forbidden characters. The confirm button and the keyboard's done action both go through
 * submitName, which checks the text and the network, then calls DeviceInfoCtrl on a background
 * thread. That thread reports back only through MyHandler messages. The handler dismisses the wait
 * dialog and shows the outcome; on success it also posts EventBus events and returns the name as
 * the activity result.
 */
package com.hikvision.hikconnect.devicesetting.modifyname;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl;
import com.hikvision.hikconnect.sdk.eventbus.ModifyNameEvent;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.NoEmojiEdtiText;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.ys.devicemgr.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备名称修改界面<Br>
 */
@Route(path = "/devicesetting/modifyDeviceNameActivity")
public class ModifyDeviceNameActivity extends BaseActivity {

    private TitleBar titleBar;
    NoEmojiEdtiText nameText;// 设备昵称
    private ImageButton clearButton;
    private ViewGroup commonNameLayout;
    private GridView commonNameGridView;
    private TextView inputHint;

    // 待标识的设备信息
    private DeviceInfoExt device;
    /**
     * Set only in channel mode; device then stays null, which the success branch relies on to skip
     * ModifyNameEvent.
     */
    private CameraInfoExt camera;

    /**
     * Set to 1 when a device is loaded and 2 when a channel is loaded, and stays 0 if the intent
     * carries neither extra; it selects both the prefilled name and the server call.
     */
    private int mode; // 界面操作模式

    /**
     * Created only when mode is 4; while it is null, updateCommonNameSelection does nothing.
     */
    CommonNameGridViewAdapter commonNameAdapter;

    /**
     * Created in onCreate on the UI thread, so messages sent from the worker thread in submitName
     * are handled on that thread.
     */
    private Handler handler;
    private WaitDialog waitDialog;

    private DeviceInfoCtrl deviceInfoCtrl;
    /**
     * Written by submitName before the worker starts, and read by the success branch to return
     * exactly the name that was sent.
     */
    private String newName;

    /**
     * Message codes sent from the worker thread; a failure message also carries the server error
     * code in arg1.
     */
    private static final int SET_NAME_FAIL = 1001;
    private static final int SET_NAME_SUCCESS = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        titleBar = findViewById(R.id.title_bar);
        nameText = findViewById(R.id.name_text);
        clearButton = findViewById(R.id.name_del);
        commonNameLayout = findViewById(R.id.common_name_layout);
        commonNameGridView = findViewById(R.id.common_name_gridview);
        inputHint = findViewById(R.id.input_hint);

        handler = new MyHandler();
        deviceInfoCtrl = DeviceInfoCtrl.getInstance();

        // a missing device or channel finishes the page but skips creating the wait dialog
        loadTarget:
        {
            //通道改名
            if (getIntent().hasExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO")) {
                // The channel branch is tested first, so an intent with both extras renames the
                // channel; the channel number falls back to 1 if the extra is not an int.
                camera = DeviceManager.getCamera(getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"), getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)).local();
                if (camera == null) {
                    finish();
                    break loadTarget;
                }
                mode = 2;
                // Both modes cap input at 32 characters, and the hint text shows the same limit.
                nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                inputHint.setText(getString(R.string.detail_modify_device_name_limit_tip, 32));
            } else if (getIntent().hasExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")) {
                device = DeviceManager.getDevice(getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")).local();
                if (device == null) {
                    finish();
                    break loadTarget;
                }
                mode = 1;
                nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                inputHint.setText(getString(R.string.detail_modify_device_name_limit_tip, 32));
            }
            // Also reached when neither extra is present, in which case mode stays 0.
            waitDialog = new WaitDialog(this);
            waitDialog.setCancelable(false);
        }

        // 设置标题
        if (mode == 4) {
            titleBar.setTitle(R.string.detail_name);
        } else {
            titleBar.setTitle(R.string.edit_device_name);
        }
        // 返回按钮
        titleBar.addBackButton(this::onBackClick);
        // 设置确认按钮
        titleBar.addRightButton(R.drawable.title_confirm, 0, this::onConfirmClick);

        // 昵称
        String deviceName = "";
        // Any mode other than 1 or 2 leaves the field empty.
        switch (mode) {
            case 1:
                deviceName = device.getDeviceInfo().getName();
                break;
            case 2:
                deviceName = camera.getCameraInfo().getCameraName();
                break;
            default:
                break;
        }
        nameText.setText(deviceName);
        // Puts the cursor after the prefilled name.
        nameText.setSelection(nameText.getText().length());
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String tempStr = s.toString();
                if (tempStr.length() > 0) {
                    // Matches when at least one forbidden character appears anywhere, e.g.
                    // "Cam/1:" matches while "Cam 1" does not.
                    Pattern pattern = Pattern.compile("^.*[\\\\/:\\*\\?\"<>\\|'%&]+.*$");
                    Matcher matcher = pattern.matcher(tempStr);
                    if (matcher.matches()) {
                        // This removes every forbidden character and keeps the rest. Calling
                        // setText runs this watcher again on the cleaned string, which no longer
                        // matches.
                        tempStr = tempStr.replaceAll("[\\\\/:\\*\\?\"<>\\|'%&]", "");
                        // For "Cam/1:" the field becomes "Cam1", and the next line moves the
                        // cursor to its end.
                        nameText.setText(tempStr);
                        nameText.setSelection(nameText.getText().toString().length());
                        Utils.showLongToastRes(ModifyDeviceNameActivity.this, R.string.camera_name_contain_illegel_word);
                    }
                }
                // Runs on every change, including clears and cleaned text, so the grid highlight
                // always follows the field.
                updateCommonNameSelection(tempStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        nameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the done action so it is not handled further.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitName();
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs the watcher with an empty string, which skips the character check
                // and removes any grid highlight.
                nameText.setText(null);
            }
        });

        if (mode == 4) {
            commonNameLayout.setVisibility(View.VISIBLE);
            commonNameAdapter = new CommonNameGridViewAdapter(this,
                    getResources().getStringArray(R.array.detector_common_name));
            // Highlights the current name before the adapter is attached, so the grid is first
            // drawn with that entry selected.
            if (!TextUtils.isEmpty(deviceName)) {
                updateCommonNameSelection(deviceName);
            }
            commonNameGridView.setAdapter(commonNameAdapter);
            commonNameAdapter.setItemClickListener(position -> {
                // Picking a preset replaces the field text, which runs the watcher and so
                // re-highlights that same entry.
                nameText.setText((CharSequence) commonNameAdapter.getItem(position));
                nameText.setSelection(nameText.getText().length());

                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //关闭键盘
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        } else {
            commonNameLayout.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onConfirmClick(View v) {
        submitName();
    }

    /**
     * Clears the highlight, then marks the first entry equal to name using a case-sensitive full
     * match; with entries "A" and "B", name "B" selects position 1 while "b" leaves -1.
     */
    private void updateCommonNameSelection(String name) {
        if (commonNameAdapter != null) {
            commonNameAdapter.setSelectedPosition(-1);
            for (int i = 0; i < commonNameAdapter.getCount(); i++) {
                if (name.equals(commonNameAdapter.getItem(i))) {
                    commonNameAdapter.setSelectedPosition(i);
                    break;
                }
            }
            commonNameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 修改设备名称<br>
     */
    final void submitName() {
        // Leading and trailing spaces are trimmed before the empty check, so a name of only spaces
        // is rejected like an empty one.
        this.newName = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.kErrorDeviceNameNull);
            return;
        }
        // Checked before the wait dialog is shown, so an offline user gets only a toast.
        if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
            super.showToast(R.string.offline_warn_text);
            return;
        }

        waitDialog.show();
        // The rename calls run off the UI thread, and results come back only as handler messages
        // because views must be updated on the UI thread.
        Thread thread = new Thread() {

            @Override
            public void run() {
                // 100000 marks success: it is replaced only by the code of a YSNetSDKException,
                // and any other value goes to SET_NAME_FAIL.
                int errorCode = 100000;
                try {
                    switch (mode) {
                        case 1:
                            deviceInfoCtrl.renameDevice(device, newName);
                            // Runs only after renameDevice returned without throwing.
                            device.resetCameraInfos();
                            break;
                        case 2:
                            deviceInfoCtrl.modifyCameraName(camera, newName);
                            break;
                    }
                } catch (YSNetSDKException e) {
                    errorCode = e.getErrorCode();
                }
                if (errorCode != 100000) {
                    handler.obtainMessage(SET_NAME_FAIL, errorCode, 0).sendToTarget();
                } else {
                    handler.obtainMessage(SET_NAME_SUCCESS).sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * 消息处理的类
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NAME_FAIL:
                    int errorCode = msg.arg1;
                    // The dialog is dismissed before any branch, including those that leave this
                    // screen.
                    ModifyDeviceNameActivity.this.waitDialog.dismiss();

                    switch (errorCode) {
                        // Three codes have their own actions: 99997 goes to restartActivity,
                        // 102003 shows the camera-offline message, and 106002 goes to launchApp;
                        // any other code appears in the generic failure toast.
                        case 99997:
                            ARouter.getInstance().navigation(ActivityUtilsService.class).restartActivity(ModifyDeviceNameActivity.this);
                            break;
                        case 102003:
                            showToast(R.string.camera_not_online);
                            break;
                        case 106002:
                            ARouter.getInstance().navigation(ActivityUtilsService.class).launchApp((Context) ModifyDeviceNameActivity.this);
                            break;
                        default:
                            showToast(R.string.detail_modify_fail, errorCode);
                            break;
                    }
                    break;
                case SET_NAME_SUCCESS:
                    // Listeners are told to refresh after both device and channel renames;
                    // ModifyNameEvent is posted only in device mode, where device is set.
                    EventBus.getDefault().post(new RefreshChannelListViewEvent(4));
                    if (device != null) {
                        EventBus.getDefault().post(new ModifyNameEvent(device.getDeviceSerial()));
                    }
                    ModifyDeviceNameActivity.this.waitDialog.dismiss();
                    showToast(R.string.detail_modify_success);
                    Intent intent = new Intent();
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_NAME", newName);
                    // The caller receives RESULT_OK together with the trimmed name under
                    // EXTRA_NAME.
                    ModifyDeviceNameActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the early ones in onCreate, uses no enter animation and
        // fade_down as the exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
