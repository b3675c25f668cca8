/*
 * Pairs the picker's view and presenter: the presenter loads the type list and applies a chosen
 * type for a serial and zone, and the view takes the raw response, the new id, failures and load
 * states.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

/**
 * Title: DetOrDefTypeSelectActivityContract<br>
 * Description: 探测器/防区类型select<br>
 */
public class DetOrDefTypeSelectActivityContract {
    interface View extends BaseContract.View {
        void showTypeList(Object result);

        void setSelectedType(String typeId);

        void showOperationFail();

        /**
         * 页面显示load状态
         */
        void showLoadState(int state);
    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * 加载列表
         */
        void loadTypeList(String deviceSerial);

        /**
         * 选择type
         */
        void selectType(String deviceSerial, String typeId, int defendId);
    }
}
