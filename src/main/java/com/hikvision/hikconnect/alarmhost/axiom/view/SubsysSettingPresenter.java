/*
 * Holds one subsystem's time settings for the settings screen and saves changes to the alarm hub.
 * Two listeners load the capability and the time config into capResp and timeInfo. A change is
 * staged in one of the pending fields and pendingType, then saveSubsysTime sends the config. Only
 * after the hub accepts it does applyPendingChange copy the staged value into the cached timeInfo
 * and the view, so a failed save leaves both unchanged. addOneMinute computes the time one minute
 * after a given HH:mm value.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;

import com.hikvision.hikconnect.axiom2.model.TimeInfo;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import org.jetbrains.annotations.Nullable;

@Deprecated
public class SubsysSettingPresenter extends BasePresenter implements
        SubsystemSettingContract.Presenter {

    SubsystemSettingContract.View view;
    int subsysId;
    String hubId;
    Context context;

    // Load states: 2 once loaded, 3 on failure, 1 once shown together
    int capState;
    SubSysTimeCapResp capResp;
    int timeState;
    ConfigSubSysTimeInfo timeInfo;
    // Which setting the last save request changes
    int pendingType;

    public SubsysSettingPresenter(Context context, int subsysId,
                                  SubsystemSettingContract.View view) {
        super(view);
        // The hub serial is read once, so this presenter keeps the device that was current when it
        // was built.
        this.hubId = AxiomHubDataManager.getInstance().getDeviceSerial();
        this.subsysId = subsysId;
        this.view = view;
        this.context = context;
    }

    boolean weekendExceptEnabled;
    int sounderTime = -1;
    /**
     * These start at -1, and applyPendingChange copies them as they are, so a value must be staged
     * before its type is saved.
     */
    int entryDelay1 = -1;
    int entryDelay2 = -1;
    int exitDelay = -1;
    int perimeterDelay = -1;
    boolean disarmingEnabled;
    boolean armingEnabled;
    String disarmTime;
    String armTime;
    String armStartTime;
    String disarmStartTime;
    boolean lateWarningEnabled;
    String lateWarningTime;

    /**
     * Closes over this hub and subsystem; the success path applies the staged pending fields to
     * the cached timeInfo, not the argument, so pendingType and its field must be set before
     * calling.
     */
    public final void saveSubsysTime(ConfigSubSysTimeInfo timeInfo) {
        this.view.showWaitingDialog();
        AlarmHostRepository.setSubSysTimeConfig(this.hubId, subsysId, timeInfo).asyncRemote(new AxiomAsyncListener(view) {
            @Override
            public final void onSuccess(@Nullable Object result) {
                SubsysSettingPresenter.this.view.dismissWaitingDialog();
                applyPendingChange();
            }

            @Override
            public final void onFailure(Throwable error) {
                handleError((BaseException) error);
            }

            @Override
            public void onError(Object error) {
                handleError((BaseException) error);
            }

            private void handleError(BaseException error) {
                // Delegates to AxiomAsyncListener.onFailure and then closes the dialog; nothing
                // staged is applied, so the view keeps the old values.
                super.onFailure(error);
                SubsysSettingPresenter.this.view.dismissWaitingDialog();
            }
        });
    }

    // Copies the saved value into the cached config and shows it
    private void applyPendingChange() {
        // Each listed case writes into timeInfo.SubSysTime, so timeInfo must be loaded first;
        // values that are not listed, such as 2, change nothing.
        switch (pendingType) {
            case 1:
                timeInfo.SubSysTime.sounderTime = sounderTime;
                view.setSounderTime(sounderTime);
                break;
            case 3:
                timeInfo.SubSysTime.autoArmingEnable = armingEnabled;
                view.setArmingEnabled(armingEnabled);
                // A null armTime updates only the enable flag and keeps the previous arming time;
                // the disarm case below works the same way.
                if (armTime != null) {
                    timeInfo.SubSysTime.autoArming = armTime;
                    view.setArmTime(armTime);
                }
                break;
            case 4:
                timeInfo.SubSysTime.autoArming = armStartTime;
                view.setArmTime(armStartTime);
                break;
            case 5:
                timeInfo.SubSysTime.autoDisarmingEnable = disarmingEnabled;
                view.setDisarmingEnabled(disarmingEnabled);
                if (disarmTime != null) {
                    view.setDisarmTime(disarmTime);
                    timeInfo.SubSysTime.autoDisarming = disarmTime;
                }
                break;
            case 6:
                timeInfo.SubSysTime.autoDisarming = disarmStartTime;
                view.setDisarmTime(disarmStartTime);
                break;
            case 7:
                timeInfo.SubSysTime.weekendsExceptEnable = weekendExceptEnabled;
                view.setWeekendExceptEnabled(weekendExceptEnabled);
                break;
            case 8:
                timeInfo.SubSysTime.lateWarningEnable = lateWarningEnabled;
                view.setLateWarningEnabled(lateWarningEnabled);
                break;
            case 9:
                timeInfo.SubSysTime.lateWarning = lateWarningTime;
                view.setLateWarningTime(lateWarningTime);
                break;
            case 10:
                timeInfo.SubSysTime.enteyDelay1 = entryDelay1;
                view.setEntryDelay1(entryDelay1);
                break;
            case 11:
                timeInfo.SubSysTime.enteyDelay2 = entryDelay2;
                view.setEntryDelay2(entryDelay2);
                break;
            case 12:
                timeInfo.SubSysTime.exitDelay = exitDelay;
                view.setExitDelay(exitDelay);
                break;
            case 13:
                timeInfo.SubSysTime.permeterDelayTime = perimeterDelay;

                view.setPerimeterDelay(perimeterDelay);
                break;
            default:
                break;
        }
    }

    // Returns the given HH:mm time one minute later, wrapping at midnight
    static String addOneMinute(String time) {
        TimeInfo parsed = StringUtils.parseTime(time);
        // For example, 09:15 becomes 09:16, 09:59 becomes 10:00 and 23:59 becomes 00:00; %02d pads
        // each part, so hour 7 and minute 5 give 07:06.
        if (parsed.minute < 59) {
            ++parsed.minute;
        } else if (parsed.hour < 23) {
            parsed.minute = 0;
            ++parsed.hour;
        } else {
            parsed.hour = 0;
            parsed.minute = 0;
        }

        return String.format("%02d:%02d", parsed.hour, parsed.minute);
    }

} /* End of classSubsysSettingPresenter */
