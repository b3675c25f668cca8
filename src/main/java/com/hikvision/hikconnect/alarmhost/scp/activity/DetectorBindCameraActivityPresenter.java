package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;

/**
 * Presenter for binding a detector to a camera; link and unlink results reach its view through the
 * separate observer classes, which read the view and biz fields directly.
 */
public class DetectorBindCameraActivityPresenter extends BasePresenter implements DetectorBindCameraActivityContract.Presenter {

    IAlarmHostBiz alarmHostBiz;
    DetectorBindCameraActivityContract.View view;

    public DetectorBindCameraActivityPresenter(DetectorBindCameraActivityContract.View view) {
        super(view);
        this.view = view;
        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * Links camera channel chanIdx of chanSerial to zone defendId of the hub hostSerial.
     */
    void requestLink(String hostSerial, String chanSerial, int defendId, int chanIdx) {
        view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.addDefendIpc(hostSerial, chanSerial, defendId, chanIdx),
            new DetectorBindCameraLinkObserver(this, chanSerial));
    }

    /**
     * Unlinks the zone: the hub is sent the given (empty) channel serial and channel.
     */
    void requestUnLink(String hostSerial, int defendId, String chanSerial, int chanIdx) {
        view.showWaitingDialog();
        subscribeOnMainThread(alarmHostBiz.addDefendIpc(hostSerial, chanSerial, defendId, chanIdx),
            new DetectorBindCameraUnlinkObserver(this));
    }
}
