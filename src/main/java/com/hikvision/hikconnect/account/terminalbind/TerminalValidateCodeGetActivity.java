/*
 * Shows a masked phone number or mail address and, when the next button is tapped, requests a
 * terminal bind or terminal delete verification code, then opens TerminalValidateCompleteActivity.
 * The contact and its type come from the shared TerminalBindManager singleton, and which of its
 * fields are read depends on launchFrom. A logged-in user asks for the code with the full login
 * account. Otherwise the code is asked for with the stored phone and login account, and the intent
 * extra chooses bind or delete. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy, and a TerminalBindCompleteEvent closes it.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.user.SmsRepository;
import com.hikvision.hikconnect.sdk.eventbus.TerminalBindCompleteEvent;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind.ITerminalBindBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.yslog.YsLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TerminalValidateCodeGetActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.terminal_validate_hint_tv)
    TextView terminalValidateHintTv;

    @BindView(R.id.terminal_validate_next)
    TextView validateNextTv;
    private ITerminalBindBiz terminalBindBiz;

    boolean isBind;

    boolean isPhone;
    private LocalInfo localInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets portrait before super.onCreate, so the activity is set up in that orientation from
        // the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_terminal_vaildate_get_page);
        // Has to run after setContentView, because the generated binding looks up the three
        // @BindView ids in the inflated layout and throws if one of them is missing.
        ButterKnife.bind(this);

        // Paired with unregister in onDestroy, and lets onEventMainThread close this screen once
        // binding completes.
        EventBus.getDefault().register(this);

        mTitleBar.setTitle(R.string.terminal_bind_validate_account);
        mTitleBar.addButton(R.drawable.title_close, view -> onCloseClick(view));

        final TerminalValidateCodeGetActivity activity = this;

        final TerminalBindManager manager = TerminalBindManager.getInstance();
        // Both default to empty, so operation types other than 1 to 4, or type 4 with no
        // over-max response, fall to the mail hint with an empty contact.
        String verifyWay = "";
        String fuzzyContact = "";
        // Launch sources 1 to 3 read the contact straight from the manager's own fields, while
        // source 4 reads it from the over-max response.
        if (manager.launchFrom == 1 || manager.launchFrom == 2
            || manager.launchFrom == 3) {
            verifyWay = manager.contactType;
            fuzzyContact = manager.fuzzyContact;
        } else if (manager.launchFrom == 4 && manager.overMaxResp != null) {
            verifyWay = manager.overMaxResp.contact.getType();
            fuzzyContact = manager.overMaxResp.contact.getFuzzyContact();
        }
        // Defaults to false, so when the extra is absent the not-logged-in branch requests a
        // TERMINAL_DELETE code.
        isBind = getIntent().getBooleanExtra("validate_is_bind", false);
        terminalBindBiz = BizFactory.create(ITerminalBindBiz.class);
        localInfo = LocalInfo.getInstance();

        // The match is exact and case-sensitive, so "phone" would get the mail hint. isPhone stays
        // false in that case and is later passed on as the "PHONE" extra.
        if (verifyWay.equals("PHONE")) {
            isPhone = true;
            terminalValidateHintTv.setText(String.format(
                    getResources().getString(R.string.terminal_validate_dialog_phone_hint), fuzzyContact));
        } else {
            terminalValidateHintTv.setText(String.format(
                    getResources().getString(R.string.terminal_validate_dialog_mail_hint), fuzzyContact));

        }

        validateNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (manager.contactType.equals("PHONE")) {
                    YsLog.log(new AppBtnEvent(170027));
                } else {
                    YsLog.log(new AppBtnEvent(170026));
                }

                final UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
                // The logged-in branch sends an empty phone and the full login account, and always
                // uses TERMINAL_BIND whatever isBind holds.
                if (LocalInfo.isLoggedIn()) {
                    String account = userInfo.getFullLoginAccount();
                    // The wait dialog goes up before the async request, and each callback
                    // dismisses it first so it never stays on screen after a reply.
                    activity.showWaitDialog();
                    SmsRepository.requestNotLoginVerifyCodeMt("", account,
                            VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_BIND.name()).asyncRemote(new AsyncListener() {
                        @Override
                        public void onError(Throwable data) {
                            // The cast runs only after the instanceof test, so any other error type
                            // just dismisses the dialog without a toast.
                            LogUtil.printDebug("TerminalValidateCodeGet", "e" + data);
                            activity.dismissWaitDialog();
                            if (data instanceof YSNetSDKException) {
                                YSNetSDKException e = (YSNetSDKException) data;
                                // Error code 101041 shows the code-limit toast, and any other code
                                // shows the generic failure toast.
                                if (e.getErrorCode() == 101041) {
                                    activity.showToast(R.string.check_code_limit);
                                } else {
                                    activity.showToast(R.string.hc_public_operational_fail);
                                }
                            }
                        }

                        @Override
                        public void onResult(Object data, From from) {
                            activity.dismissWaitDialog();
                            Intent intent = new Intent(activity,
                                    TerminalValidateCompleteActivity.class);
                            // Tells the completion screen whether the hint shown here was for a
                            // phone.
                            intent.putExtra("PHONE", isPhone);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    // Without a login session, the request uses the phone and login account stored
                    // in the user info.
                    String phone = userInfo.getLogintc();
                    String loginAccount = userInfo.getLoginaccount();
                    // For example, isBind true requests a TERMINAL_BIND code and false requests a
                    // TERMINAL_DELETE code.
                    VerifyCodeRespV3.VercodeTypeEnum vercodeTypeEnum = isBind ? VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_BIND : VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_DELETE;
                    activity.showWaitDialog();
                    SmsRepository.requestNotLoginVerifyCodeMt(phone, loginAccount, vercodeTypeEnum.name()).asyncRemote(new AsyncListener() {
                        @Override
                        public void onError(Throwable data) {
                            YSNetSDKException e = (YSNetSDKException) data;
                            LogUtil.printDebug("TerminalValidateCodeGet", "e" + e);
                            activity.dismissWaitDialog();
                            // Uses the same 101041 mapping as the logged-in branch: the limit
                            // toast for that code, the generic failure toast for any other.
                            if (e.getErrorCode() == 101041) {
                                activity.showToast(R.string.check_code_limit);
                            } else {
                                activity.showToast(R.string.hc_public_operational_fail);
                            }
                        }

                        @Override
                        public void onResult(Object data, From from) {
                            activity.dismissWaitDialog();
                            Intent intent = new Intent(activity,
                                    TerminalValidateCompleteActivity.class);
                            intent.putExtra("PHONE", isPhone);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Closing from the title bar just finishes the activity, without requesting a code.
     */
    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters so the bus no longer delivers events to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs finish on the UI thread whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TerminalBindCompleteEvent event) {
        finish();
    }
}
