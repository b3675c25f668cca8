/*
 * Shows and changes whether terminal binding is switched on for the account, using this phone's
 * hardware code as the terminal identity. On create it asks the presenter for the bind status, and
 * the presenter calls back with showBindStatus, onBindStatusFailed, toggleTerminalBind or
 * showBindConfirmDialog. When the server asks for a confirmation step, the activity writes contact
 * details into the shared TerminalBindManager singleton and opens TerminalValidateCodeGetActivity.
 * A later TerminalBindCompleteEvent then retries the switch change. bindStatusInfo holds the last
 * loaded status, and every branch treats null as "off".
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.eventbus.TerminalBindCompleteEvent;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/account/safe")
public class AccountSafeActivity extends BaseActivity implements AccountSafeContract.View, View.OnClickListener {
    @BindView(R.id.terminal_bind_btn)
    Button mTerminalBindBtn; // 开启终端绑定的开关
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.terminal_manage_layout)
    LinearLayout mTerminalManageLayout;
    /**
     * Null until the first successful status query, and set again on each later one;
     * toggleTerminalBind edits it in place so it keeps matching the switch image.
     */
    private TerminalBindStatusInfo bindStatusInfo;
    private TerminalBindManager terminalBindManager;
    AccountSafePresent presenter;
    private LocalInfo localInfo;
    /**
     * This phone's hardware code, sent as the identity in both the status query and the enable or
     * disable request.
     */
    String phoneCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_activity);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so TerminalBindCompleteEvent reaches
        // onEventMainThread only while the activity is alive.
        EventBus.getDefault().register(this);
        presenter = new AccountSafePresent(this);
        localInfo = LocalInfo.getInstance();
        phoneCode = localInfo.getHardwareCode();
        LogUtil.printDebug("AccountSafeActivity", "phoneCode:" + phoneCode);
        terminalBindManager = TerminalBindManager.getInstance();

        mTerminalManageLayout.setOnClickListener(this);
        mTerminalBindBtn.setOnClickListener(this);
        findViewById(R.id.terminal_bind_retry_iv).setOnClickListener(this);

        mTitleBar.setTitle(R.string.localmgt_account_safe);
        mTitleBar.addBackButton();

        // Until showBindStatus runs, the switch keeps its layout image and the manage row keeps
        // its layout visibility.
        loadBindStatus();
    }

    private void loadBindStatus() {
        presenter.queryBindStatus(phoneCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flips the local switch state after the server accepted the change, so no second query is
     * needed. If the status was never loaded, the switch is shown as on and the status is reloaded.
     */
    @Override
    public final void toggleTerminalBind() {
        if (bindStatusInfo != null && bindStatusInfo.getIsOpenTerminal() == 1) { //如果已经开启
            mTerminalBindBtn.setBackgroundResource(R.drawable.autologin_off);
            bindStatusInfo.setIsOpenTerminal(0);
            mTerminalManageLayout.setVisibility(View.GONE);
        } else {
            mTerminalBindBtn.setBackgroundResource(R.drawable.autologin_on);
            if (bindStatusInfo != null) {
                bindStatusInfo.setIsOpenTerminal(1);
            } else {
                loadBindStatus();
            }
            mTerminalManageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showOperationFailure() {
        Utils.showLongToastRes(this, R.string.hc_public_operational_fail);
    }

    @Override
    public final void showBindConfirmDialog(TerminalBindUserInfo userInfo) {
        // The positive button opens the validation screen. The negative listener does nothing, so
        // cancelling leaves the switch and the stored status unchanged.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.terminal_manage_dialog_hint))
                .setPositiveButton(R.string.terminal_manage_dialog_positive_text, (dialogInterface, i) -> startValidateCodeActivity(userInfo, dialogInterface, i))
                .setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create().show();
    }

    /**
     * Copies the contact type and masked contact into the shared TerminalBindManager for the
     * validation screen to read. With a null userInfo, whatever values the manager already held
     * are kept.
     */
    private void startValidateCodeActivity(TerminalBindUserInfo userInfo, DialogInterface dialogInterface, int which) {
        if (userInfo != null) {
            terminalBindManager.contactType = userInfo.getType();
            terminalBindManager.fuzzyContact = userInfo.getFuzzyContact();
        }
        // launchFrom 2 marks this screen as the entry point of the validation flow, and the extra
        // validate_is_bind true starts it in bind mode.
        terminalBindManager.launchFrom = 2;
        Intent intent = new Intent(AccountSafeActivity.this, TerminalValidateCodeGetActivity.class);
        intent.putExtra("validate_is_bind", true);
        startActivity(intent);
    }

    @Override
    public final void onBindStatusFailed() {
        LogUtil.printDebug("AccountSafeActivity", "绑定状态获取失败");
        // Only the manage row is hidden; the switch image and bindStatusInfo keep their previous
        // values, and the retry icon reloads the status.
        mTerminalManageLayout.setVisibility(View.GONE);
    }

    @Override
    public final void showBindStatus(TerminalBindStatusInfo bindStatusInfo) {
        // An isOpenTerminal of 1 means on, and any other value is shown as off; the manage row
        // follows the same test.
        mTerminalBindBtn.setBackgroundResource(bindStatusInfo.getIsOpenTerminal()== 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        this.bindStatusInfo = bindStatusInfo;
        // Publishes whether this terminal is bound into the shared manager, where other code can
        // read it without querying again.
        terminalBindManager.isBindTerminal = this.bindStatusInfo.getIsBindTerminal() == 1;
        mTerminalManageLayout.setVisibility(this.bindStatusInfo.getIsOpenTerminal() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.terminal_bind_btn) {
            // Turning the switch off needs confirmation first. Turning it on, or tapping while the
            // status is still unknown, sends enable 1 at once.
            if (bindStatusInfo != null && bindStatusInfo.getIsOpenTerminal() == 1) {
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.terminal_bind_close_dialog_content))
                        .setPositiveButton(R.string.terminal_bind_close_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The switch image does not change here; it flips only when the
                                // presenter reports success through toggleTerminalBind.
                                presenter.enableTerminalBind(phoneCode, 0);
                            }
                        })
                        .setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
            } else {
                presenter.enableTerminalBind(phoneCode, 1);
            }
        } else if (v.getId() == R.id.terminal_bind_retry_iv) {
            loadBindStatus();
        } else if (v.getId() == R.id.terminal_manage_layout) {
            intent2activity(TerminalListActivity.class);
        }
    }

    /**
     * After a successful bind the toggle that was blocked is retried. It is sent as the opposite of
     * the loaded value, or as 1 when the status is unknown, as in onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TerminalBindCompleteEvent event) {
        // Result values other than 2 are ignored, so the blocked toggle is not retried.
        if (event.result == 2) {
            presenter.enableTerminalBind(phoneCode, bindStatusInfo != null && bindStatusInfo.getIsOpenTerminal() == 1 ? 0 : 1);
        }
    }
}
