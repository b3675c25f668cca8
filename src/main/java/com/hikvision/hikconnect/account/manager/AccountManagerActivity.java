/*
 * Runs the account settings screen for the signed-in user: it shows the user's name, phone, email,
 * nickname and area, and offers the password, QR code, nickname, account cancellation,
 * fingerprint, line unbind and logout actions. onCreate binds the views, reads the cached UserInfo
 * from AccountManager, sets which rows are visible from config flags and login mode, and then
 * fills the labels through updateViews. Every tap reaches the single onClick, which either opens a
 * sub-screen or runs the fingerprint, unbind or logout flow. Each network call shows the waiting
 * dialog first and dismisses it in each of its callbacks. The handler field carries work from
 * background threads back to the main thread; onNewIntent uses it to refresh the views.
 */
package com.hikvision.hikconnect.account.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.manager.cancellation.AccountCancellationActivity;
import com.hikvision.hikconnect.account.manager.nikename.ModifyNikeNameActivity;
import com.hikvision.hikconnect.account.manager.qrcode.DeviceQRCodeActivity;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.FingerprintHelper;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.data.config.AreaDomainRepository;
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineBindStatusResp;
import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.FingerprintUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.yslog.YsLog;

import org.greenrobot.eventbus.EventBus;

/**
 * The ARouter path lets other modules open this screen by route string instead of by class
 * reference.
 */
