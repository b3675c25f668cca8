/*
 * Runs the two terminal-bind server calls through ITerminalBindBiz and passes their results to the
 * view. Each call shows the waiting dialog, runs through Utils.ioMainTransformer so the observer
 * callbacks run on the main thread, and dismisses the dialog on every outcome. A status query ends
 * in showBindStatus or onBindStatusFailed. An enable request ends in toggleTerminalBind or a
 * failure toast. For two server error codes it instead ends in showBindConfirmDialog, which starts
 * the user confirmation flow.
 */
package com.hikvision.hikconnect.account.terminalbind;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind.ITerminalBindBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindUserInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import io.reactivex.observers.DefaultObserver;

public class AccountSafePresent extends BasePresenter implements AccountSafeContract.Presenter {
    private ITerminalBindBiz bindBiz;
    private AccountSafeContract.View view;

    public AccountSafePresent(AccountSafeContract.View viewWrapper) {
        super(viewWrapper);
        view = viewWrapper;
        bindBiz = BizFactory.create(ITerminalBindBiz.class);
    }

    /**
     * deviceNum is the phone's hardware code; any error, whatever its type, ends in
     * onBindStatusFailed and shows no toast.
     */
    public final void queryBindStatus(String deviceNum) {
        view.showWaitingDialog();
        bindBiz.queryTerminalBindStatus(deviceNum).compose(Utils.ioMainTransformer()).subscribe(new DefaultObserver<TerminalBindStatusInfo>() {
            @Override
            public void onNext(TerminalBindStatusInfo bindStatusInfo) {
                view.dismissWaitingDialog();
                view.showBindStatus(bindStatusInfo);
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.onBindStatusFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * enable is 1 to switch terminal binding on and 0 to switch it off, as sent by the activity.
     */
    public final void enableTerminalBind(String identityCode, int enable) {
        view.showWaitingDialog();
        bindBiz.enableOneTerminalBindStatus(identityCode, enable).compose(Utils.ioMainTransformer())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onComplete() {
                        // A stream that completes without emitting only closes the dialog, so the
                        // switch stays as it was.
                        view.dismissWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissWaitingDialog();
                        // Errors that are not YSNetSDKException close the dialog and show the
                        // generic operation failure.
                        if (e instanceof YSNetSDKException) {
                            YSNetSDKException netSDKException = (YSNetSDKException) e;
                            LogUtil.debugThrowable("AccountSafePresent", e);
                            // 需要进行用户绑定
                            if (netSDKException.getErrorCode() == 106004) {
                                TerminalBindUserInfo userInfo =
                                        ((TerminalBindUserInfoResp)netSDKException.getObject()).contact;
                                view.showBindConfirmDialog(userInfo);

                            } else if (netSDKException.getErrorCode() == 106002) {
                                TerminalBindUserInfo userInfo = new TerminalBindUserInfo();
                                UserInfo info = AccountManager.INSTANCE.getUserInfo();
                                userInfo.setType((info.getLoginmode() == 1) ? "PHONE" : "");
                                userInfo.setFuzzyContact(info.getFullLoginAccount());
                                view.showBindConfirmDialog(userInfo);
                            } else {
                                view.showOperationFailure();
                            }
                        } else {
                            view.showOperationFailure();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        view.dismissWaitingDialog();
                        // Only an emitted item counts as success and flips the switch; for
                        // example, enable 0 accepted by the server turns the image to off and
                        // hides the manage row.
                        view.toggleTerminalBind();
                    }
                });
    }
}
