/*
 * Runs the step-by-step password screen for one door device: the custom keyboard feeds characters
 * into PwdIosView, and once that view reports it is full, the entry goes with the old password to
 * EntrancePwdOperatePresent.checkPassword. The presenter's operateResult field holds the current
 * step, and updateHints redraws the prompts and keyboard for it. The presenter calls back through
 * the contract View methods to move steps, report errors, replace the old password or finish.
 * Success broadcasts SET_PASSWORD_BROAD_ACTION only to receivers holding
 * SET_PASSWORD_BROAD_PERMISSION and closes the screen.
 */
package com.hikvision.hikconnect.entrance.password;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.widget.KeyBoardView;
import com.hikvision.hikconnect.entrance.widget.PwdIosView;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.ys.devicemgr.DeviceManager;

public class EntrancePwdOperateActivity extends BaseActivity implements EntrancePwdOperateContract.View, KeyBoardView.OnItemKeyBoardListener, PwdIosView.OnDataFullListener {
    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_name_tv)
    TextView mTitleNameTv;
    @BindView(R.id.pwd_ios_layout)
    PwdIosView mPwdIosLayout;
    @BindView(R.id.main_hint_tv)
    TextView mMainHintTv;
    @BindView(R.id.edit_hint_tv)
    TextView mEditHintTv;
    @BindView(R.id.keyboard_view)
    KeyBoardView mKeyboardView;

    private EntrancePwdOperatePresent presenter;
    private DeviceInfoExt deviceInfo;
    /**
     * Starts from the intent extra; empty or missing means step 0, and setOldPassword can replace
     * it later.
     */
    private String oldPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrace_pwd_manager_layout);
        // Binding must follow setContentView, since it looks up views in the inflated layout.
        ButterKnife.bind(this);
        //get data
        String sn = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        oldPassword = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_OLD_SAFE_PWD");
        deviceInfo = DeviceManager.getDevice(sn).local();

        // init present
        presenter = new EntrancePwdOperatePresent(this, deviceInfo, this);
        // The presenter must exist before updateHints, which reads its operateResult; step 0 is
        // used when no old password was passed, step 1 otherwise.
        presenter.operateResult = TextUtils.isEmpty(oldPassword) ? 0 : 1;
        updateHints();
        mPwdIosLayout.setDataFullListener(this);
        mKeyboardView.setOnItemKeyBoardListener(this);
        mTitleNameTv.setText(R.string.setting_pwd);
    }

    @Override
    public final void showOperateError(int type) {
        // Input is cleared first so the user starts over; only code 4 is shown as a wrong
        // password, every other code as a general failure.
        mPwdIosLayout.clear();
        if (type == 4) {
            showToast(R.string.kErrorApplicationPasswordWrong);
        } else {
            showToast(R.string.hc_public_operational_fail);
        }
    }

    @Override
    public final void updateHints() {
        // 0: enter password, 1: enter new password, 2: confirm new password
        switch (presenter.operateResult) {
            case 0:
                mMainHintTv.setText(R.string.password_security_et_hint);
                mEditHintTv.setText(R.string.detail_safe_mode_tip);
                mPwdIosLayout.clear();
                // Returning to step 0 also drops any new password the presenter had collected.
                presenter.newPassword = "";
                // Letter keys are offered only when isAcsPasswdOpen is false; otherwise input is
                // digits only and the extra hint is hidden.
                if (presenter.isAcsPasswdOpen()) {
                    mEditHintTv.setVisibility(View.GONE);
                    mKeyboardView.setSupportAbc(false);
                } else {
                    mEditHintTv.setVisibility(View.VISIBLE);
                    mKeyboardView.setSupportAbc(true);
                }
                mEditHintTv.setVisibility(presenter.isAcsPasswdOpen() ? View.GONE : View.VISIBLE);
                break;
            // Steps 1 and 2 are digit-only and hide the extra hint; every step clears digits
            // already typed, and any other operateResult value leaves the views as they are.
            case 1:
                mMainHintTv.setText(R.string.acs_door_set_new_password);
                mEditHintTv.setVisibility(View.GONE);
                mPwdIosLayout.clear();
                mKeyboardView.setSupportAbc(false);
                break;
            case 2:
                mMainHintTv.setText(R.string.confirm_password_security_hint);
                mEditHintTv.setVisibility(View.GONE);
                mPwdIosLayout.clear();
                mKeyboardView.setSupportAbc(false);
                break;
        }

    }

    @Override
    public final void onSetPasswordSuccess() {
        showToast(R.string.save_encrypt_password_success);
        sendBroadcast(new Intent("SET_PASSWORD_BROAD_ACTION"), "SET_PASSWORD_BROAD_PERMISSION");
        finish();
    }

    @Override
    public final void showOperateFailed() {
        showToast(R.string.hc_public_operational_fail);
    }

    @Override
    public final void setOldPassword(String oldSafePwd) {
        // Lets the presenter change which old password is sent with the next full entry.
        oldPassword = oldSafePwd;
    }

    @Override
    public final void clearPwdInput() {
        mPwdIosLayout.clear();
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDataFull(String data) {
        // Fires each time PwdIosView fills; the presenter decides from operateResult what the
        // entry means.
        presenter.checkPassword(data, oldPassword);
    }

    @Override
    public final void onCharInput(String str) {
        mPwdIosLayout.addDigit(str);
    }

    @Override
    public final void onDelete() {
        mPwdIosLayout.removeLastDigit();
    }
}
