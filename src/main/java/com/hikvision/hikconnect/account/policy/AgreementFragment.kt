/*
 * Shows the migration step where the user accepts updated terms. The alert message is built from
 * two localized terms, and each term becomes a clickable, underlined span that opens its web page
 * through the ARouter web route. The agree button posts acceptance through IPolicyBiz, subscribing
 * on the io scheduler and observing on the main thread. Both success and error dismiss the waiting
 * dialog and advance MigrationActivity's view pager by one page. The companion functions take the
 * fragment as a parameter and act on it from the callbacks.
 */
package com.hikvision.hikconnect.account.policy

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IPolicyBiz
import com.hikvision.hikconnect.sdk.widget.CustomViewPager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class AgreementFragment : BaseFragment() {

    companion object {
        // 协议页面
        fun openServiceAgreement() {
            // Opens the shared web route with the service URL, back navigation enabled and an
            // empty post body; openPrivacyStatement differs only in the URL.
            ARouter.getInstance().build("/main/common/web")
                .withString("url", Urls.serviceUrl())
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }

        // 隐私政策
        fun openPrivacyStatement() {
            ARouter.getInstance().build("/main/common/web")
                .withString("url", Urls.privacyUrl())
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }

        /**
         * Shows the waiting dialog, which is dismissed in onNext or onError; completion alone does
         * nothing.
         */
        fun submitAgreement(agreementFragment: AgreementFragment) {
            agreementFragment.showWaitingDialog()

            BizFactory.create(IPolicyBiz::class.java)
                    .agreePolicy()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<Any>() {
                        override fun onComplete() {

                        }

                        // An error advances the page the same way as success, so a failed request
                        // does not keep the user on this step.
                        override fun onError(e: Throwable) {
                            agreementFragment.dismissWaitingDialog()
                            goToNextPage(agreementFragment)
                        }

                        override fun onNext(t: Any) {
                            agreementFragment.dismissWaitingDialog()
                            goToNextPage(agreementFragment)
                        }
                    })
        }

        fun goToNextPage(agreementFragment: AgreementFragment) {
            if (agreementFragment.activity is MigrationActivity) {
                val migrationActivity = agreementFragment.activity as MigrationActivity
                val viewPager = migrationActivity.findViewById<CustomViewPager>(R.id.view_pager)
                // Advances only when the host is MigrationActivity and the current index is below
                // the adapter count; with three pages, index 0 moves to 1.
                if (viewPager.currentItem < migrationActivity.pagerAdapter.count) {
                    migrationActivity.findViewById<CustomViewPager>(R.id.view_pager).currentItem =
                            migrationActivity.findViewById<CustomViewPager>(R.id.view_pager).currentItem + 1
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.migration_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val privacyText = getString(R.string.about_page_privacy_statement)
        val serviceText = getString(R.string.about_page_service_item)

        requireView().findViewById<TextView>(R.id.title_tv).text = getString(R.string.update_privacy_and_service)

        if (Config.isValidate) {
        }
        // The two terms are inserted as format arguments, so they can be located afterwards by
        // indexOf in the formatted text.
        requireView().findViewById<TextView>(R.id.agreement_message_tv).text = getString(R.string.agreement_message_alert,serviceText,privacyText)

        // Reading the text back gives the formatted string, and the span offsets below are
        // computed against it.
        val msg = requireView().findViewById<TextView>(R.id.agreement_message_tv).text.toString()

        val spannableString = SpannableString(msg)

        // 加入“服务合约”
        val serviceStart = msg.indexOf(serviceText)
        // The link is added whenever the term appears in the message, including at the very start.
        // A result of -1 (not found) adds no span.
        if (serviceStart >= 0) {
            // Keeps colour c14 with an underline on top of the default link drawing; a click opens
            // the service agreement page.
            val clickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c14)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    openServiceAgreement()
                }
            }

            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the link.
            // Because indexOf finds only the first occurrence, a term repeated in the message is
            // linked once.
            spannableString.setSpan(clickableSpan, serviceStart,
                    serviceStart + serviceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 加入“隐私政策”
        val privacyStart = msg.indexOf(privacyText)
        // This uses the same rule as the service link. If the translated string places the term
        // first, it is still linked.
        if (privacyStart >= 0) {
            // Same styling as the service link, but a click opens the privacy statement.
            val clickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c14)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    openPrivacyStatement()
                }
            }

            spannableString.setSpan(clickableSpan, privacyStart,
                    privacyStart + privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 添加点击事件
        requireView().findViewById<TextView>(R.id.agreement_message_tv).movementMethod = LinkMovementMethod.getInstance()
        // The ClickableSpans receive clicks only because LinkMovementMethod was set just above;
        // the transparent highlight avoids a coloured block on the pressed link.
        requireView().findViewById<TextView>(R.id.agreement_message_tv).text = spannableString
        requireView().findViewById<TextView>(R.id.agreement_message_tv).highlightColor = resources.getColor(android.R.color.transparent)

        // agree
        requireView().findViewById<Button>(R.id.agree_btn).setOnClickListener {
            // Passes this fragment to the companion helper, which drives the dialog and the page
            // change.
            submitAgreement(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