@Route(path = "/account/manager")
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    @BindView(R.id.fingerprint_verify_layout)
    ViewGroup mFingerprintVerifyLayout;
    @BindView(R.id.fingerprint_verify_button)
    ImageButton mFingerprintVerifyButton;
    @BindView(R.id.fingerprint_verify_prompt)
    TextView mFingerprintVerifyPrompt;
    @BindView(R.id.account_area_tv)
    TextView mAccountAreaTv;
    @BindView(R.id.unbind_line)
    LinearLayout mLyLine;
    @BindView(R.id.modify_nike_name)
    ViewGroup mModifyNikeNameLayout;
    @BindView(R.id.tv_nike_name)
    TextView tvNikeName;
    @BindView(R.id.fingerprint_layout)
    LinearLayout mFingerprintLayout;

    /**
     * Unlike the bound fields, these views are looked up with findViewById in onCreate.
     */
    private LinearLayout familyUserLayout = null;
    private LinearLayout familyEmailLayout = null;
    private final String avatarFileName = "avater.jpg";
    private TextView userNameTv = null;
    private TextView familyEmailTv = null;
    private TextView familyEmailValueTv = null;
    private LinearLayout modifyPswLayout = null;
    private LinearLayout qrCodeLayout = null;
    private LinearLayout telphoneLayout = null;
    private LinearLayout accountCancellationGroup = null;
    private ViewGroup accountCancellationLayout = null;
    /**
     * Created in onCreate on the main thread, so the messages it receives are handled there and
     * may touch views; what 3 refreshes the screen, what 4 reports the error code held in arg1,
     * and what 5 only closes the waiting dialog.
     */
    private Handler handler = null;
    /**
     * The account snapshot this screen displays, taken from AccountManager in onCreate and
     * replaced in onNewIntent; it can be null, and updateViews and updateNikeName both check for
     * that.
     */
    private UserInfo userInfo = null;
    private Intent intent = null;
    @BindView(R.id.logout_button)
    Button mLogoutBtn;

    private TextView telphoneTv;
    private TextView modifyEmailOrMobileTips;
    /**
     * Built on the first tap of the line row and reused on every later tap.
     */
    private AlertDialog unbindLineDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so the screen starts in portrait from its first frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manage_activity);
        // Must follow setContentView, because the binding looks its views up in the inflated
        // layout; the @BindView fields stay null until this call.
        ButterKnife.bind(this);
        // A Handler built with no Looper attaches to the current thread's looper, which is the
        // main thread here.
        this.handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 5: // dismiss waiting dialog
                        dismissWaitingDialog();
                        break;
                    case 3: // refresh views
                        dismissWaitingDialog();
                        updateViews();
                        break;
                    case 4: // show error
                        final int errorCode = msg.arg1;
                        dismissWaitingDialog();

                        // 99997 restarts this activity and 106002 relaunches the app through
                        // ActivityUtilsService, while the other listed codes only show a toast.
                        switch (errorCode) {
                            case 99997:
                                ARouter.getInstance().navigation(ActivityUtilsService.class).restartActivity(AccountManagerActivity.this);
                                break;
                            case 99991://net work exception
                                showToast(R.string.get_user_info_fail_network_exception);
                                break;
                            case 99999://web server exception
                                showToast(R.string.set_user_info_fail_server_exception,
                                        errorCode);
                                break;
                            case 106002:
                                ARouter.getInstance().navigation(ActivityUtilsService.class).launchApp(AccountManagerActivity.this);
                                break;
                            // Any other code is formatted into the failure text and also logged.
                            default:
                                showToast(R.string.set_user_info_fail,
                                        errorCode);
                                LogUtil.printError("AccountManagerActivity", "addUnaddedCameraFail-> unkown error, errCode:"
                                        + errorCode);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Read only once here; onResume does not fetch it again, so later changes reach this
        // screen only through onNewIntent.
        final AccountManager accountManager = AccountManager.INSTANCE;
        this.userInfo = accountManager.getUserInfo();

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addBackButton();

        this.modifyPswLayout = (LinearLayout) findViewById(R.id.modify_psw_ryt);
        this.userNameTv = (TextView) findViewById(R.id.tv_userName_account_value);
        this.familyUserLayout = (LinearLayout) findViewById(R.id.familyUserLyt);
        this.familyEmailLayout = (LinearLayout) findViewById(R.id.familyEmailRyt);
        this.familyEmailTv = (TextView) findViewById(R.id.familyEmailTv);
        this.familyEmailValueTv = (TextView) findViewById(R.id.familyEmailValueTv);
        this.telphoneTv = findViewById(R.id.telphone_tv);
        findViewById(R.id.familyEmailArrow).setVisibility(View.GONE);
        this.qrCodeLayout = findViewById(R.id.my_qrcode_layout);
        this.telphoneLayout = findViewById(R.id.telphone_layout);
        this.modifyEmailOrMobileTips = findViewById(R.id.modify_email_or_mobile_tips);
        this.accountCancellationGroup = findViewById(R.id.account_cancellation_group);
        this.accountCancellationLayout = findViewById(R.id.account_cancellation_layout);

        // The tips are hidden only when editing is restricted and tips are turned off; every other
        // combination shows them, and updateViews can hide them again for login state 4.
        if (Config.CONTACT_EDIT_RESTRICTED && !Config.SHOW_CONTACT_EDIT_TIPS) {
            modifyEmailOrMobileTips.setVisibility(View.GONE);
        } else {
            modifyEmailOrMobileTips.setVisibility(View.VISIBLE);
        }

        // The fingerprint row appears only for login mode 1 on a device that has fingerprint
        // hardware.
        if (CommonVariables.loginMode.get() == 1 && FingerprintHelper.INSTANCE.isHardwareDetected()) {
            mFingerprintVerifyLayout.setVisibility(View.VISIBLE);
            mFingerprintVerifyPrompt.setVisibility(View.VISIBLE);

            // Only a stored TRUE shows the "on" image, so a false or null flag both show "off".
            Boolean needFingerprintAuth = UserVariables.fingerprintsEnable.get();
            mFingerprintVerifyButton.setBackgroundResource(
                    needFingerprintAuth == Boolean.TRUE
                            ? R.drawable.autologin_on
                            : R.drawable.autologin_off);
        } else {
            mFingerprintVerifyLayout.setVisibility(View.GONE);
            mFingerprintVerifyPrompt.setVisibility(View.GONE);
        }

        // These rows send their taps to onClick; the fingerprint button is wired to it by the
        // binding class instead.
        mLyLine.setOnClickListener(this);

        Platform.isDebugBuild();
        this.modifyPswLayout.setOnClickListener(this);
        // The email row only displays a value: its touch listener is removed and it cannot be
        // clicked.
        this.familyEmailLayout.setOnTouchListener(null);
        this.familyEmailLayout.setClickable(false);
        this.qrCodeLayout.setOnClickListener(this);
        this.accountCancellationLayout.setOnClickListener(this);

        mModifyNikeNameLayout.setOnClickListener(this);

        // With no user or a blank username the user block is hidden and updateViews is skipped, so
        // the labels keep their values from the layout.
        if (this.userInfo == null || TextUtils.isEmpty(this.userInfo.getUsername())) {
            this.familyUserLayout.setVisibility(View.GONE);
            showToast(R.string.get_user_info_fail);
        } else {
            updateViews();
        }
        // query the LINE bind status in areas 232 and 250
        if (Config.LINE_BIND_ENABLED && (AreaDomainManager.INSTANCE.getAreaId() == 232
                        || AreaDomainManager.INSTANCE.getAreaId() == 250)) {
            showWaitingDialog();
            // The row's visibility is decided only inside these callbacks; an error hides it, and
            // a result hides it unless the bind status is 1.
            DeviceOptionRepository.getLineBindStatus2().asyncRemote(new AsyncListener<LineBindStatusResp, YSNetSDKException>() {
                @Override
                public void onError(YSNetSDKException e) {
                    super.onError(e);
                    dismissWaitingDialog();
                    mLyLine.setVisibility(View.GONE);
                }

                @Override
                public void onResult(LineBindStatusResp o, From from) {
                    dismissWaitingDialog();
                    // A response with no bind info is treated the same as an unbound one.
                    if (o.getLineBindInfo() != null) {
                        if (o.getLineBindInfo().getStatus() == 1) { // 表示已经绑定。没有绑定就不显示。
                            mLyLine.setVisibility(View.VISIBLE);
                        } else {
                            mLyLine.setVisibility(View.GONE);
                        }
                    } else {
                        mLyLine.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 点击事件
     */
    @Override
    @OnClick(R.id.fingerprint_verify_button)
    public void onClick(final View v) {
        // Picks the action by view id; the password screen opens only when userInfo is present,
        // and it uses its own enter and exit animations.
        if (v.getId() == R.id.modify_psw_ryt) {// 帐号和密码
            if (null != this.userInfo) {
                intent = new Intent(this, PswSecurityActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        } else if (v.getId() == R.id.my_qrcode_layout) {//我的二维码
            Intent intent = new Intent(this, DeviceQRCodeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.modify_nike_name) {//修改昵称
            Intent intent = new Intent(this, ModifyNikeNameActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.fingerprint_verify_button) {
            Boolean needFingerprintAuth = UserVariables.fingerprintsEnable.get();
            if (needFingerprintAuth == Boolean.TRUE) {
                YsLog.log(new AppBtnEvent(150024));
                new AlertDialog.Builder(this)
                        .setMessage(R.string.disable_fingerprints_verify_prompt)
                        .setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                YsLog.log(new AppBtnEvent(150026));
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                YsLog.log(new AppBtnEvent(150025));
                                // Only the confirm button clears the flag; cancel just closes the
                                // dialog and leaves the setting on.
                                UserVariables.fingerprintsEnable.set(Boolean.FALSE);
                                mFingerprintVerifyButton.setBackgroundResource(R.drawable.autologin_off);
                            }
                        })
                        .show();
            } else {
                YsLog.log(new AppBtnEvent(150021));
                // Only the success override changes the flag and the image; any other result of
                // the check keeps the setting off.
                FingerprintUtils.startFingerprintAuth(new FingerprintUtils.SimpleCallback(this, 2) {
                    @Override
                    public void onAuthenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        UserVariables.fingerprintsEnable.set(Boolean.TRUE);
                        mFingerprintVerifyButton.setBackgroundResource(R.drawable.autologin_on);
                    }
                });
            }
        } else if (v.getId() == R.id.account_cancellation_layout) {
            Intent intent = new Intent(this, AccountCancellationActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.unbind_line) {
            if (unbindLineDialog == null) {
                unbindLineDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.unbind_line_tip_format, getString(R.string.app_name), getString(R.string.app_name)))
                        .setNegativeButton(R.string.hc_public_cancel, null)
                        .setPositiveButton(R.string.hc_public_confirm, (dialog, which) -> unbindLine(dialog, which))
                        .create();
            }
            unbindLineDialog.show();
        } else if (v.getId() == R.id.logout_button) {
            // A confirm dialog comes first; only its positive button calls logout.
            int titleId = R.string.localmgt_logout_user_txt;
            new AlertDialog.Builder(this).setTitle(R.string.localmgt_affirm_exit_txt).setMessage(titleId)
                    .setPositiveButton(R.string.localmgt_affirm_txt, (dialog, which) -> logout(dialog, which))
                    .setNegativeButton(R.string.localmgt_cancel_txt, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    /**
     * While the email row is pressed, it is shown in white text on red; on release or cancel the
     * normal colors come back, and the value color depends on whether an email exists. It returns
     * false so the event still reaches other listeners.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.familyEmailRyt) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.familyEmailTv.setTextColor(getResources().getColor(R.color.white));
                this.familyEmailValueTv.setTextColor(getResources().getColor(R.color.white));
                this.familyEmailLayout.setBackgroundResource(R.color.red);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                this.familyEmailTv.setTextColor(getResources().getColor(R.color.black_text));
                if (!TextUtils.isEmpty(this.userInfo.getEmail()) && !this.userInfo.getEmail().equals("null")) {
                    this.familyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
                } else {
                    this.familyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
                }
                this.familyEmailLayout.setBackgroundResource(R.color.transparent);
            }
        }
        return false;
    }

    /**
     * filter string null
     *
     * @param str Input String
     * @return Filter String
     */
    private static String filterNull(final String str) {
        // Returns an empty string for null, empty or any "null" text regardless of case or
        // surrounding spaces; otherwise it returns the input unchanged. For example, " NULL "
        // gives "" and " Ann" gives " Ann".
        String name = "";
        if (!TextUtils.isEmpty(str) && !"null".equals(str.trim().toLowerCase())) {
            name = str;
        }
        return name;
    }

    /**
     * update views
     */
    final void updateViews() {
        // Does nothing while userInfo is null, so every label keeps its earlier text.
        if (this.userInfo != null) {
            // Uses filterNull, so a stored phone of "null" shows the unbound hint, the same as an
            // empty one.
            if (TextUtils.isEmpty(filterNull(this.userInfo.getPhone()))) {
                this.telphoneTv.setText(R.string.default_tip_unbind);
            } else {
                this.telphoneTv.setText(filterNull(this.userInfo.getPhone()));
            }

            // Account cancellation is offered only when isLocalMgt is true.
            if (LoginStateHelper.INSTANCE.isLocalMgt()) {
                accountCancellationGroup.setVisibility(View.VISIBLE);
            } else {
                accountCancellationGroup.setVisibility(View.GONE);
            }

            // local() reads the cached area domain; if it is null the area label is left
            // unchanged.
            AreaDomain domain = AreaDomainRepository.requestAreaDomain().local();
            if (domain != null) {
                mAccountAreaTv.setText(domain.areaName);
            }

            this.modifyPswLayout.setVisibility(View.VISIBLE);
            this.familyUserLayout.setVisibility(View.VISIBLE);
            this.userNameTv.setText(this.userInfo.getUsername());
            // This empty check uses the raw email, so a stored "null" goes to the else branch,
            // where filterNull turns it into empty text.
            if (TextUtils.isEmpty(this.userInfo.getEmail())) {
                this.familyEmailValueTv.setText(R.string.default_tip_unbind);
                this.familyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                this.familyEmailValueTv.setText(filterNull(this.userInfo.getEmail()));
                this.familyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
            }
            // In login state 4 the email, phone, tips and password rows are all hidden, overriding
            // the visibility set earlier in this method and in onCreate.
            if (LoginStateHelper.INSTANCE.getLoginState() == 4) {
                this.familyEmailLayout.setVisibility(View.GONE);
                telphoneLayout.setVisibility(View.GONE);
                modifyEmailOrMobileTips.setVisibility(View.GONE);
                modifyPswLayout.setVisibility(View.GONE);
            }
            updateNikeName();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the nickname label is redrawn from the
        // userInfo held here.
        updateNikeName();
    }

    private void updateNikeName() {
        // A missing user or an empty nickname shows the "not set" text; a nickname of "null" shows
        // as empty through filterNull.
        if (this.userInfo == null || TextUtils.isEmpty(this.userInfo.getNikeName())) {
            tvNikeName.setText(R.string.not_setting);
        } else {
            this.tvNikeName.setText(filterNull(userInfo.getNikeName()));
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Only an intent with extras reloads the account; otherwise the screen stays as it was.
        if (intent.getExtras() != null) {
            this.userInfo = AccountManager.INSTANCE.getUserInfo();
            if (this.userInfo != null) {
                showWaitingDialog();
                // The background task only posts message 3; the handler then closes the waiting
                // dialog shown above and calls updateViews on the main thread.
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final AccountManagerActivity accManagerActivity = AccountManagerActivity.this;
                        if (accManagerActivity.handler != null) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.arg1 = 0;
                            msg.obj = null;
                            accManagerActivity.handler.sendMessage(msg);
                        }
                        LogUtil.verbose("AccountManagerActivity", "success");
                    }
                });
            }
        }
    }

    /**
     * The dialog and button arguments are not used; the request runs the same way whichever dialog
     * called it.
     */
    private void unbindLine(final DialogInterface dialog, final int which) {
        showWaitingDialog();
        DeviceOptionRepository.unbindLine().asyncRemote(new AsyncListener<BaseRespV3, YSNetSDKException>() {
            @Override
            public void onResult(BaseRespV3 o, From from) {
                dismissWaitingDialog();
                showToast(R.string.unbind_success);
                mLyLine.setVisibility(View.GONE);

            }

            @Override
            public void onError(YSNetSDKException e) {
                super.onError(e);
                dismissWaitingDialog();
                // Error code 40000006 is handled like a success: the success toast is shown and
                // the row is hidden.
                if (e.getErrorCode() == 40000006) {
                    showToast(R.string.unbind_success);
                    mLyLine.setVisibility(View.GONE);
                } else {
                    showToast(R.string.unbind_error);
                }
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout(final DialogInterface dialog, final int which) {
        // Both callbacks do the same thing: close the dialog, post UpdateShareStatusEvent(0) and
        // finish, so the screen closes whether or not the server call succeeded.
        showWaitingDialog();
        LoginRepository.logout(this).asyncRemote(new AsyncListener<Object, YSNetSDKException>() {
            @Override
            public void onError(YSNetSDKException e) {
                dismissWaitingDialog();
                EventBus.getDefault().post(new UpdateShareStatusEvent(0));
                finish();
            }

            @Override
            public void onResult(Object o, From from) {
                dismissWaitingDialog();
                EventBus.getDefault().post(new UpdateShareStatusEvent(0));
                finish();
            }
        });
    }
}
