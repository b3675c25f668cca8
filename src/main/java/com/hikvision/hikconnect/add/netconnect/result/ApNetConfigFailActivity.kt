/*
 * Shows the failure screen for AP-mode network configuration and offers ways to continue. onCreate
 * fills the step texts according to the current add-device type, and for entrance-door devices it
 * turns placeholders into inline icons. It then wires each control to a logged event and a next
 * action: retrying the device Wi‑Fi step, returning RESULT_OK to the caller, opening reset
 * instructions through a clickable span, calling openSupportService, or switching to a wired
 * connection. Back presses go to backToConfigStep instead of the default handling.
 */
package com.hikvision.hikconnect.add.netconnect.result

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.GifView
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * AP联网配置失败页面
 */
class ApNetConfigFailActivity : NetConfigFailedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the lock is set before any layout is
        // inflated.
        lockPortrait(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ap_net_config_fail)

        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener {
            onBackPressed()
        })
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.auto_wifi_title_add_device)
        // Device types other than the two handled below keep the step texts from the layout.
        val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
        if (addDeviceType == AddDeviceType.AXIOM_HUB) {
            findViewById<TextView>(R.id.step_first_error).setText(R.string.add_ap_config_fail_wifi_axiom_error)
            findViewById<TextView>(R.id.step_second_tips_view).setText(R.string.add_ap_config_fail_axiom_net_error)
        } else if (addDeviceType == AddDeviceType.ENTRACEDOOR_GENERAL) {
            val firstError = getString(R.string.add_ap_config_fail_wifi_entrance_error)
            val secondTip = getString(R.string.add_ap_config_fail_entrance_net_error1)
            // Each {n} placeholder becomes an img tag whose src is a drawable resource id written
            // as decimal text; the image getter below turns that text back into a drawable.
            val firstErrorHtml = firstError.replace("{1}", "<img src=\"" + R.drawable.icon_wifi + "\"/>", ignoreCase = false)

            // Newlines become <br /> because Html.fromHtml treats plain line breaks as ordinary
            // whitespace.
            val secondTipHtml = secondTip.replace("{1}", "<img src=\"" + R.drawable.icon_wifi + "\"/>", ignoreCase = false)
                    .replace("{2}", "<img src=\"" + R.drawable.icon_abnormal + "\"/>", ignoreCase = false)
                    .replace("{3}", "<img src=\"" + R.drawable.icon_wifi + "\"/>", ignoreCase = false)
                    .replace("{4}", "<img src=\"" + R.drawable.icon_green_check + "\"/>", ignoreCase = false)
                    .replace("\n", "<br />", ignoreCase = false)
            // 把 src 中的资源 id 解析为图片
            val imageGetter = object : Html.ImageGetter {
                override fun getDrawable(source: String): Drawable {
                    // The source is the resource id that was written into the tag above.
                    val id = Integer.parseInt(source)
                    val drawable = resources.getDrawable(id)
                    // An image span draws nothing without bounds; the intrinsic size keeps the
                    // icon at its natural dimensions.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    return drawable
                }
            }
            findViewById<TextView>(R.id.step_first_error).text = Html.fromHtml(firstErrorHtml, imageGetter, null)
            findViewById<TextView>(R.id.step_second_tips_view).text = Html.fromHtml(secondTipHtml, imageGetter, null)
        }
        when (AddDeviceDataInstance.getInstance().addDeviceType) {
            AddDeviceType.DOORBELL_SECOND_GENERAL -> {
            }
            else -> {
            }
        }
        val gifView = findViewById<GifView>(R.id.gif_iv)
        // The animation view is hidden for every device type on this screen.
        gifView.visibility = View.GONE
        // Opens the device Wi‑Fi step again without finishing, so this screen stays on the back
        // stack.
        findViewById<Button>(R.id.retry_btn).setOnClickListener { _ ->
            logButtonEvent(170052)
            val intent = Intent(this@ApNetConfigFailActivity, ApOpenDeviceWiFiActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.refresh_network).setOnClickListener {
            logButtonEvent(170053)
            // Finishes with RESULT_OK for the starting activity to act on; the same fade resource
            // for both directions replaces the default close animation.
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.alpha_fake_fade, R.anim.alpha_fake_fade)
        }
        val tips = getString(R.string.try_to_reset_device)
        val resetInstruction = getString(R.string.how_to_reset)
        // The link covers only the appended instruction: if tips has 10 characters, the span runs
        // from index 10 to the end of the combined text.
        val span = SpannableString(tips + resetInstruction)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                logButtonEvent(170054)
                intent2activity(HowToResetDeviceAcivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(this@ApNetConfigFailActivity, R.color.c3)
            }
        }, tips.length, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        with(findViewById<TextView>(R.id.step_third_tips_view)) {
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = span
        }
        findViewById<BottomLineTextView>(R.id.quit_add_btn).setOnClickListener {
            logButtonEvent(170055)
            openSupportService()
        }
        findViewById<BottomLineTextView>(R.id.wired_connect_failed_tips).setOnClickListener {
            logButtonEvent(170056)
            switchToWiredConnect()
        }
    }

    /**
     * Overridden so that back always goes through backToConfigStep.
     */
    override fun onBackPressed() {
        backToConfigStep()
    }
}
