/*
 * Pairs the presenter and view interfaces for the zone settings screen, both extending
 * BaseAxiomContract and both package-private. The presenter adds nothing to its base. The view
 * declares the callbacks that drive the screen, such as messages and dialogs, switch states,
 * capability and zone configuration display, load failure and closing the page.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp;

public class DefendZoneSettingContract {

    /**
     * Declares no methods of its own, so implementations need only the base presenter contract.
     */
    interface Presenter extends BaseAxiomContract.Presenter{
    }

    interface View extends BaseAxiomContract.View {
        void showToast2(String msg);

        void showTitledMessage(String title, String msg);

        void showDeviceName(String name);

        void dismissDialog();

        void showSerialNumber(String serial);

        /**
         * Shows the detector's offline check time, in hours.
         */
        void showDetectorType(int idx);

        void showDefendType(String type);

        void setBypassChecked(boolean isChecked);

        void setHomeChecked(boolean isChecked);

        void setDoorbellChecked(boolean isChecked);

        void setSilentChecked(boolean isChecked);

        void showTime(int h, int m, int s);

        void showMessage(String msg);

        void showDeleteDialog();

        void showDetailedMessage(String title, String subTitle, String msg);

        void finishPage();

        /**
         * The zone type is passed by index.
         */
        void showZoneType(int idx);

        void updateCapability(ZoneCapInfo capInfo);

        void showCapability(ZoneCapInfo capInfo);

        void showLoadFailed();

        /**
         * Both the show and update variants take the zone configuration together with the
         * capability info it is shown against.
         */
        void showZoneConfig(ZoneConfigResp zoneConfig, ZoneCapInfo capInfo);

        void updateZoneConfig(ZoneConfigResp zoneConfig, ZoneCapInfo capInfo);

        void setChimeChecked(boolean isChecked);

        void setOfflineChecked(boolean isChecked);

        void setKnockChecked(boolean isChecked);

        void setDoubleZoneChecked(boolean isChecked);

        void showRelatedZone(String text);

        void setDoubleKnockChecked(boolean isChecked);

        /**
         * This is the only view method that returns a value, so callers can read the double zone
         * switch state back from the screen.
         */
        boolean isDoubleZoneChecked();

        void refreshPage();
    }
}
