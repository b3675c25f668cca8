/*
 * Handles the alarm action for a local device by checking, on a background thread, whether it has
 * alarm outputs. Depending on the result, it opens the alarm output page, shows a toast that there
 * are none, or shows the device name with an error message. A waiting dialog covers the whole
 * task: it is shown in onPreExecute and dismissed in onPostExecute.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.elvoro.iVMS.base.error.AppErrorManager
import com.elvoro.iVMS.business.localdevice.OutputAlarmBusiness
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity

class AlarmLocalController(livePlayController: ILivePlayController) : AlarmController(livePlayController) {
    override fun performAlarm() {
        // Without camera info there is nothing to query, so no task starts. The task later
        // dereferences cameraInfo with !! and so needs it to still be set when it runs.
        if (cameraInfo == null) return
        GetDeviceAlarmAsyncTask(context).execute()
    }

    /**
     * Inner class, so it can read the controller's cameraInfo and view while it runs.
     */
    private inner class GetDeviceAlarmAsyncTask internal constructor(private val context: Context) : AsyncTask<Any, Any, Boolean>() {
        /**
         * Set in doInBackground only when the check fails, and read in onPostExecute, which
         * AsyncTask runs after the background work completes.
         */
        private var errorCode: Int = 0

        override fun doInBackground(vararg params: Any): Boolean {
            val outputAlarmBusiness = OutputAlarmBusiness.getInstance()
            val cameraInfo = cameraInfo
            // A device that is not a LocalDevice makes this cast throw on the background thread.
            val localDevice = cameraInfo!!.deviceInfo as LocalDevice
            return if (outputAlarmBusiness.hasOutputAlarm(localDevice)) {
                true
            } else {
                val errorManager = AppErrorManager.getInstance()
                // The last error is read from the shared error manager right after the failed
                // check, so the later toast can describe the failure.
                errorCode = errorManager.lastError
                false
            }
        }

        override fun onPreExecute() {
            view.showWaitingDialog()
        }

        override fun onPostExecute(result: Boolean) {
            view.dismissWaitingDialog()
            val cameraInfo = cameraInfo
            val localDevice = cameraInfo!!.deviceInfo as LocalDevice
            if (result) {
                // A type of zero or less is treated as having no alarm outputs, so the page is not
                // opened.
                if (localDevice.type <= 0) {
                    view.showToast(R.string.kZeroAlarmOutput)
                } else {
                    val intent = Intent(context, AlarmOutputActivity::class.java)
                    // The page is given the device's database id under the key "device_db_id".
                    intent.putExtra("device_db_id", localDevice.id)
                    context.startActivity(intent)
                    // Transition animations can only be overridden on an Activity; any other
                    // context keeps the default animation.
                    if (context is Activity) {
                        val configuration = context.resources.configuration
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                        } else {
                            context.overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss)
                        }
                    }
                }
            } else {
                // For example, a device named NVR whose error message is Timeout shows "NVR:
                // [Timeout]".
                view.showToast(localDevice.name + ": [" + AppErrorManager.getInstance().getErrorMessage(errorCode) + "]")
            }
        }
    }
}
