/*
 * MVP contract for the DHCP screen: the view adds one switch update, and the presenter adds
 * nothing.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig

import com.hikvision.hikconnect.sdk.app.BaseContract

interface DhcpConfigOpenContract {

    interface View : BaseContract.View {

        fun setDhcpSwitch(enable: Boolean)

    }

    interface Presenter : BaseContract.Presenter {

    }

}
