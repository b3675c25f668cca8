package com.hikvision.hikconnect.liveplay.ring.component.refusebutton.controller

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Result of the reject request: success and error both dismiss the waiting dialog and close the
 * call page, so a failed reject still leaves the call; the app is relaunched when closing leaves no
 * activity.
 */
class RefuseListener(private val controller: RingRefuseController) : AsyncListener<Void?, BaseException>() {

    override fun onResult(t: Void?, from: From?) {
        close()
    }

    override fun onError(e: BaseException?) {
        super.onError(e)
        close()
    }

    private fun close() {
        controller.livePlayView.dismissWaitingDialog()
        controller.component?.fragment?.activity?.finish()
        if (ActivityStack.getInstance().getTopActivity() == null) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchAppWithFlag(controller.context, true)
        }
    }
}
