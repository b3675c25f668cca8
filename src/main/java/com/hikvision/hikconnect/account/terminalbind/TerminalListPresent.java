/*
 * Runs the bound-terminal requests for the list screen through ITerminalBindBiz, applies
 * Utils.ioMainTransformer to each, and reports back through TerminalListContract.View. Each
 * request shows the waiting dialog first and dismisses it in whichever of onNext, onComplete or
 * onError runs. loadBindList turns a result into showDevices and any error into showNoData.
 * deleteTerminals hands success to onDeleteResult, or turns server error codes into an unbind
 * dialog or a failure message.
 */
package com.hikvision.hikconnect.account.terminalbind;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind.ITerminalBindBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindUserInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import io.reactivex.observers.DefaultObserver;

import java.util.List;

public class TerminalListPresent extends BasePresenter implements TerminalListContract.Presenter {

    /**
     * The same view given to BasePresenter, kept with the contract type for the screen-specific
     * callbacks.
     */
    private TerminalListContract.View view;
    //终端绑定Biz实现
    private ITerminalBindBiz bindBiz;

    public TerminalListPresent(TerminalListContract.View view) {
        super(view);
        this.view = view;
        // Created once per presenter from BizFactory and used by both requests.
        bindBiz = BizFactory.create(ITerminalBindBiz.class);
    }

    /**
     * Only onError switches the screen to the retry layout; an empty list still goes through
     * showDevices.
     */
    public final void loadBindList() {
        view.showWaitingDialog();
        bindBiz.queryTerminalBindList()
                .compose(Utils.ioMainTransformer())
                .subscribe(new DefaultObserver<List<TerminalBindDeviceInfo>>() {
                    @Override
                    public void onNext(List<TerminalBindDeviceInfo> bindDeviceInfos) {
                        view.dismissWaitingDialog();
                        view.showDevices(bindDeviceInfos);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.printDebug("TerminalListPresent", "complete");
                        view.dismissWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.printDebug("TerminalListPresent", "onError");
                        view.dismissWaitingDialog();
                        view.showNoData();
                    }
                });
    }

    /**
     * The delete result is handled only in onNext, not in onComplete. An error that is not
     * YSNetSDKException dismisses the dialog and shows the generic operation failure.
     */
    public final void deleteTerminals(String smsToken, String validateCode, String selectedSigns, String myFeatureCode, final boolean deleteTwice) {
        // deleteTwice is not sent to the server; it is only handed back to onDeleteResult so the
        // view knows whether to reload or trim the list locally.
        view.showWaitingDialog();
        bindBiz.deleteBindTerminals(smsToken, validateCode, selectedSigns, myFeatureCode).compose(Utils.ioMainTransformer())
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onComplete() {
                        LogUtil.printDebug("TerminalListPresent", "testComplete");
                        view.dismissWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.printDebug("TerminalListPresent", "e" + e);
                        view.dismissWaitingDialog();
                        if (e instanceof YSNetSDKException) {
                            YSNetSDKException ysNetSDKException = (YSNetSDKException) e;
                            LogUtil.debugThrowable("TerminalListPresent", e);
                            if (ysNetSDKException.getErrorCode() == 106004) {
                                // Code 106004: the exception carries a TerminalBindUserInfoResp,
                                // and its contact is passed to the unbind dialog.
                                TerminalBindUserInfoResp resp = (TerminalBindUserInfoResp) ysNetSDKException.getObject();
                                TerminalBindUserInfo contact = resp.contact;
                                view.showUnbindDialog(contact);

                            } else if (ysNetSDKException.getErrorCode() == 106002) {
                                // Code 106002: the contact is built from the signed-in account
                                // instead, with type "PHONE" when login mode is 1, otherwise an
                                // empty string, and the full login account as the fuzzy contact.
                                TerminalBindUserInfo info = new TerminalBindUserInfo();
                                UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
                                info.setType(userInfo.getLoginmode() == 1 ? "PHONE" : "");
                                info.setFuzzyContact(userInfo.getFullLoginAccount());
                                view.showUnbindDialog(info);
                            } else {
                                // Any other server code shows the server's own result description.
                                view.showDeleteFailed(ysNetSDKException.getResultDes());
                            }
                        } else {
                            view.showToast(R.string.hc_public_operational_fail);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Any emitted item counts as success; its value is ignored.
                        view.dismissWaitingDialog();
                        view.onDeleteResult(deleteTwice);
                    }
                });
    }
}
