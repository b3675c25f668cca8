/*
 * Runs a migration step in which the user accepts a statement, the account is transferred, and the
 * user is then logged in. A tap on agree starts the IPolicyBiz.trans request. A true result shows
 * a success toast and logs in with the code, account and password held by the hosting
 * MigrationActivity. A successful login opens the home tab, finishes the activity with RESULT_OK
 * and clears firstLaunch; a failure is shown as a toast. The waiting dialog stays up from the
 * start of the transfer through to the final login outcome.
 */
package com.hikvision.hikconnect.account.policy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IPolicyBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class StatementFragment : BaseFragment() {
    lateinit var localInfo: LocalInfo
    /**
     * Holds the latest transfer subscription so onDestroyView can dispose it. Disposing it stops
     * the callbacks from running against a fragment that no longer has a view.
     */
    private var transObserver: DisposableObserver<Any>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.migration_statement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        localInfo = LocalInfo.getInstance()

        requireView().findViewById<Button>(R.id.agree_btn).setOnClickListener {
            doTrans(this)
        }
    }

    override fun onDestroyView() {
        // Disposing before super.onDestroyView means no onNext or onError can arrive after the
        // view is gone.
        transObserver?.dispose()
        transObserver = null
        super.onDestroyView()
    }

    companion object {
        fun doTrans(fragment: StatementFragment) {
            fragment.showWaitingDialog()
            fragment.transObserver = BizFactory.create(IPolicyBiz::class.java).trans()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Any>() {
                    override fun onNext(t: Any) {
                        // The cast requires trans() to emit a Boolean. Here true means the
                        // transfer succeeded.
                        val bool = t as Boolean
                        if(bool) {
                            // The waiting dialog is left showing here, and onLoginSuccess or
                            // onLoginFailed dismisses it.
                            doLogin(fragment)
                        } else {
                            fragment.dismissWaitingDialog()
                            onTransferFailed(fragment)
                        }
                    }

                    override fun onError(exception: Throwable) {
                        fragment.dismissWaitingDialog()
                        // Only a YSNetSDKException carries a code; any error shows the failure
                        // toast.
                        val code = (exception as? YSNetSDKException)?.errorCode
                        onTransferFailed(fragment)
                    }

                    override fun onComplete() {
                    }
                })
        }

        fun doLogin(fragment: StatementFragment) {
            fragment.showToast(R.string.tran_success)
            // These casts require the host activity to be MigrationActivity. Null extras are
            // passed on to the login call unchanged.
            val code: String? = (fragment.activity as MigrationActivity).extraCode
            val account: String? = (fragment.activity as MigrationActivity).extraAccount
            val password: String? = (fragment.activity as MigrationActivity).extraPassword
            LoginRepository.loginWithCredentials(code, account, password, null).asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
                override fun onError(e: YSNetSDKException) {
                    // The login result can arrive after the fragment has been detached; in that
                    // case nothing runs, not even dismissing the waiting dialog.
                    if (!fragment.isAdded) return
                    onLoginFailed(fragment, e.errorCode)
                }

                override fun onResult(data: LoginRespV3?, from: From?) {
                    if (!fragment.isAdded) return
                    onLoginSuccess(fragment)
                }
            })
        }

        fun onTransferFailed(fragment: StatementFragment) {
            fragment.showToast(R.string.tran_failed)
        }

        fun onLoginSuccess(fragment: StatementFragment) {
            fragment.dismissWaitingDialog()
            // 界面跳转
            ARouter.getInstance().build("/main/home/tab").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(
                fragment.activity
            )
            // The result is set before finish so that the caller receives RESULT_OK.
            fragment.activity!!.setResult(Activity.RESULT_OK)
            fragment.activity!!.finish()
            // An enter animation of 0 means none plays, and the exit uses fade_down.
            fragment.activity!!.overridePendingTransition(0, R.anim.fade_down)
            GlobalVariable.firstLaunch.set(false)
        }

        fun onLoginFailed(fragment: StatementFragment, errorCode: Int) {
            fragment.dismissWaitingDialog()
            // Each known code picks its own toast. For example, both 101073 and 101013 show
            // accurate_country_hint, while any unlisted code, such as 100000, falls to the generic
            // login_fail.
            when (errorCode) {
                101014 -> fragment.showToast(R.string.login_password_error)
                101016 -> {
                    fragment.showToast(R.string.login_fail_user_freeze)
                }
                101072 -> {
                    fragment.showToast(R.string.account_no_exit_hint)
                }
                101073, 101013 -> fragment.showToast(R.string.accurate_country_hint)
                99991 -> fragment.showToast(R.string.login_fail_network_exception)
                99999 -> fragment.showToast(R.string.login_fail_server_exception)
                else -> {
                    fragment.showToast(R.string.login_fail)
                }
            }
        }

    }
}
