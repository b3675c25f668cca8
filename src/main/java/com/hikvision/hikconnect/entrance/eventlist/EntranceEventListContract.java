/*
 * Declares the two sides of the event list screen. One side holds the view methods the presenter
 * calls to show a first page, append further pages or report load errors. The other is an empty
 * presenter interface that only inherits the base contract.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;

import java.util.List;

public class EntranceEventListContract {
    interface View extends BaseContract.View {
        public void showEventList(List<DoorAlarmDataInfo> data);

        public void showLoadError();

        void showEventPage(List<DoorAlarmDataInfo> logDataList, boolean listEndPage);

        void appendEventPage(List<DoorAlarmDataInfo> logDataList, boolean listEndPage);

        void showLoadMoreError();
    }

    interface Present extends BaseContract.Presenter {

    }
}
