/*
 * Declares the view callbacks that a zone-name screen implements for setting, checking and
 * deleting a name; the presenter side adds nothing beyond the base contract.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public class ModifyDefendNameActivityContract {

    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
        void onSetNameSucceeded(String name);
        void onSetNameFailed();
        void onSetNameErrorCode(int code);
        void onDeleteSucceeded(String name);
        void onDeleteErrorCode(int code);
        void onNameChecked(String name);
    }
}
