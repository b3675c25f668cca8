/*
 * Wraps a device rename as a Callable: call sends the presenter's context, cast to Activity, and
 * its deviceId to Axiom2Service.updateDeviceName and returns the service's string result for the
 * consumer.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service

import java.util.concurrent.Callable

internal class ModifyDeviceNameCallable(
        private val presenter: Axiom2SettingPresenter,
        private val newName: String) : Callable<String> {
    @Throws(Exception::class)
    override fun call(): String {
        return ARouter.getInstance().navigation(Axiom2Service::class.java).updateDeviceName(
            presenter.context as Activity, presenter.deviceId, newName
        )
    }
}
