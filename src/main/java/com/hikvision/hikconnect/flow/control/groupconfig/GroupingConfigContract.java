/*
 * Defines the presenter's callbacks to the group settings screen: show a saved limit, show a saved
 * push state, or report a failed save.
 */
package com.hikvision.hikconnect.flow.control.groupconfig;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public interface GroupingConfigContract {

    interface View extends BaseContract.View {
        void showPopulationLimit(String population);

        void showNotificationState(boolean isChecked);

        void showSettingsFailed();
    }

    interface Presenter extends BaseContract.Presenter {

    }
}
