/*
 * Sends a flow group's settings to the server and passes the outcome back to the view. On success
 * it updates the cached group entity.
 */
package com.hikvision.hikconnect.flow.control.groupconfig;

import android.util.Log;

import com.hikvision.hikconnect.flow.control.error.FlowApiException;
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity;
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService;
import com.hikvision.hikconnect.flow.control.param.GroupConfigParam;
import com.hikvision.hikconnect.sdk.app.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GroupingPresenter extends BasePresenter
        implements GroupingConfigContract.Presenter {
    /**
     * Always the same view given to the constructor; the callbacks below call it on the main
     * thread.
     */
    public GroupingConfigContract.View view;

    public GroupingPresenter(GroupingConfigContract.View view) {
        super(view);
        this.view = view;
    }

    /**
     * Reads the group from FlowGroupService's cache rather than from the network, and returns
     * whatever findGroupById gives.
     */
    public static FlowGroupEntity getFlowGroup(String groupId) {
        return FlowGroupService.INSTANCE.findGroupById(groupId);
    }

    /**
     * A waiting dialog is shown first and dismissed in each branch of the result.
     */
    public final void saveConfig(GroupConfigModel configModel, String groupId) {
        view.showWaitingDialog();
        // The values are copied into locals before the request. The callbacks then use exactly
        // what was sent, even if the model is changed again while the request runs.
        int threshold = configModel.threshold;
        int offset = configModel.offset;
        boolean pushAlarm = configModel.pushAlarm;
        GroupConfigParam.GroupInfo groupInfo = new GroupConfigParam.GroupInfo(
                threshold, offset, pushAlarm);
        GroupConfigParam configParam = new GroupConfigParam(groupInfo);
        // The request runs on the io scheduler and its result arrives on the main thread.
        // trackDisposable holds the subscription.
        trackDisposable(FlowGroupService.INSTANCE.saveFlowGroupConfig(groupId, configParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // 刷新入数限制值和推送状态内存值
                            for (FlowGroupEntity entity : FlowGroupService.INSTANCE.snapshotGroupList()) {
                                // Updates only the first cached entity with this id. offset is not
                                // written back because this screen never changes it.
                                if (entity.getGroupId().equals(groupId)) {
                                    entity.setPushAlarm(pushAlarm);
                                    entity.setThreshold(threshold);
                                    break;
                                }
                            }
                            view.dismissWaitingDialog();
                            // 刷新界面
                            view.showPopulationLimit(String.valueOf(threshold));
                            view.showNotificationState(pushAlarm);
                        } else {
                            // 刷新界面为原值
                            view.dismissWaitingDialog();
                            // A false result from the server is handled like an error: the view
                            // restores its model from what it shows.
                            view.showSettingsFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GroupingPresenter.this.view.dismissWaitingDialog();
                        // Normalizes the throwable so that the log always has a code string as tag
                        // and a non-empty message.
                        FlowApiException e = FlowApiException.processThrowable(throwable);
                        Log.e(e.getErrorCodeString(), e.getMessage());
                        view.showSettingsFailed();
                    }
                }));

    }
}
