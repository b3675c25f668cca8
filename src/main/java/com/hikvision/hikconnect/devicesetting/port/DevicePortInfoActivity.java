/*
 * Shows and edits a device's domain name, port-mapping mode, server and HTTP ports and login
 * credentials. onCreate loads the device and its DeviceHiddnsInfo, fills the fields through
 * setMappingMode, and then applies the view or edit state from the intent's page mode through
 * setPageMode. The title bar's right button first switches to the edit state. Pressed again, it
 * runs validateInput, sends the settings through DeviceOperateRepository.setDeviceHiddns, copies
 * them into the local device and DDNS records, and then logs in to the device with the entered
 * credentials. The fields mappingMode and pageMode hold state that the click handlers and both set
 * methods read and change.
 */
package com.hikvision.hikconnect.devicesetting.port;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository;
import com.hikvision.hikconnect.sdk.devicemgt.HcNetCtrlInstance;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opened through ARouter at this path; callers pass the device id and an optional page mode as
 * intent extras.
 */
@Route(path = "/devicesetting/portInfo/setting")
public class DevicePortInfoActivity extends RootActivity {

    /**
     * Right title-bar button created in onCreate; setPageMode swaps its icon between edit and
     * save, so the button must exist before setPageMode runs.
     */
    private Button titleEditBtn;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.domain_name_edt)
    EditText mDomainNameEdt;
    @BindView(R.id.mapping_select_tv)
    TextView mMappingSelectTv;
    @BindView(R.id.mapping_select_arrow)
    View mMappingSelectArrow;
    @BindView(R.id.server_port_edt)
    EditText mServerPortEdt;
    @BindView(R.id.http_port_edt)
    EditText mHttpPortEdt;
    @BindView(R.id.username_edt)
    EditText mUsernameEdt;
    @BindView(R.id.password_edt)
    EditText mPasswordEdt;
    @BindView(R.id.multi_edit_layout)
    MultiEditTextLayout mMultiEditLayout;
    DeviceInfoExt deviceInfo;
    String deviceId;
    /**
     * Not null once onCreate gets past the device check, because an empty DeviceHiddnsInfo stands
     * in when the device has none, so later reads and writes need no null checks.
     */
    DeviceHiddnsInfo hiddnsInfo;
    /**
     * 0 or 1, the index of the item picked in the mapping dialog; 1 makes the ports editable and
     * validated and sends saved ports to the mapping fields.
     */
    int mappingMode;
            /**
             * 0 is the read-only view state; any other value is the edit state.
             */
            int pageMode = 0;
    private String className = DevicePortInfoActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_portinfo_layout);
        ButterKnife.bind(this);
        deviceId =
                getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();
        // Missing extra defaults to 0, so the page opens read-only.
        pageMode =
                getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_PAGE_MODE", 0);
        // Without a local device record there is nothing to fill in, so the page reports this and
        // closes before touching any view.
        if (deviceInfo == null) {
            showToast(R.string.device_have_not_added);
            finish();
            return;
        }
        if (deviceInfo.getHiddnsInfo() != null) {
            hiddnsInfo = deviceInfo.getHiddnsInfo();
        } else {
            hiddnsInfo = new DeviceHiddnsInfo();
        }
        mTitleBar.setTitle(getResources().getString(R.string.configuration_ddns));
        mTitleBar.addBackButton();
        titleEditBtn = mTitleBar.addRightButton(R.drawable.title_edit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the view state a press only unlocks editing; the next press validates and
                // saves.
                if (pageMode == 0) {
                    setPageMode(1);
                } else {
                    final String domain = mDomainNameEdt.getText().toString();
                    final String serverPortText = mServerPortEdt.getText().toString();
                    final String httpPortText = mHttpPortEdt.getText().toString();
                    // Only the password is trimmed; the other fields are used as typed.
                    String password = mPasswordEdt.getText().toString().trim();
                    String username = mUsernameEdt.getText().toString();

                    // Validation runs before any network call, and the first failing field's
                    // message stops the save.
                    String errorMessage = validateInput(DevicePortInfoActivity.this, mappingMode, domain, serverPortText, httpPortText,
                            username, password);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showToast(errorMessage);
                        return;
                    }
                    showWaitDialog();


                    // Empty text becomes 0. Non-empty text is numeric here: in mode 1
                    // validateInput has range-checked it, and in mode 0 the fields are disabled
                    // and hold only what setMappingMode wrote from stored integers.
                    final int cmdPort = "".equals(serverPortText) ? 0 : Integer.parseInt(serverPortText);
                    final int httpPort = "".equals(httpPortText) ? 0 : Integer.parseInt(httpPortText);
                    DeviceOperateRepository.setDeviceHiddns(deviceId, domain, mappingMode, cmdPort, httpPort)
                            .asyncGet(new AsyncListener() {
                                @Override
                                public void onError(Throwable error) {
                                    YSNetSDKException exception = (YSNetSDKException) error;
                                    super.onError(exception);
                                    dismissWaitDialog();
                                    // Three error codes get their own messages; any other code is
                                    // shown inside the generic modify-failure message.
                                    if (exception.getErrorCode() == 102025) {
                                        showToast(R.string.device_domain_repeat);
                                    } else if (exception.getErrorCode() == 102000) {
                                        showToast(R.string.device_not_exit);
                                    } else if (exception.getErrorCode() == 99994) {
                                        showToast(R.string.hiddns_parameter_error);
                                    } else {
                                        showToast(R.string.detail_modify_fail, exception.getErrorCode());
                                    }
                                }

                                @Override
                                public void onResult(Object o, From from) {
                                    dismissWaitDialog();
                                    // After the server accepts the change, the local records are
                                    // updated to match. Mode 1 ports go to the mapping fields and
                                    // the other mode's ports go to the plain fields, which are the
                                    // same fields setMappingMode reads back.
                                    deviceInfo.getDeviceInfo().setDeviceDomain(domain);
                                    hiddnsInfo.setUpnpMappingMode(mappingMode);
                                    if (mappingMode == 1) {
                                        hiddnsInfo.setMappingHiddnsCmdPort(cmdPort);
                                        hiddnsInfo.setMappingHiddnsHttpPort(httpPort);
                                    } else {
                                        hiddnsInfo.setHiddnsCmdPort(cmdPort);
                                        hiddnsInfo.setHiddnsHttpPort(httpPort);
                                    }

                                    hiddnsInfo.save();

                                    // A second wait dialog covers the device login, which checks
                                    // the entered username and password.
                                    showWaitDialog();
                                    HcNetCtrlInstance.INSTANCE.loginDevice(deviceInfo.getDeviceInfoEx(),
                                            username, password,(sdkUserId, isSuc) -> {
                                                dismissWaitDialog();
                                                // On success the page closes. A zero id shows the
                                                // network-connect failure text, and any other id is
                                                // passed to showErrorToast.
                                                if (isSuc) {
                                                    showToast(R.string.save_success);
                                                    onBackPressed();
                                                } else if (sdkUserId == 0) {
                                                    WidgetHelper.showToast(DevicePortInfoActivity.this,
                                                            getString(R.string.hc_public_kNetDvrErrorNetworkConnectFail));
                                                } else {
                                                    WidgetHelper.showErrorToast(DevicePortInfoActivity.this,
                                                            sdkUserId);
                                                }
                                            });
                                }

                            });
                }

            }
        });

        if (deviceInfo != null) {
            mDomainNameEdt.setText(deviceInfo.getDeviceInfo().getDeviceDomain());
            // mappingMode is set here because setPageMode below reads it to decide whether the
            // port fields are editable.
            mappingMode = hiddnsInfo.getUpnpMappingMode();
            setMappingMode(hiddnsInfo.getUpnpMappingMode());
            // Credentials are prefilled from storage for this device id.
            mUsernameEdt.setText(DeviceInfoStorageManage.getInstance().getLoginName(deviceId));
            mPasswordEdt.setText(DeviceInfoStorageManage.getInstance().getPasswordEntry(deviceId));
            mMultiEditLayout.setEyeEnable(true);
            mMultiEditLayout.setClearBackground(R.drawable.emotionstore_progresscancelbtn);
            mDomainNameEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keep only letters and digits in the domain name
                    Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                    Matcher m = p.matcher(mDomainNameEdt.getText().toString());
                    // Example: typing "ab-c.1" leaves "abc1".
                    String dst = m.replaceAll("").trim();
                    // The equality check ends the loop: setText fires afterTextChanged again, and
                    // that second pass finds nothing to strip.
                    if (!dst.equals(s.toString())) {
                        mDomainNameEdt.setText(dst);
                        // Moves the cursor to the end, because replacing the text would otherwise
                        // reset it.
                        mDomainNameEdt.setSelection(dst.length());
                    }

                }
            });
            // Runs last because it needs titleEditBtn and mappingMode. It also overrides the port
            // enabling done by setMappingMode, so in the view state the ports stay locked even in
            // mode 1.
            setPageMode(pageMode);
        }

    }

    /**
     * Applies the view (0) or edit (other) state to every input, the mapping selector and the
     * title-button icon, and stores the value for the title-button handler.
     */
    final void setPageMode(int pageMode) {
        this.pageMode = pageMode;
        if (pageMode == 0) {
            titleEditBtn.setBackgroundResource(R.drawable.title_edit);
            mTitleBar.setTitle(R.string.configuration_ddns);
            mDomainNameEdt.setEnabled(false);
            mServerPortEdt.setEnabled(false);
            mHttpPortEdt.setEnabled(false);
            mUsernameEdt.setEnabled(false);
            mPasswordEdt.setEnabled(false);
            mMappingSelectTv.setClickable(false);
            mMultiEditLayout.setClearEnable(false);
            mMappingSelectArrow.setVisibility(View.GONE);
        } else {
            mTitleBar.setTitle(R.string.configuration_ddns);
            titleEditBtn.setBackgroundResource(R.drawable.title_save);
            mDomainNameEdt.setEnabled(true);
            mMultiEditLayout.setClearEnable(true);
            // In the edit state the ports unlock only in mode 1, which keeps this consistent with
            // setMappingMode.
            if (mappingMode == 0) {
                mServerPortEdt.setEnabled(false);
                mHttpPortEdt.setEnabled(false);
            } else {
                mServerPortEdt.setEnabled(true);
                mHttpPortEdt.setEnabled(true);
            }
            mUsernameEdt.setEnabled(true);
            mPasswordEdt.setEnabled(true);
            mMappingSelectTv.setClickable(true);
            mMappingSelectArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mapping selector opens a two-item dialog; the how-to link opens the feedback page
     * through ARouter.
     */
    @OnClick({R.id.mapping_select_tv, R.id.how_to_settings_port})
    public void onClick(View v) {
        if (v.getId() == R.id.mapping_select_tv) {
            String[] items = {getResources().getString(R.string.self_mapping), getResources().getString(R.string.hand_mapping)};
            AlertDialog.Builder recordEventDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is 0 for the first item and 1 for the second, the same values
                    // mappingMode uses.
                    setMappingMode(which);
                }
            });
            recordEventDialog.show();
        } else if (v.getId() == R.id.how_to_settings_port) {
            ARouter.getInstance().navigation(ActivityUtilsService.class).openFeedback(this);
        }

    }

    /**
     * Stores the mode, enables the ports only for mode 1, and shows the stored ports for that
     * mode. A stored 0 shows empty text. For example, a mapping cmd port of 0 and a mapping HTTP
     * port of 8080 give an empty server field with the please-write hint and an HTTP field of
     * "8080".
     */
    public final void setMappingMode(int selmappingMode) {
        this.mappingMode = selmappingMode;
        if (mappingMode == 0) {
            mServerPortEdt.setEnabled(false);
            mHttpPortEdt.setEnabled(false);
            mMappingSelectTv.setText(getResources().getString(R.string.self_mapping));
            if (hiddnsInfo.getHiddnsCmdPort() == 0) {
                mServerPortEdt.setHint("");
            }

            if (hiddnsInfo.getHiddnsHttpPort() == 0) {
                mHttpPortEdt.setHint("");
            }

            mServerPortEdt.setText(hiddnsInfo.getHiddnsCmdPort() == 0 ? "" : hiddnsInfo.getHiddnsCmdPort() + "");
            mHttpPortEdt.setText(hiddnsInfo.getHiddnsHttpPort() == 0 ? "" : hiddnsInfo.getHiddnsHttpPort() + "");
        } else {
            mServerPortEdt.setEnabled(true);
            mHttpPortEdt.setEnabled(true);
            mMappingSelectTv.setText(getResources().getString(R.string.hand_mapping));
            if (hiddnsInfo.getMappingHiddnsCmdPort() == 0) {
                mServerPortEdt.setHint(R.string.please_write);
            }

            if (hiddnsInfo.getMappingHiddnsHttpPort() == 0) {
                mHttpPortEdt.setHint(R.string.please_write);
            }

            mServerPortEdt.setText(hiddnsInfo.getMappingHiddnsCmdPort() == 0 ? "" : hiddnsInfo.getMappingHiddnsCmdPort() + "");
            mHttpPortEdt.setText(hiddnsInfo.getMappingHiddnsHttpPort() == 0 ? "" : hiddnsInfo.getMappingHiddnsHttpPort() + "");
        }

    }

    /**
     * Text that cannot be parsed, including overflow such as "99999999999", gives -1, which every
     * range check below rejects.
     */
    private static int parsePort(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Returns the message for the first invalid field, or an empty string when all fields are valid
    static String validateInput(DevicePortInfoActivity activity, int mappingMode,
                                String domain, String serverPort, String httpPort,
                                String username, String password) {
        // Domain rules are checked in order and the first failure wins. For example, "cam01" has
        // length 5 and gets error4; "Camera1" gets error3 unless it equals the device id.
        int resId = 0;
        if (TextUtils.isEmpty(domain)) {
            resId = R.string.domain_port_error1;
        } else if (domain.length() < 6 || domain.length() > 32) {
            resId = R.string.domain_port_error4;
        } else if (String.valueOf(domain.charAt(domain.length() - 1)).equals("-")) {
            resId = R.string.domain_port_error2;
        } else if (!Character.isLowerCase(domain.charAt(0)) && !domain.equals(activity.deviceId)) {
            resId = R.string.domain_port_error3;
        }

        if (resId > 0) {
            return activity.getResources().getString(resId);
        } else {
            // Ports are checked only in mode 1. The server port must be 2001–65535, so "2000" is
            // rejected, and the HTTP port must be 1–65535.
            if (mappingMode == 1) {
                if (TextUtils.isEmpty(serverPort)) {
                    resId = R.string.server_port_error1;
                } else if (parsePort(serverPort) <= 2000 || parsePort(serverPort) > 65535) {
                    resId = R.string.kErrorSADPDevicePortRange;
                }

                if (resId > 0) {
                    return activity.getResources().getString(resId);
                }

                if (TextUtils.isEmpty(httpPort)) {
                    resId = R.string.http_port_error1;
                } else if (parsePort(httpPort) <= 0 || parsePort(httpPort) > 65535) {
                    resId = R.string.kErrorDevicePortRange;
                }

                if (resId > 0) {
                    return activity.getResources().getString(resId);
                }
            }

            // Username is checked next, then password, each only if every earlier check passed.
            if (TextUtils.isEmpty(username)) {
                resId = R.string.register_user_name_is_null;
            }

            if (resId > 0) {
                return activity.getResources().getString(resId);
            } else {
                if (TextUtils.isEmpty(password)) {
                    resId = R.string.password_is_null;
                }

                if (resId > 0) {
                    return activity.getResources().getString(resId);
                }
            }
        }
        // An empty string means every check passed; the caller tests it with TextUtils.isEmpty.
        return "";
    }
}
