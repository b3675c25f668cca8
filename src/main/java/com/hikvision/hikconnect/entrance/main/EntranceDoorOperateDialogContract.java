/*
 * Defines the contract between the door-operation dialog and its presenter. The View methods are
 * the progress, success and failure callbacks that the presenter drives, and Presenter adds
 * nothing to the base presenter.
 */
package com.hikvision.hikconnect.entrance.main;

import com.hikvision.hikconnect.sdk.app.BaseContract;

/**
 * des:门禁开门、关门、常开、常闭的密码操作对话框
 *
 */
public class EntranceDoorOperateDialogContract {

    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {

        void showOpeningDoor();

        void showClosingDoor();

        void onOpenDoorSuccess();

        void onCloseDoorSuccess();

        void onAlwaysCloseSuccess();

        void onOpenDoorFailed(int errorCode);

        void onCloseDoorFailed(int errorCode);

        void showLoading();

        void onValidatePwdFailed(int errorCode);

        void onOperationSucceeded();
    }
}
