/*
 * Declares how the door screen and its presenter talk: the view shows loading, list, empty and
 * failed states and redraws door status; the presenter loads alarms and door status and reports
 * the event type.
 */
package com.hikvision.hikconnect.entrance.main;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;

import java.util.List;

public class EntranceGuardMainContract {

    interface View extends BaseContract.View {
        void showLoading();

        void showAlarmList(List<DoorAlarmDataInfo> alarmList);

        void showNoRecord();

        void showLoadFailed();

        void refreshDoorStatus();
    }

    interface Present extends BaseContract.Presenter {
        void loadAlarmList();

        void loadDoorStatus();

        String getEventType();
    }
}
