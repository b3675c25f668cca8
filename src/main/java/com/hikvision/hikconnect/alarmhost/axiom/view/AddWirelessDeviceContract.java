/*
 * Declares the view and presenter roles for adding a wireless device; the view reports whether the
 * add succeeded.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

public class AddWirelessDeviceContract {

    interface View extends BaseAxiomContract.View {
        void showAddResult(boolean result);
    }

    interface Presenter extends BaseAxiomContract.Presenter {
    }
}
