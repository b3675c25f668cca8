/*
 * Shows a full-screen privacy-policy prompt that can only be left through its agree or not-agree
 * buttons. The title is built from a format string holding two link phrases; each phrase is
 * colored and made tappable, and a tap opens its web page through an ARouter route. The summary
 * from policyResp fills a scrollable text area. Not-agree closes the dialog and then shows a tip
 * whose button invokes closeCallback. Agree runs handleCommit, which shows a waiting dialog, calls
 * agreePolicy off the main thread, and closes both dialogs whether the call succeeds or fails.
 */
package com.hikvision.hikconnect.account.policy

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IPolicyBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyResp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Both arguments are optional. A null policyResp leaves the content area empty, and a null
 * closeCallback makes the not-agree tip simply close.
 */
class PrivacyPolicyDialog(private val policyResp: PolicyResp? = null, private val closeCallback: CloseCallback? = null) : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去掉Dialog的标题栏
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves only the inflated layout visible, with no default
        // dialog frame around it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView = inflater.inflate(R.layout.privacy_policy_dialog, container, false)
        return contentView
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Together with the two calls after it, this makes the dialog fill the screen and ignore
        // both the back key and outside touches, so the buttons are the only way out.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelableOnTouchOutside(false)
        setCancelable(false)

        val privacyStatement = getString(R.string.about_page_privacy_statement)
        val serviceItem = getString(R.string.about_page_service_item)
        // Every span below is placed by indexOf on this formatted text, so each phrase must appear
        // in it, and the first occurrence is the one used. For example, a 14-character phrase
        // found at index 20 is spanned from 20 to 34.
        val contentTitle = getString(R.string.privacy_policy_content_top, privacyStatement, serviceItem)
        val ssbTop = SpannableString(contentTitle)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#205ba9"))
        ssbTop.setSpan(
            colorSpan,
            contentTitle.indexOf(privacyStatement),
            contentTitle.indexOf(privacyStatement) + privacyStatement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssbTop.setSpan(
            colorSpan,
            contentTitle.indexOf(serviceItem),
            contentTitle.indexOf(serviceItem) + serviceItem.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The click span covers the same range as the color. Its string resource is passed along
        // as the title of the web page it opens.
        ssbTop.setSpan(
            MyClickSpan(R.string.about_page_privacy_statement, Urls.privacyUrl()),
            contentTitle.indexOf(privacyStatement),
            contentTitle.indexOf(privacyStatement) + privacyStatement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssbTop.setSpan(
            MyClickSpan(R.string.about_page_service_item, Urls.serviceUrl()),
            contentTitle.indexOf(serviceItem),
            contentTitle.indexOf(serviceItem) + serviceItem.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(R.id.tv_privacy_policy_title).apply {
            text = ssbTop
        }
        requireView().findViewById<TextView>(R.id.tv_privacy_policy_title).apply {
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it
            // MyClickSpan.onClick is never called.
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<TextView>(R.id.tv_privacy_policy_content).apply {
            // A null response or null summary leaves this TextView empty.
            text = policyResp?.summary
        }
        // This lets a long summary scroll inside the TextView instead of stretching the layout.
        requireView().findViewById<TextView>(R.id.tv_privacy_policy_content)
            .movementMethod = ScrollingMovementMethod.getInstance()

        requireView().findViewById<TextView>(R.id.tv_privacy_policy_not_agree).setOnClickListener {
            // The dialog is dismissed before the tip is shown, so closeCallback, when there is one,
            // runs only after the user acknowledges the tip; the tip is not cancelable, so close is
            // always reached that way.
            dismissAllowingStateLoss()
            AlertDialog.Builder(context).setMessage(R.string.not_agree_tip).setCancelable(false)
                .setPositiveButton(R.string.i_know) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    closeCallback?.close()
                }.show()
        }
        requireView().findViewById<TextView>(R.id.tv_privacy_policy_agree).setOnClickListener {
            // The listener lambda has no receiver of its own, so this is the dialog itself.
            handleCommit(this)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface CloseCallback {
        fun close()
    }

    /**
     * Overriding updateDrawState without calling super sets only the text color, so the default
     * link underline is not applied.
     */
    class MyClickSpan(private val webTitleId: Int, private val webUrl: String) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#205ba9")
        }

        override fun onClick(widget: View) {
            // The URL and the title resource are passed as extras, and postData is sent as an
            // empty string.
            ARouter.getInstance().build("/main/common/web")
                .withString("url", webUrl)
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .withInt("forceTitleRes", webTitleId)
                .navigation()
        }
    }

    companion object {
        @SuppressLint("CheckResult")
        fun handleCommit(dialog: PrivacyPolicyDialog) {
            // Success and error are handled identically, so the dialog closes even when
            // agreePolicy fails. closeCallback is not called on this path.
            dialog.showWaitingDialog()
            BizFactory.create(IPolicyBiz::class.java).agreePolicy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 发送成功
                    dialog.dismissWaitingDialog()
                    dialog.dismissAllowingStateLoss()
                }, {
                    dialog.dismissWaitingDialog()
                    dialog.dismissAllowingStateLoss()
                })
        }
    }

}
