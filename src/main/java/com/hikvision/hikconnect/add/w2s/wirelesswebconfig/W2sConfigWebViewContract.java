/*
 * Declares the view and presenter contracts for the W2S web configuration screen; the presenter
 * side adds nothing to its base.
 */
package com.hikvision.hikconnect.add.w2s.wirelesswebconfig;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public class W2sConfigWebViewContract {

    interface View extends BaseContract.View {
        String getBaseUrl();

        void navigateToSmartAddCamera();

        void finishWithEvent();

        boolean isActivityFinishing();
    }

    interface Present extends BaseContract.Presenter {

    }

}
