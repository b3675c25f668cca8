/*
 * Declares the MVP pairing for the Wi-Fi entry screen: an abstract presenter built around its
 * View.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import com.hikvision.ys.libs.mvp.UnionPresenter
import com.hikvision.ys.libs.mvp.UnionView

interface ApInputWifiInfoContract {

    abstract class Presenter(view: View) : UnionPresenter<View>(view)

    interface View : UnionView
}
