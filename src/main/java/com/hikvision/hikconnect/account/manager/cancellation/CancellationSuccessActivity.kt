/*
 * Final screen after cancellation, which the back key cannot leave. Its button shows a waiting
 * dialog and asks LoginRepository to log out remotely. On success or failure alike it then clears
 * the local session and login mode, posts UpdateShareStatusEvent(0), finishes every activity on
 * the stack and routes to "/account/login".
 */
package com.hikvision.hikconnect.account.manager.cancellation

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlinx.android.synthetic.main.account_cancellation_success_activity.*
import org.greenrobot.eventbus.EventBus

class CancellationSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_cancellation_success_activity)
        cancellation_btn.setOnClickListener {
            requestLogout(this)
        }
    }

    override fun onBackPressed() {//屏蔽返回操作
    }

    companion object {
        /**
         * Takes the activity so the callbacks can close its waiting dialog and use it as the
         * navigation context.
         */
        fun requestLogout(activity: CancellationSuccessActivity) {
            activity.showWaitingDialog()
            LoginRepository.logout(activity)
                .asyncRemote(object : AsyncListener<Any, YSNetSDKException>() {
                    override fun onResult(subject: Any?, from: From?) {
                        activity.dismissWaitingDialog()
                        EventBus.getDefault().post(UpdateShareStatusEvent(0))
                        activity.dismissWaitingDialog()
                        logoutAndNavigateToLogin(activity)
                    }

                    // A failed remote logout still ends the local session, so the user leaves this
                    // screen either way.
                    override fun onError(subject: YSNetSDKException?) {
                        activity.dismissWaitingDialog()
                        logoutAndNavigateToLogin(activity)
                    }
                })
        }

        fun logoutAndNavigateToLogin(activity: CancellationSuccessActivity) {
            // Both session values are cleared and loginMode is set to 0 before the stack is
            // finished and the login route is opened.
            GlobalVariable.sessionToken.set(null)
            GlobalVariable.sessionId.set(null)
            CommonVariables.loginMode.set(0)
            EventBus.getDefault().post(UpdateShareStatusEvent(0))

            ActivityStack.getInstance().finishAll()//退出所有已启动的Activity
            ARouter.getInstance().build("/account/login").navigation(activity)
        }
    }

}
