/*
 * Contract between the time-setting screen and its presenter, which reports save success or
 * failure.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public interface AlarmTimeSettingContract {
    interface View extends BaseContract.View {

        void showSetFailure(int origin);

        void setSelectedTime(int time);
    }

    interface Presenter extends BaseContract.Presenter {
    }
}
