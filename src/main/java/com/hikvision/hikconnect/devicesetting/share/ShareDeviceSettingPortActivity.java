/*
 * Shows a shared device's domain name, login name and password, and lets the user change the
 * domain. A single title-bar button toggles editMode. In view mode it unlocks the fields. In edit
 * mode it validates the input, sends the new domain to the server, then logs into the device with
 * the entered credentials. setEditMode keeps the button icon, title and field state in step with
 * editMode, and the device info loaded in onCreate is shared by all these callbacks.
 */
package com.hikvision.hikconnect.devicesetting.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.devicemgt.HcNetCtrlInstance;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

public class ShareDeviceSettingPortActivity extends BaseActivity {
    private static final String className = "com.hikvision.hikconnect.devicesetting.share.ShareDeviceSettingPortActivity";
    /**
     * Set in onCreate from the title bar; setEditMode swaps its icon, so it must exist before the
     * first setEditMode call.
     */
    private Button editButton;
    DeviceInfoEx deviceInfo;
    @BindView(R.id.domain_name_edt)
    EditText mDomainNameEdt;
    @BindView(R.id.password_edt)
    EditText mPasswordEdt;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.username_edt)
    EditText mUsernameEdt;
    /**
     * 0 is view mode; any other value is treated as edit mode by both the click handler and
     * setEditMode.
     */
    int editMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 1 is Android's portrait orientation constant, requested before super.onCreate.
        setRequestedOrientation(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_device_port_page);
        ButterKnife.bind(this);
        // The device id comes from the launching intent. A null local record shows the not-added
        // message and closes the screen, and the return keeps the rest of onCreate from using a
        // null deviceInfo.
        DeviceInfoExt deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")).local();
        if (deviceInfoExt == null) {
            showToast(R.string.device_have_not_added);
            finish();
            return;
        } else {
            this.deviceInfo = deviceInfoExt.getDeviceInfoEx();
        }
        this.mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDeviceSettingPortActivity.this.onBackPressed();
            }
        });
        // The first tap enters edit mode; a tap while editing acts as save and runs the checks
        // below in order, stopping at the first one that fails.
        this.editButton = this.mTitleBar.addRightButton(R.drawable.title_edit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareDeviceSettingPortActivity.this.editMode == 0) {
                    ShareDeviceSettingPortActivity.this.setEditMode(1);
                } else {
                    final String domain = ShareDeviceSettingPortActivity.this.mDomainNameEdt.getText().toString();
                    // Domain rules: non-empty, 6 to 32 characters, and no trailing hyphen. For
                    // example "cam1" fails the length check, "mycam-" passes length but fails the
                    // hyphen check, and "mycam-01" passes all three.
                    if (TextUtils.isEmpty(domain)) {
                        ShareDeviceSettingPortActivity.this.showToast(R.string.domain_port_error1);
                    } else if (domain.length() < 6 || domain.length() > 32) {
                        ShareDeviceSettingPortActivity.this.showToast(R.string.domain_port_error4);
                    } else if (String.valueOf(domain.charAt(domain.length() - 1)).equals("-")) {
                        ShareDeviceSettingPortActivity.this.showToast(R.string.domain_port_error2);
                    } else {
                        String loginName = ShareDeviceSettingPortActivity.this.mUsernameEdt.getText().toString();
                        // Only the password is trimmed, so a login name with surrounding spaces is
                        // kept as typed; the login call later reads both fields again with the
                        // same trimming.
                        String loginPassword = ShareDeviceSettingPortActivity.this.mPasswordEdt.getText().toString().trim();
                        if (TextUtils.isEmpty(loginName)) {
                            ShareDeviceSettingPortActivity.this.showToast(R.string.kErrorDeviceUserNameNull);
                        } else if (TextUtils.isEmpty(loginPassword)) {
                            ShareDeviceSettingPortActivity.this.showToast(R.string.kErrorApplicationPasswordNull);
                        } else {
                            final ShareDeviceSettingPortActivity activity = ShareDeviceSettingPortActivity.this;
                            String domainName = domain;
                            activity.deviceInfo.extInfo.getHiddnsInfo();
                            // When the entered domain name equals the device's stored domain,
                            // no request is sent and the screen just returns to view mode.
                            if (domainName.equals(activity.deviceInfo.getDeviceDomain2())) {
                                activity.setEditMode(0);
                                return;
                            }
                            BizFactory.create(IDeviceBiz.class);
                            activity.showWaitDialog();
                            // The wait dialog stays up across both the server request and the
                            // device login that follows it; the error path and the login callback
                            // each dismiss it.
                            DeviceOperateRepository.setShareDeviceHiddns(activity.deviceInfo.getDeviceSerial(), domain).asyncGet(new AsyncListener() {

                                // Runs with the login result. Success saves the HiDDNS info and
                                // records the serial in LocalInfo's cloudCache, while failure
                                // shows the error for the code. Either way the screen returns to
                                // view mode.
                                private void onLoginFinished(int errorCode, boolean loginSuccess) {
                                    activity.dismissWaitDialog();
                                    if (loginSuccess) {
                                        activity.deviceInfo.extInfo.getHiddnsInfo().save();
                                        activity.showToast(R.string.detail_modify_success);
                                        LocalInfo.getInstance().cloudCache = activity.deviceInfo.getDeviceSerial();
                                    } else {
                                        WidgetHelper.showErrorToast(activity, errorCode);
                                    }
                                    activity.setEditMode(0);
                                }

                                @Override
                                public void onResult(Object result, From from) {
                                    // The server accepted the domain, so the local device record
                                    // is updated before logging in, and the login then uses that
                                    // new domain with the current field values.
                                    DeviceInfoEx deviceInfoEx = activity.deviceInfo;
                                    deviceInfoEx.extInfo.getDeviceInfo().setDeviceDomain(domain);
                                    HcNetCtrlInstance.INSTANCE.loginDevice(activity.deviceInfo, activity.mUsernameEdt.getText().toString(), activity.mPasswordEdt.getText().toString().trim(), (errorCode, loginSuccess) -> onLoginFinished(errorCode, loginSuccess));
                                }

                                @Override
                                public void onError(Throwable error) {
                                    // The three listed codes each map to their own message, and
                                    // any other code is shown inside the generic failure text. The
                                    // screen stays in edit mode here, so the user can correct the
                                    // input and save again.
                                    YSNetSDKException e = (YSNetSDKException) error;
                                    super.onError(e);
                                    activity.dismissWaitDialog();
                                    if (e.getErrorCode() == 102025) {
                                        activity.showToast(R.string.device_domain_repeat);
                                    } else if (e.getErrorCode() == 102000) {
                                        activity.showToast(R.string.device_not_exit);
                                    } else if (e.getErrorCode() == 99994) {
                                        activity.showToast(R.string.hiddns_parameter_error);
                                    } else {
                                        activity.showToast(R.string.detail_modify_fail, e.getErrorCode());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        // The fields are filled from the stored device info and then locked by entering view mode;
        // this runs after editButton is assigned, which setEditMode needs.
        this.mDomainNameEdt.setText(this.deviceInfo.getDeviceDomain2());
        this.mUsernameEdt.setText(this.deviceInfo.getLoginName());
        this.mPasswordEdt.setText(this.deviceInfo.getLoginPassword());
        setEditMode(0);
    }

    /**
     * Mode 0 shows the edit icon and port-info title and disables all three fields; any other mode
     * shows the save icon and edit title and enables them.
     */
    final void setEditMode(int mode) {
        this.editMode = mode;
        if (mode == 0) {
            this.editButton.setBackgroundResource(R.drawable.title_edit);
            this.mTitleBar.setTitle(R.string.device_portinfo);
            this.mDomainNameEdt.setEnabled(false);
            this.mUsernameEdt.setEnabled(false);
            this.mPasswordEdt.setEnabled(false);
            return;
        }
        this.mTitleBar.setTitle(R.string.kEditDevice);
        this.editButton.setBackgroundResource(R.drawable.title_save);
        this.mDomainNameEdt.setEnabled(true);
        this.mUsernameEdt.setEnabled(true);
        this.mPasswordEdt.setEnabled(true);
    }
}
