/*
 * Defines the password screen's contract: View lists the callbacks the presenter uses to drive the
 * activity, and Present adds nothing to the base presenter.
 */
package com.hikvision.hikconnect.entrance.password;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public class EntrancePwdOperateContract {
    interface View extends BaseContract.View {

        /**
         * The activity reads this value as an error code, with 4 meaning a wrong password.
         */
        void showOperateError(int expectResult);

        void updateHints();

        void onSetPasswordSuccess();

        void showOperateFailed();

        void setOldPassword(String password);

        void clearPwdInput();
    }

    interface Present extends BaseContract.Presenter {

    }
}
