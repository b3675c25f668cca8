/*
 * Shows a non-cancelable startup dialog whose text holds two tappable links, to the privacy
 * statement and the service terms, each opened as an in-app web page through ARouter. Agreeing
 * dismisses it and sets the shared launchPrivacyDialogShowed flag in CommonVariables. Declining
 * dismisses it and shows a blocking alert, and the optional CloseCallback runs only from that
 * alert's button.
 */
package com.hikvision.hikconnect.account.policy

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

import kotlinx.android.synthetic.main.launch_privacy_policy_dialog.*

class LaunchPrivacyPolicyDialog(private val closeCallback: CloseCallback? = null) : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature is requested before the view is inflated, and ColorDrawable(0) is
        // fully transparent, so only the layout's own background shows.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.launch_privacy_policy_dialog, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSize(-1, -1)
        setCancelableOnTouchOutside(false)
        // Outside touches and the back key are both blocked, so only the agree and not-agree
        // buttons close the dialog.
        setCancelable(false)
        val privacy = getString(R.string.about_page_privacy_statement)
        val service = getString(R.string.about_page_service_item)
        // The formatted text must contain both link strings: indexOf returns -1 for a missing one
        // and setSpan then throws, and only the first occurrence of each is styled.
        val text = getString(R.string.launch_privacy_policy_content, privacy, service)
        val spannableString = SpannableString(text)
        val linkColor = Color.parseColor("#205ba9")
        val colorSpan = ForegroundColorSpan(linkColor)
        spannableString.setSpan(colorSpan, text.indexOf(privacy), text.indexOf(privacy)+privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan, text.indexOf(service), text.indexOf(service)+ service.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(MyClickSpan(R.string.about_page_privacy_statement, Urls.privacyUrl()), text.indexOf(privacy), text.indexOf(privacy)+privacy.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(MyClickSpan(R.string.about_page_service_item, Urls.serviceUrl()), text.indexOf(service), text.indexOf(service)+ service.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_launch_privacy_policy_content.text = spannableString
        // LinkMovementMethod routes taps to the ClickableSpan ranges; without it the links are
        // drawn but do nothing.
        tv_launch_privacy_policy_content.movementMethod = LinkMovementMethod.getInstance()
        tv_launch_privacy_policy_not_agree.setOnClickListener {
            // The policy dialog closes first, and closeCallback runs only when the alert's button
            // is pressed.
            dismissAllowingStateLoss()
            AlertDialog.Builder(context)
                .setMessage(R.string.not_agree_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.i_know){ dialog,which ->
                    dialog.dismiss()
                    closeCallback?.onClose()
                }
                .show()
        }
        tv_launch_privacy_policy_agree.setOnClickListener {
            dismissAllowingStateLoss()
            // Only the agree path sets this flag; declining leaves it unchanged.
            CommonVariables.launchPrivacyDialogShowed.set(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class MyClickSpan(private val webTitleId: Int,  private val webUrl: String) : ClickableSpan() {

        /**
         * Not calling super drops ClickableSpan's default underline, leaving only this color.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#205ba9")
        }

        /**
         * Opens the web route with this span's URL, an empty postData and the string resource id
         * as the forced title.
         */
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/main/common/web")
                .withString("url", webUrl)
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .withInt("forceTitleRes", webTitleId)
                .navigation()
        }
    }

    interface CloseCallback{
        fun onClose()
    }
}
