/*
 * Declares the view and presenter types for the pad home device list, reusing the base channel
 * list contract unchanged.
 */
package com.hikvision.hikconnect.cameralist.home.pad.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

class PadHomeChannelListContract {
    interface View: BaseChannelListContract.View
    interface Presenter: BaseChannelListContract.Presenter
}
