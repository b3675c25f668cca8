/*
 * Controls answering an incoming ring call. When playback starts, the controller registers with
 * the intercom controller. When talk starts, it redraws the operation buttons. AnswerListener
 * receives the outcome of an answer request. On success it sets answered, closes the waiting
 * dialog and notifies every callback. On failure it shows either a toast or a confirm dialog, and
 * confirming that dialog finishes the hosting activity.
 */
package com.hikvision.hikconnect.liveplay.ring.component.answer.controller

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Message
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.sdk.common.showDialog
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.VideoIntercomException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class RingAnswerController(
    loadConstructor: ILivePlayController
) : ComponentController(loadConstructor), IntercomControllerCallback {

    /**
     * Only AnswerListener.onResult sets this to true, and nothing in this class resets it.
     */
    var answered: Boolean = false

    override fun onPlayStart() {
        // The controller registers itself only when the intercom component is a
        // RingIntercomController; for any other component the as? cast yields null and nothing is
        // registered.
        super.onPlayStart()
        (getComponent(ComponentKey.INTERCOM) as? RingIntercomController)?.addCallback(this)
    }

    override fun startTalk() {
        super.startTalk()
        val component = component
        // Both the landscape and portrait button sets are refreshed, and either one is skipped
        // when it is null.
        if (component is IOperateButtonComponent) {
            component.landButton?.let(IOperationButton<*>::refreshAll)
            component.portraitButton?.let(IOperationButton<*>::refreshAll)
        }
    }

    /**
     * This controller handles no messages and always returns false.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean = false

    fun dispatchAnswered() {
        // Every registered callback must implement RingAnswerCallback, because each one is cast
        // without a check before onAnswered is called.
        callbacks.forEach { (it as RingAnswerCallback).onAnswered() }
    }

    inner class AnswerListener : AsyncListener<Void?, BaseException>() {
        override fun onError(t: BaseException?) {
            super.onError(t)
            // The waiting dialog is closed before any error feedback is shown.
            view.dismissWaitingDialog()
            if (t !is VideoIntercomException) {
                view.showToast(R.string.video_intercom_operation_failed)
            } else {
                // The error code picks the dialog: 1952 gives the refused-already dialog, while
                // 1954 or 536870914 gives the accepted-already dialog.
                val errorBuilder = when (t.errorCode) {
                    1952 -> {
                        AlertDialog.Builder(context)
                            .setMessage(R.string.video_intercom_call_refused_already)
                            .setPositiveButton(R.string.hc_public_confirm, RefusedClickListener())
                    }
                    1954, 536870914 -> {
                        AlertDialog.Builder(context)
                            .setMessage(R.string.video_intercom_call_accepted_already)
                            .setPositiveButton(R.string.hc_public_confirm, AcceptedClickListener())
                    }
                    else -> {
                        // Unknown intercom codes fall back to the generic failure toast, and the
                        // early return skips showDialog.
                        view.showToast(R.string.video_intercom_operation_failed)
                        return
                    }
                }
                // Only the two known code branches reach this call.
                errorBuilder.showDialog()
            }
        }

        override fun onResult(result: Void?, from: From?) {
            // The flag is set before dispatch, so callbacks that read answered see true.
            answered = true
            view.dismissWaitingDialog()
            dispatchAnswered()
        }

        /**
         * Both click listeners finish the hosting activity through component, fragment and
         * activity, and a null anywhere in that chain leaves the page open.
         */
        inner class RefusedClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                this@RingAnswerController.component?.fragment?.activity?.finish()
            }
        }

        inner class AcceptedClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                this@RingAnswerController.component?.fragment?.activity?.finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun requestIntercomAnswer(callId: String) {
            // Sends the ring request for the call ID without attaching a listener, so
            // AnswerListener does not see its outcome.
            VideoIntercomRepository.ring(callId).asyncRemote(null)
        }
    }
}
