/*
 * Shows an account attribution notice as a full-screen dialog that cannot be cancelled, and the
 * user must read it before committing. A one-second timer counts down ten seconds and then unlocks
 * the read checkbox. Ticking the checkbox enables the commit button, which sends the attribution
 * commit request. A successful commit and the "next time" button both turn off auto-login and
 * close the dialog, while a failed commit leaves the dialog open for a retry. Both subscriptions
 * are disposed in onDestroy.
 */
package com.hikvision.hikconnect.account.attribution

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.AccountMgtApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.account_attribution_dialog.*

class AccountAttributionDialog : BaseDialog() {
    // Holds the countdown subscription. It disposes itself after the tenth tick, or is disposed in
    // onDestroy.
    private var disposable: Disposable? = null
    // Holds the pending commit request so that onDestroy can cancel it.
    private var commitDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.account_attribution_dialog, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything starts disabled: the checkbox stays locked until the countdown ends, and
        // commit stays off until the box is ticked.
        ctv_account_attribution_read.isEnabled = false
        ctv_account_attribution_read.isChecked = false
        tv_account_attribution_commit.isEnabled = false
        tv_account_attribution_content.movementMethod = ScrollingMovementMethod.getInstance()
        // The app name fills both placeholders of the notice text.
        tv_account_attribution_content.text = resources.getString(
            R.string.account_hc_gv_isolate_new, resources.getString(R.string.app_name), resources.getString(R.string.app_name))
        // Toggles the checkbox by hand and keeps commit enabled exactly while the box is checked.
        ctv_account_attribution_read.setOnClickListener {
            if (ctv_account_attribution_read.isChecked) {
                ctv_account_attribution_read.isChecked = false
                tv_account_attribution_commit.isEnabled = false
            } else {
                ctv_account_attribution_read.isChecked = true
                tv_account_attribution_commit.isEnabled = true
            }
        }

        tv_account_attribution_commit.setOnClickListener {
            handleCommit()
        }
        tv_account_attribution_nexttime.setOnClickListener {
            // Declining for now still turns off auto-login, as a successful commit does, but sends
            // nothing to the server.
            AccountManager.setAutoLoginEnabled(false)
            dismissAllowingStateLoss()
        }
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelableOnTouchOutside(false)
        // Back presses and outside touches are blocked, so the user leaves through the buttons.
        isCancelable = false
        // 10-second countdown before the read checkbox becomes available
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { number ->
                var content = "(${10 - number}s)"
                // interval emits 0 at once, then 1, 2 and so on. Ticks 0 to 9 show "(10s)" down to
                // "(1s)". Tick 10 unlocks the checkbox, clears the label and stops the timer.
                if (number >= 10) {
                    ctv_account_attribution_read.isEnabled = true
                    disposable?.dispose()
                    content = ""
                }
                tv_account_attribution_count.text = content
            }
    }

    private fun handleCommit() {
        // The waiting dialog is dismissed on both the success path and the error path.
        this.showWaitingDialog()
        val apiServiceNoUtoken = RetrofitFactory.getDomainRetrofitAlt()
            .create(AccountMgtApi::class.java)
        commitDisposable = apiServiceNoUtoken.accountAttributionCommit().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                AccountManager.setAutoLoginEnabled(false)
                dismissWaitingDialog()
                this.dismissAllowingStateLoss()
            }, Consumer {
                // On failure the dialog stays up with a toast, so the user can tap commit again.
                dismissWaitingDialog()
                showToast(R.string.connect_fail_retry)
            })
    }

    // Disposing here stops pending callbacks from touching the views of a destroyed dialog.
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        commitDisposable?.dispose()
    }

    companion object {
        fun newInstance(): AccountAttributionDialog {
            return AccountAttributionDialog()
        }
    }
}
