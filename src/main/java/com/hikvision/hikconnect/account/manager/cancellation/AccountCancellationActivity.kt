/*
 * Runs the first steps of account cancellation. A tap on cancellation_tv asks the server whether
 * the account can be cancelled, a success opens a confirmation dialog, and confirming requests a
 * verification code before moving on to CancellationVerificationActivity. Each request runs on the
 * io scheduler, returns to the main thread and is handed to the presenter's subscribeAndTrack. The
 * activity itself, reached as presenter.view, shows the waiting dialog, the results and the
 * errors. Server errors carry their own code, while any other throwable is reported as 99996,
 * which neither error handler lists, so it ends in the generic failure message.
 */
package com.hikvision.hikconnect.account.manager.cancellation

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.sdk.pre.http.bean.user.CancellationCheckRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.account_cancellation_activity.*

class AccountCancellationActivity : BaseActivity(), CancellationContract.View {

    // Built on first use with this activity as its view, so presenter.view below is this same
    // activity.
    private val presenter by lazy { CancellationPresenter(this) }

    // Read once when the activity object is created; the confirm dialog uses this snapshot, not
    // any later change.
    private val userInfo = AccountManager.getUserInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_cancellation_activity)

        title_bar.setTitle(R.string.account_cancellation_text)
        title_bar.addBackButton()

        val alert = getString(R.string.account_cancellation_alert)
        // Only the text before the first line break is coloured. With no break (-1), or a break at
        // index 0, no span is set. For "Warning\nDetails" the index is 7, so characters 0 to 6
        // take colour c3.
        val firstLineEnd = alert.indexOf("\n")
        val style = SpannableString(alert)
        if (firstLineEnd > 0) {
            style.setSpan(ForegroundColorSpan(resources.getColor(R.color.c3)), 0, firstLineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        content_tv.text = style

        cancellation_tv.setOnClickListener {
            presenter.view.showWaitingDialog()
            // The response body is not read; reaching onNext at all is taken as permission to go
            // on.
            val observable = presenter.accountBiz.checkCanCancellation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            presenter.subscribeAndTrack(
                observable,
                object : DefaultObserver<CancellationCheckRespV3>() {
                    override fun onNext(t: CancellationCheckRespV3) {
                        presenter.view.dismissWaitingDialog()
                        presenter.view.showConfirmDialog()
                    }

                    override fun onError(e: Throwable) {
                        presenter.view.dismissWaitingDialog()
                        // An exception of any other type arrives as 99996 and shows the generic
                        // text with " (99996)" appended.
                        when (e) {
                            is YSNetSDKException -> presenter.view.showCheckError(e.errorCode)
                            else -> presenter.view.showCheckError(99996)
                        }
                    }

                    override fun onComplete() {
                    }
                }
            )

        }
    }

    override fun showCheckError(errorCode: Int) {
        when(errorCode) {
            99991 -> {
                showToast(R.string.alarm_message_check_fail_network_exception)
            }
            99999 -> {
                showToast(R.string.alarm_message_check_fail)
            }
            106002 -> {
                // These two codes show no toast; they hand the activity to ActivityUtilsService to
                // launch the app or restart the activity.
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchApp(this)
            }
            99997 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).restartActivity(this)
            }
            20000001 -> {//存在绑定的设备，无法注销
                showToast(R.string.account_cancellation_error_delete_device)
            }
            20000002 -> {
                showToast(R.string.account_cancellation_error_developer)
            }
            else -> {
                // For code 12345 the toast reads the generic failure text followed by " (12345)".
                showToast(getString(R.string.hc_public_operational_fail).toString() + " (${errorCode})")
            }
        }
    }

    override fun showConfirmDialog() {
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.account_cancellation_confirm_alert)
            .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                dialog.dismiss()
                presenter.view.showWaitingDialog()
                val observable = presenter.accountBiz.getCancellationVerCode()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                presenter.subscribeAndTrack(
                    observable,
                    object : DefaultObserver<VerifyCodeRespV3>() {
                        override fun onNext(t: VerifyCodeRespV3) {
                            presenter.view.dismissWaitingDialog()
                            // The verification code response is not read here; success only moves
                            // to the verification screen.
                            presenter.view.navigateToVerification()
                        }

                        override fun onError(e: Throwable) {
                            presenter.view.dismissWaitingDialog()
                            when (e) {
                                is YSNetSDKException -> presenter.view.showVerCodeError(e.errorCode)
                                else -> presenter.view.showVerCodeError(99996)
                            }
                        }

                        override fun onComplete() {
                        }
                    }
                )
            }
            .setNegativeButton(R.string.kCancel) {dialog, _ ->
                dialog.dismiss()
            }

        // Email wins over phone. The email message is used whenever the email is non-empty after
        // valueOrEmpty; otherwise the phone message is used, even if the phone is empty too.
        if (!TextUtils.isEmpty(userInfo?.email.valueOrEmpty())) {
            builder.setMessage(getString(R.string.account_cancellation_dialog_email_content, userInfo?.email.valueOrEmpty()))
        } else {
            builder.setMessage(getString(R.string.account_cancellation_dialog_phone_content, userInfo?.phone.valueOrEmpty()))
        }

        builder.create()
            .show()
    }

    // Treats null, the empty string and the word null in any letter case, even with surrounding
    // spaces, as missing. So " NULL " becomes "", while " a " is returned untouched, spaces
    // included.
    private fun String?.valueOrEmpty(): String {
        return if (this.isNullOrEmpty() || this.trim().toLowerCase() == "null") {
            ""
        } else {
            this
        }
    }

    override fun showVerCodeError(errorCode: Int) {
        // Codes not listed, including 99996 for non-server errors, show the generic failure text
        // without the code, unlike showCheckError.
        when (errorCode) {
            99995 -> showToast(R.string.network_anomaly)
            101008 -> showToast(R.string.register_phone_illeagel)
            101011 -> showToast(R.string.register_verify_code_is_incorrect)
            101019 -> showToast(R.string.register_user_name_exist)
            101021 -> showToast(R.string.register_para_exception)
            101041 -> showToast(R.string.check_code_limit)
            101032 -> showToast(R.string.email_info_is_invalidate)
            else -> showToast(R.string.hc_public_operational_fail)
        }
    }

    override fun navigateToVerification() {
        intent2activity(CancellationVerificationActivity::class.java)
    }

}
