/*
 * Shows a centered, frameless consent dialog whose message links to the service terms, the privacy
 * statement or both, as chosen by flags in the fragment arguments. onCreate reads those flags and
 * a request code. onViewCreated builds the message with clickable, underlined spans that open each
 * document through the shared web page route. onStart sizes the window. Agreeing opens the account
 * login page for a result under the stored request code and dismisses the dialog, while cancelling
 * only dismisses it.
 */
package com.hikvision.hikconnect.localmgt.main

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.localmgt.R
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.util.Utils

class HcProtocolFragmentDialog: DialogFragment(), View.OnClickListener {
    /**
     * These defaults are overwritten from the arguments in onCreate; a requestCode of -1 is what
     * openLoginPageForResult receives when no arguments are set.
     */
    private var showPrivacyProtocol = true
    private var showServiceProtocol = true
    private var requestCode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.NormalFragmetDialog)
        // Bundle.getBoolean returns false and getInt returns 0 for an absent key, so the true and
        // -1 defaults only remain when arguments is null.
        if (arguments != null) {
            showPrivacyProtocol = arguments?.getBoolean(KEY_SHOW_PRIVACY_PROTOCOL) ?: true
            showServiceProtocol = arguments?.getBoolean(KEY_SHOW_SERVCE_PROTOCOL) ?: true
            requestCode = arguments?.getInt(KEY_REQUEST_CODE) ?: -1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must run before the layout is attached to the dialog window, because a window
        // feature cannot be requested once its content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return LayoutInflater.from(context).inflate(R.layout.dialog_hc_protocol_show, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val privacyStatement = getString(R.string.about_page_privacy_statement)
        val serviceTerms = getString(R.string.about_page_service_item)

        // Picks the message template: both flags use the two-argument text with the service terms
        // first, one flag uses the single-argument text, and neither flag yields an empty string
        // that gets no spans.
        val baseStr = if (showPrivacyProtocol && showServiceProtocol) {
            getString(R.string.agreement_message_alert, serviceTerms, privacyStatement)
        } else if (showPrivacyProtocol) {
            getString(R.string.agreement_message_alert2, privacyStatement)
        } else if (showServiceProtocol) {
            getString(R.string.agreement_message_alert2, serviceTerms)
        } else {
            ""
        }
        val ss: SpannableString = SpannableString(baseStr)
        // This is a case-sensitive search for the first occurrence of each title in the formatted
        // text. A title that is not present gives -1, and its span is skipped.
        val startPosServiceTerm: Int = baseStr.indexOf(serviceTerms, 0, false)
        if (startPosServiceTerm >= 0) {
            val endPosServiceTerm: Int = startPosServiceTerm + serviceTerms.length
            val serviceTermsSpan: com.hikvision.hikconnect.localmgt.main.HcProtocolFragmentDialog.HCProtocolSpan =
                object: HCProtocolSpan() {
                    override fun onClick(widget: View) {
                            openServiceTerms()
                    }
                }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing when text is inserted at either
            // edge.
            ss.setSpan(serviceTermsSpan, startPosServiceTerm, endPosServiceTerm, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val startPosPrivacy: Int = baseStr.indexOf(privacyStatement, 0, false)
        if (startPosPrivacy >= 0) {
            val endPosPrivacy: Int = startPosPrivacy + privacyStatement.length
            val privacySpan: com.hikvision.hikconnect.localmgt.main.HcProtocolFragmentDialog.HCProtocolSpan =
                object: HCProtocolSpan() {
                    override fun onClick(widget: View) {
                            openPrivacyStatement()
                    }
                }
            ss.setSpan(privacySpan, startPosPrivacy, endPosPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        view.findViewById<TextView>(R.id.protocol_tips).apply {
            // LinkMovementMethod is what makes ClickableSpan.onClick fire on a tap; the
            // transparent highlight color stops the tapped link from being shaded.
            movementMethod = LinkMovementMethod.getInstance()
            text = ss
            setHighlightColor(resources.getColor(android.R.color.transparent))
        }
        view.findViewById<Button>(R.id.cancel).setOnClickListener(this)
        view.findViewById<Button>(R.id.agreee_btn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.agreee_btn -> {
                // The login page is started for a result from the host activity, so the result
                // arrives there under requestCode. If the fragment is detached, activity is null
                // and only the dismiss happens.
                val accountService = ARouter.getInstance().navigation(IAccountRouterService::class.java)
                activity?.let { accountService.openLoginPageForResult(it, requestCode) }
                // dismissAllowingStateLoss avoids an exception when the click lands after the
                // host's state has been saved.
                dismissAllowingStateLoss()
            }
            R.id.cancel -> dismissAllowingStateLoss()
        }
    }

    // Underlined link style shared by the protocol spans
    private abstract inner class HCProtocolSpan: ClickableSpan() {
        /**
         * Calling super first applies the default link styling; the color and underline are then
         * set over it, so every span is drawn in R.color.c14.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = resources.getColor(R.color.c14)
            ds.isUnderlineText = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart, once the dialog and its window exist; touches outside the
        // dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        val params = dialog?.window?.attributes
        if (params != null) {
            params.gravity = Gravity.CENTER
            if (Constant.isPad) {
                // Integer math multiplies before dividing, so a screen 1201 px wide gives 2402 / 5
                // = 480 px.
                params.width = Utils.getScreenWidth(context) * 2 / 5
            } else {
                // On phones, the width is the screen width minus the value Utils.dpToPx returns
                // for 50 dp.
                params.width = Utils.getScreenWidth(context) - Utils.dpToPx(context, 50F)
            }
            dialog?.window?.attributes = params
        }
    }

    companion object {
        private const val KEY_SHOW_PRIVACY_PROTOCOL = "key_show_privacy_protocol"
        private const val KEY_SHOW_SERVCE_PROTOCOL = "key_show_servce_protocol"
        private const val KEY_REQUEST_CODE = "key_request_code"

        @JvmStatic
        fun openServiceTerms() {
            ARouter.getInstance().build("/main/common/web")
                .withString("url", Urls.serviceUrl())
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }

        @JvmStatic
        fun openPrivacyStatement() {
            ARouter.getInstance().build("/main/common/web")
                .withString("url", Urls.privacyUrl())
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }
    }
}
