/*
 * Shows the not-logged-in page with a login button, a guest login button and a guest help button.
 * Guest login runs loginWithGuest. It shows a waiting dialog and starts a session login. On
 * success it asks ActivityUtilsService to put the host activity in full screen. On error it maps
 * error codes to toasts or opens UserTransferringDialog, which starts guest login again when it
 * completes. onResume shows the guest controls only for one start state. Views are found through
 * getCachedView, which keeps findViewById results in a map that onDestroyView empties.
 */
package com.hikvision.hikconnect.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * 未登录页面View逻辑
 */

@Route(path = "/main/unlogin")
class UnloginFragment : BaseFragment() {

    companion object {

        /**
         * Static, with the fragment passed in, so the same routine can be started again from the
         * transferring dialog callback.
         */
        @JvmStatic
        private fun loginWithGuest(fragment: UnloginFragment) {
            fragment.showWaitingDialog()
            LoginRepository.loginWithSession().asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
                override fun onResult(any: LoginRespV3?, from: From?) {
                    // Dismissed first in both callbacks, so the waiting dialog closes whatever
                    // happens next.
                    fragment.dismissWaitingDialog()
                    // Nothing more is done if the fragment is detached by the time the result
                    // arrives.
                    val activity = fragment.activity ?: return
                    ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                            .setFullScreen(activity, true)
                }

                override fun onError(e: YSNetSDKException?) {
                    val error = e as YSNetSDKException
                    fragment.dismissWaitingDialog()
                    // Error code 89978 opens UserTransferringDialog, 99999 and 99991 get their own
                    // messages, and any other code falls through to the generic message with the
                    // code appended.
                    when (error.errorCode) {
                        89978 -> {
                            UserTransferringDialog.show(fragment.activity!!, object : UserTransferringDialog.OnTransferringCallback {
                                override fun onComplete() {
                                    // Starts the whole guest login again, with a new waiting
                                    // dialog, and can reach this dialog again if the same code
                                    // comes back.
                                    loginWithGuest(fragment)
                                }

                                override fun onFailure() {
                                    fragment.showToast(R.string.user_transferring_error)
                                }
                            })
                        }
                        99999 -> {
                            fragment.showToast(R.string.server_exception)
                        }
                        99991 -> {
                            fragment.showToast(R.string.login_fail_network_exception)
                        }
                        else -> {
                            // Example: an error code of 12345 appends "12345" directly after the
                            // login_fail text, with no separator.
                            fragment.showToast(fragment.getString(R.string.login_fail) + error.errorCode)
                        }
                    }
                }
            })
        }

    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.unlogin_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.login_button) as Button).setOnClickListener {
            // The login button only asks ActivityUtilsService to make the status bar visible for
            // the host activity.
            ARouter.getInstance().navigation(ActivityUtilsService::class.java).setStatusBarVisible(
                    activity!!, true
            )
        }
        (getCachedView(R.id.guest_login_button) as Button).setOnClickListener {
            loginWithGuest(this@UnloginFragment)
        }
        (getCachedView(R.id.guest_login_help) as ImageButton).setOnClickListener {
            // Opens the common web page at the default server address plus the tourist-login help
            // path, with the go-back extra set to true.
            ARouter.getInstance().build("/main/common/web")
                    .withString("com.hikvision.hikconnect.EXTRA_URL", LocalInfo.getDefaultServerAddress()
                            + "/views/terms/devicehelp/touristLogin.html")
                    .withBoolean("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", true)
                    .navigation()
        }
        Platform.isDebugBuild()

    }

    override fun onResume() {
        super.onResume()
        Platform.isDebugBuild()

        // Both guest controls become visible only when the start state is exactly 4. Any other
        // value hides both, so they always show or hide together. This check runs on every resume.
        if (LoginStateHelper.getStartState() == 4) {
            (getCachedView(R.id.guest_login_button) as Button).visibility = View.VISIBLE
            (getCachedView(R.id.guest_login_help) as ImageButton).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.guest_login_button) as Button).visibility = View.GONE
            (getCachedView(R.id.guest_login_help) as ImageButton).visibility = View.GONE
        }
    }

    //视图缓存
    override fun getCachedView(id: Int): View? {
        // The map is created lazily on the first lookup and then reused for the life of the
        // fragment.
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View>()
        }
        var view = cachedViews!![id]
        if (view == null) {
            // Returns null without caching when the fragment has no view yet or the id is not in
            // its layout, so a later call tries findViewById again.
            view = this@UnloginFragment.view?.findViewById<View>(id) ?: return null
            cachedViews!![id] = view
        }
        return view
    }

    private var cachedViews : HashMap<Int, View>? = null

    /**
     * Clears the map but keeps it, so the next lookup refills it from the current view hierarchy.
     */
    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here drops references to the destroyed views. Without it, after the view is
        // recreated, getCachedView would return views from the old layout instead of the newly
        // inflated one.
        clearViewCache()
    }
}
