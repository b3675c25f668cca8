/*
 * Declares the callbacks TerminalListPresent makes into TerminalListActivity after loading or
 * deleting bound terminals; the Presenter interface adds nothing to BaseContract.Presenter.
 */
package com.hikvision.hikconnect.account.terminalbind;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;

import java.util.List;

public class TerminalListContract {
    interface View extends BaseContract.View {
        void showNoData();

        void showUnbindDialog(TerminalBindUserInfo info);

        void showDeleteFailed(String resultDes);

        void showDevices(List<TerminalBindDeviceInfo> deviceInfos);

        void onDeleteResult(boolean deleteTwice);
    }

    interface Presenter extends BaseContract.Presenter {

    }
}
