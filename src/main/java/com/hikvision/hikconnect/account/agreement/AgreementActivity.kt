/*
 * Shows the service agreement and privacy statement notice before an account flow continues.
 * onCreate builds a message that holds both link texts and makes each text a tappable span that
 * opens the matching web page. It also wires the agree button to navigateNext, which reads
 * nextRouter, adds area-selection extras when that is the target, forwards the extras and closes
 * the screen.
 */
package com.hikvision.hikconnect.account.agreement

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.account.area.AreaSelectionActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.main.AreaDomainManager

import kotlinx.android.synthetic.main.agreement_activity.*

@Route(path = "/account/agreement")
class AgreementActivity : BaseActivity() {
    // Route path read in onCreate from the KEY_NEXT_ROUTER extra; navigateNext depends on it being
    // set.
    lateinit var nextRouter: String

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Locks the screen to portrait, set before super.onCreate and before the layout is
        // inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_activity)
        nextRouter = intent.getStringExtra(KEY_NEXT_ROUTER)
        title_bar
            .addBackButton(View.OnClickListener {
                // When this flag extra is set, the back button also opens the account home screen
                // before this screen closes.
                if(intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_FLAG", false)){
                    ARouter.getInstance().navigation(IAccountRouterService::class.java).openAccountHome(this)
                }
                finish()
            })
        if (intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", false)) {
            title_bar.setTitle(R.string.become_official_user)
        }
        val privacyStatementText = getString(R.string.about_page_privacy_statement)
        val serviceAgreementText = getString(R.string.about_page_service_item)
        val enabled = Config.enabled
        agreement_message_tv.text = getString(R.string.agreement_message_alert, serviceAgreementText, privacyStatementText)
        // A SpannableString copy of the formatted message lets spans be attached where each link
        // text was inserted.
        val spannableStringBuilder = SpannableString(agreement_message_tv.text.toString())
        val serviceIndex = spannableStringBuilder.indexOf(serviceAgreementText)
        // Requires serviceIndex >= 0, so a link text found at the very start of the message is linked too.
        // The span covers only the first occurrence.
        if (serviceIndex >= 0) {
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c14)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    openServiceAgreement()
                }
            }, serviceIndex, serviceIndex + serviceAgreementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Searches for the privacy text the same way; a text not found in the message gets no
        // link.
        val privacyIndex = spannableStringBuilder.indexOf(privacyStatementText)
        if (privacyIndex >= 0) {
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c14)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    openPrivacyStatement()
                }
            }, privacyIndex, privacyIndex + privacyStatementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the spans are drawn
        // but onClick is never called.
        agreement_message_tv.movementMethod = LinkMovementMethod.getInstance()
        agreement_message_tv.text = spannableStringBuilder
        // A transparent highlight hides the colored background the text view would otherwise show
        // behind a tapped link.
        agreement_message_tv.setHighlightColor(resources.getColor(android.R.color.transparent))
        agree_btn.setOnClickListener { navigateNext(this) }
    }

    companion object {
        @JvmField
        var KEY_NEXT_ROUTER: String = "nextRouter"

        /**
         * 打开服务协议
         */
        private fun openServiceAgreement() {
            // Opens the shared web page route with the service agreement URL and empty post data,
            // allows going back, and forces the page title.
            ARouter.getInstance().build("/main/common/web")
                .withString("url", Urls.serviceUrl()).withBoolean("cangoBack", true)
                .withString("postData", "").withInt("forceTitleRes", R.string.about_page_service_item).navigation()
        }

        /**
         * 打开隐私协议
         */
        private fun openPrivacyStatement() {
            ARouter.getInstance().build("/main/common/web")
                .withString("url", Urls.privacyUrl()).withBoolean("cangoBack", true)
                .withString("postData", "").withInt("forceTitleRes", R.string.about_page_privacy_statement).navigation()
        }

        /**
         * For the area selection route, the next route, a request code and the current area id are
         * first stored in this activity's own intent, so they travel with the forwarded extras.
         */
        private fun navigateNext(activity: AgreementActivity) {
            if (activity.nextRouter == "/account/areaSelection") {
                activity.intent.putExtra(AreaSelectionActivity.keyNextRouter, "/account/register")
                activity.intent.putExtra("requestCode", 4105)
                activity.intent.putExtra(
                    AreaSelectionActivity.keyCurrentId,
                    AreaDomainManager.getAreaId()
                )
            }
            // Every extra this activity received, plus any added above, goes to the next route,
            // and this screen is closed so that going back does not return to it.
            ARouter.getInstance().build(activity.nextRouter).with(activity.intent.extras).navigation()
            activity.finish()
        }
    }
}
