/*
 * Declares the two callbacks the search-result screen receives: a failure carrying an error code,
 * or success.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

@Deprecated
public class SearchDefendResultActivityContract {

    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
        void onSearchFailed(int error);
        void onSearchSucceeded();
    }
}
