/*
 * Takes the string returned by the rename callable and hides the loading indicator. It then either
 * shows the new name on the view or shows the returned message as a toast.
 */
package com.hikvision.hikconnect.axiom2.setting

import io.reactivex.functions.Consumer

internal class ModifyDeviceNameConsumer(
        private val presenter: Axiom2SettingPresenter,
        private val newName: String) :
        Consumer<String> {
    @Throws(Exception::class)
    override fun accept(errMsg: String) {
        presenter.view.hideLoading()
        // An empty message means no error occurred
        if (errMsg.isEmpty()) {
            presenter.view.restoreDeviceName(newName)
        } else {
            presenter.view.showToast(errMsg)
        }
    }
}
