/*
 * Handles the reply to saving a channel from IpcChannelListActivity. On failure or error, it runs
 * the base error handling and then closes the waiting dialog. On success, it shows a saved toast,
 * posts an update event for channel lists and returns to ChannelListActivity.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.content.Intent

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent

import org.greenrobot.eventbus.EventBus

class ConfigChannelListener(private val activity: IpcChannelListActivity, view: BaseAxiomContract.View): AxiomAsyncListener<Any?, Throwable>(view) {

    override fun onFailure(e: Throwable) {
        showError(e as Exception)
    }

    override fun onError(e: Any?) {
        showError(e as Exception)
    }

    private fun showError(e: Exception) {
        super.onFailure(e)
        activity.dismissWaitingDialog()
    }

    override fun onSuccess(t: Any?) {
        activity.dismissWaitingDialog()
        activity.showToast(R.string.save_success)

        EventBus.getDefault().post(UpdateChannelListEvent())
        val intent = Intent(activity, ChannelListActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses an existing ChannelListActivity in the back stack and
        // closes the activities above it, instead of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()

    }

}
