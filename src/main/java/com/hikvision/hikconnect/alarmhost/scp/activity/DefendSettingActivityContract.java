/*
 * Declares the callbacks the zone presenter drives on DefendSettingActivity (loading, bypass,
 * deletion, failure, detail) and an empty presenter interface.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;

public class DefendSettingActivityContract {

    interface View extends BaseContract.View {
        void showLoadingState(int state);

        void onBypassChanged(int bypassStatus);

        void onBypassFailed(int state);

        void onDeleted();

        void showOperationFail();

        void showDefendDetail(GetDefendAreaDetailResp result);

    }

    /**
     * Adds nothing beyond the base contract.
     */
    interface Presenter extends BaseContract.Presenter {

    }
}
