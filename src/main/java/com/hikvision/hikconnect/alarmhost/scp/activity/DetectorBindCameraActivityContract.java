/*
 * Defines the callbacks the presenter uses to report link and unlink results to the screen, an
 * empty presenter interface, and the three state codes the activity switches on.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public class DetectorBindCameraActivityContract {
    interface View extends BaseContract.View {

        // 关联成功
        void onLinkSuccess();

        // 操作失败
        void onOperationFailed();

        // 关联失败
        void onLinkFailed();

        // 取消关联成功
        void onUnlinkSuccess();
    }

    interface Presenter extends BaseContract.Presenter {
    }

    static final int STATE_CONNECTING = 3; // 选择摄像机进行关联的状态
    static final int STATE_CONNECTED = 2; // 已经连接状态
    static final int STATE_CONNECT_SUCCEED = 9; // 已经连接成功
}
