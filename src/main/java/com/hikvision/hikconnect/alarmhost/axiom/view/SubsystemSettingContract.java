/*
 * Declares the view and presenter interfaces shared by the subsystem time settings screen and its
 * presenter. View adds a call that shows a whole loaded config, plus setters for single settings
 * that SubsysSettingPresenter calls after a save succeeds. Presenter adds nothing to the base
 * presenter.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo;

public class SubsystemSettingContract
{

    interface View extends BaseAxiomContract.View
    {
        void showTimeInfo(SubSysTimeInfo timeInfo);


        void setArmTime(String time);

        void setArmingEnabled(boolean enabled);

        void showEmptyState();


        void setLateWarningTime(String time);

        void setWeekendExceptEnabled(boolean enabled);

        void setSounderTime(Integer time);

        void setPerimeterDelay(Integer delay);

        void setEntryDelay1(Integer delay);

        void setEntryDelay2(Integer delay);

        void setExitDelay(Integer delay);


        void setDisarmTime(String time);

        void setDisarmingEnabled(boolean enabled);

        void setLateWarningEnabled(boolean enabled);

        void resetDisplay();

        void clearFields();
    }

    interface Presenter extends BaseAxiomContract.Presenter
    {
    }
}
