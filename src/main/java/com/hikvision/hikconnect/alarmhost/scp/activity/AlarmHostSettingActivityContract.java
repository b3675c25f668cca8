/*
 * Declares the presenter/view pair for the alarm host settings screen: the activity implements
 * View, and the presenter implements Presenter and reports voice state, load errors and panel
 * codes back to it.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;

public class AlarmHostSettingActivityContract {

    interface Presenter extends BaseContract.Presenter {

        void getVoiceState(String deviceSerial);

        void setVoiceState(String deviceSerial, int status);
    }

    interface View extends BaseContract.View {

        void showVoiceState(GetVoiceStateResp resp);

        void showLoadError();

        void showState(int state);
    }
}
