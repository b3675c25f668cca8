/*
 * Pairs the callbacks that AccountSafePresent makes on the activity with an empty presenter
 * interface. The presenter adds no methods to its base type.
 */
package com.hikvision.hikconnect.account.terminalbind;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;

public class AccountSafeContract {

    interface View extends BaseContract.View {
        void showBindConfirmDialog(TerminalBindUserInfo terminalBindUserInfo);

        void showBindStatus(TerminalBindStatusInfo bindStatusInfo);

        void onBindStatusFailed();

        void showOperationFailure();


        /**
         * Called only from the presenter's onNext, after the server has accepted an enable or
         * disable request.
         */
        void toggleTerminalBind();

    }

    interface Presenter extends BaseContract.Presenter {

    }
}
