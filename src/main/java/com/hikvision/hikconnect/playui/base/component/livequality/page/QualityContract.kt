/*
 * Pairs the quality dialog's presenter and view roles with the base contract types.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import com.hikvision.hikconnect.sdk.app.BaseContract

interface QualityContract {

    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View

}
