/*
 * Shows a policy-update screen with a title from the intent and a summary followed by a tappable
 * read-more link that opens the content extra as a URL in the in-app web page. The agree button
 * sends agreePolicy on an IO thread and closes the screen once a result or error arrives on the
 * main thread. The back key is ignored, so agreeing is the only way out shown here.
 */
package com.hikvision.hikconnect.account.policy

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IPolicyBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.policy_update_activity.*

class PolicyUpdateActivity : BaseActivity() {

    @JvmField var content: String? = null
    private var title: String? = null
    private var summary: String? = null
    // The !! makes construction throw if the factory returns null.
    private val policyBiz = BizFactory.create(IPolicyBiz::class.java)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_update_activity)
        title = intent.getStringExtra(keyTitle)
        summary = intent.getStringExtra(keySummary)
        content = intent.getStringExtra(keyContent)

        title_tv.text = title
        val more = getString(R.string.read_more)
        // For example, summary "New terms" and more "Read more" give "New terms Read more", with
        // index 10 and a span over 10 to 19; a missing summary yields the text "null" before the
        // link.
        val summaryRm = "$summary $more"
        val spannable = SpannableString(summaryRm)
        val index = summaryRm.indexOf(more)
        // The link text always follows at least a space, so index is normally above 0; if the
        // summary itself contains it, the first occurrence is styled.
        if (index > 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c14)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    // The content extra is used as the URL; if it was not passed, !! throws on
                    // tap.
                    openUrl(content!!)
                }
            }, index, (index + more.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        message_tv.movementMethod = LinkMovementMethod.getInstance()
        message_tv.text = spannable
        // A transparent highlight hides the tap flash on the link.
        message_tv.highlightColor = resources.getColor(android.R.color.transparent)

        agree_btn.setOnClickListener {
            confirm(this)
        }
    }

    override fun onBackPressed() {}

    companion object {
        @JvmField var keyTitle = "key_title"
        @JvmField var keySummary = "key_summary"
        @JvmField var keyContent = "key_content"
        fun confirm(activity: PolicyUpdateActivity) {
            activity.showWaitingDialog()
            // Success and error both dismiss the waiting dialog and finish, so the screen closes
            // whether or not the server accepted the agreement.
            activity.policyBiz.agreePolicy().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<BaseResp>() {
                override fun onNext(o: BaseResp) {
                    activity.dismissWaitingDialog()
                    activity.finish()
                }

                override fun onError(e: Throwable) {
                    activity.dismissWaitingDialog()
                    activity.finish()
                }

                override fun onComplete() {}
            })
        }

        private fun openUrl(url: String) {
            ARouter.getInstance().build("/main/common/web")
                .withString("url", url)
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }
    }
}
