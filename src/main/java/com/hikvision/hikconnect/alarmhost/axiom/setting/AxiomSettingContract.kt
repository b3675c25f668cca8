/*
 * Empty view and presenter pair that only inherits the base contract; it is marked deprecated at
 * warning level.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

@Deprecated(level = DeprecationLevel.WARNING, message = "")
class AxiomSettingContract {
    interface View: BaseAxiomContract.View {

    }

    interface Presenter: BaseAxiomContract.Presenter {

    }
}
