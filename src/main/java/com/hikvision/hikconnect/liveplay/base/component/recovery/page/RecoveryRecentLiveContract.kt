/*
 * Empty marker interfaces that type the recovery fragment and its presenter.
 */
package com.hikvision.hikconnect.liveplay.base.component.recovery.page

class RecoveryRecentLiveContract {

    interface Presenter

    interface View

}
