/*
 * Runs the last step of account deletion: the user types a verification code and submits it, or
 * asks for a new one. On creation the tip names the user's email if it holds a usable value, or
 * else the phone, and the resend link is locked by a 60-second countdown. Both taps show a waiting
 * dialog, run a request from the presenter's account biz on an io thread and handle the result on
 * the main thread. The result is passed back into this activity's view callbacks. A successful
 * resend restarts the countdown, and a successful deletion opens the success screen.
 */
package com.hikvision.hikconnect.account.manager.cancellation

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CancellationVerificationActivity : BaseActivity(), CancellationVerificationContract.View{
    private val mPresenter by lazy { CancellationVerificationPresenter(this) }
    /**
     * Read once when the activity object is constructed, before onCreate. It may be null, and then
     * both email and phone filter to empty text.
     */
    private val userInfo: UserInfo? = AccountManager.getUserInfo()
    /**
     * True when the email was chosen as the destination. It also decides which mismatch message
     * onVerCodeError shows for 101009.
     */
    private var isEmailVerify = false
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_cancellation_verification_activity)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        val verCodeMultiEditTextLayout = findViewById<MultiEditTextLayout>(R.id.ver_code_et_layout)
        verCodeMultiEditTextLayout.setRelationView(findViewById(R.id.cancellation_btn))

        // Email wins whenever it is present. A null user, or an email of "null", falls through to
        // the phone branch.
        isEmailVerify = !TextUtils.isEmpty(filterValidText(userInfo?.email))
        if (isEmailVerify) {
            findViewById<TextView>(R.id.already_sent_tip_tv).text = String.format(getString(R.string.verification_has_been_send_to),filterValidText(userInfo?.email))
        } else{
            findViewById<TextView>(R.id.already_sent_tip_tv).text = String.format(getString(R.string.verification_has_been_send_to),filterValidText(userInfo?.phone))
        }
        // The screen opens with the resend link already disabled, before the user can tap it.
        startResendCountdown()

        findViewById<Button>(R.id.cancellation_btn).setOnClickListener {
            val code = findViewById<EditText>(R.id.ver_code_et).text.toString()
            // The dialog is dismissed in both onNext and onError, so onComplete is left empty.
            mPresenter.view.showWaitingDialog()
            // The typed text goes to the request unchecked, even when it is an empty string.
            val observable = this.mPresenter.iAccountBiz.deleteUser(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // The cast widens the stream's element type so that one DefaultObserver<Any> can take
            // the result; the emitted value itself is ignored.
            this.mPresenter.subscribeAndTrack(observable as io.reactivex.Observable<Any>,object : DefaultObserver<Any>() {


                override fun onNext(value: Any) {
                    mPresenter.view.dismissWaitingDialog()
                    mPresenter.view.onCancelSuccess()
                }

                override fun onError(e: Throwable) {
                    mPresenter.view.dismissWaitingDialog()
                    // Only SDK exceptions carry a server error code. Anything else is reported as
                    // 99996, which matches no case in onCancelError and so shows the generic
                    // failure toast.
                    if (e is YSNetSDKException) {
                        mPresenter.view.onCancelError(e.errorCode)
                        return
                    }
                    mPresenter.view.onCancelError(99996)

                }

                override fun onComplete() {

                }
            })
        }

        findViewById<TextView>(R.id.resend_tv).setOnClickListener {
            mPresenter.view.showWaitingDialog()
            val observable = this.mPresenter.iAccountBiz.getCancellationVerCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            this.mPresenter.subscribeAndTrack(observable as io.reactivex.Observable<Any>,object : DefaultObserver<Any>() {


                override fun onNext(value: Any) {
                    mPresenter.view.dismissWaitingDialog()
                    mPresenter.view.onVerCodeSent()
                }

                override fun onError(e: Throwable) {
                    mPresenter.view.dismissWaitingDialog()
                    // As with deletion, non-SDK errors become 99996, which falls to the default
                    // get_security_code_fail message.
                    if (e is YSNetSDKException) {
                        mPresenter.view.onVerCodeError(e.errorCode)
                        return
                    }
                    mPresenter.view.onVerCodeError(99996)
                }

                override fun onComplete() {

                }
            })
        }
    }

    // Empty values and the literal text "null" are treated as missing
    private fun filterValidText(s: String?): String {
        // For example, null or "" gives "", and "  NULL " trims and lowercases to "null", so it
        // also gives "". A value such as " x " is returned unchanged, with its spaces kept.
        return if (TextUtils.isEmpty(s)) {
            ""
        } else if ("null" == s?.trim().toString().toLowerCase()) {
            ""
        } else {
            s!!
        }
    }

    // Disables resending for 60 seconds and shows the remaining time
    private fun startResendCountdown() {
        // Each tick decrements before it displays, so the first label shows (59). The link
        // re-enables on the 60th tick, about 59 seconds after the first tick, which runs at delay
        // 0.
        var count = 60
        var countView = findViewById<TextView>(R.id.resend_tv)
        countView.setEnabled(false);
        // Each call creates a fresh single-thread executor, which shuts itself down once the count
        // reaches zero.
        val scheduledExecutorService = ScheduledThreadPoolExecutor(1)
        scheduledExecutorService.scheduleAtFixedRate(Runnable {
            count--
            runOnUiThread {
                var countView = findViewById<TextView>(R.id.resend_tv)
                countView.setText(getString(R.string.reacquire) + "(" + count + ")")
            }

            // At zero the "(0)" label is posted first and then replaced by the plain label,
            // because both posts run in order.
            if (count <= 0) {
                runOnUiThread {
                    var countView = findViewById<TextView>(R.id.resend_tv)
                    countView.setEnabled(true);
                    countView.setText(getString(R.string.reacquire))

                }
                scheduledExecutorService.shutdown()
            }

        }, 0, 1, TimeUnit.SECONDS)
    }


    /**
     * Codes not listed here, 99996 included, show the same message as 101008.
     */
    override fun onVerCodeError(errorCode: Int) {
        when(errorCode){
            101009 -> {
                // Only this code depends on the destination chosen in onCreate.
                if (isEmailVerify) showToast(R.string.email_not_match_user_name)
                else showToast(R.string.phone_number_not_match_user_name)
            }
            101008 -> showToast(R.string.get_security_code_fail)
            101041 -> showToast(R.string.check_code_limit)
            101032 -> showToast(R.string.email_info_is_invalidate)
            101019 -> showToast(R.string.register_user_name_exist)
            101011 -> showToast(R.string.register_verify_code_is_incorrect)
            101021 -> showToast(R.string.register_para_exception)
            else -> showToast(R.string.get_security_code_fail)
        }
    }

    /**
     * Disables the resend link again after each successful resend.
     */
    override fun onVerCodeSent() {
        startResendCountdown()
    }

    /**
     * Codes not listed here, including the 99996 used for non-SDK errors, show the generic failure
     * toast.
     */
    override fun onCancelError(errorCode: Int) {
        when(errorCode){
            101008 -> showToast(R.string.register_phone_illeagel)
            101006 -> showToast(R.string.register_phone_used)
            101020 -> showToast(R.string.register_get_only_once)
            101009 -> showToast(R.string.phone_number_not_match_user_name)
            101012 -> showToast(R.string.invaild_security_code_tip)
            101019 -> showToast(R.string.register_user_name_exist)
            101021 -> showToast(R.string.register_para_exception)
            101011 -> showToast(R.string.register_verify_code_is_incorrect)
            else -> showToast(R.string.hc_public_operational_fail)
        }

    }

    override fun onCancelSuccess() {
        intent2activity(CancellationSuccessActivity::class.java)
    }
}
