/*
 * Shows a full-width banner pinned to the top of a transparent window, filled from intent extras
 * that start writes, and closes it five seconds later. start packs the top text, bottom text,
 * image URL and message type into extras and launches with FLAG_ACTIVITY_NEW_TASK. onCreate and
 * onNewIntent both restart the five-second timer and then call refreshData, so a fresh intent
 * replaces the content and extends the banner's life. Tapping the banner routes by message type
 * and then closes it.
 */
package com.hikvision.hikconnect.push

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.flow.control.report.PassengerFlowActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.thermometry.message.ThermometryMessageListActivity

/**
 * Notification banner shown at the top of the screen; it closes itself after five seconds.
 */
class CustomNotifyActivity : BaseActivity() {

    private var topContent = ""
    private var bottomContent = ""
    private var imgUrl = ""
    private var msgType = ""

    /**
     * Any message posted here closes the activity; message code 0 is the timeout token, so
     * removeMessages(0) cancels a pending close.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_notify_activity)
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes = window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.TOP
        }
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        // Clearing a pending timeout before posting keeps at most one close scheduled.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 5 * 1000L)
        intent?.let { refreshData(it) }
    }

    /**
     * Missing extras become empty strings. With a non-empty URL, Glide loads the image and shows
     * the screenshot icon as a placeholder. Without a URL, type "2" gets the screenshot icon as a
     * background and any other type gets the call-help icon; for example, type "1" with an empty
     * URL shows call-help.
     */
    private fun refreshData(intent: Intent) {

        intent.let {
            topContent = intent.getStringExtra(KEY_TOP_CONTENT) ?: ""
            bottomContent = intent.getStringExtra(KEY_BOTTOM_CONTENT) ?: ""
            imgUrl = intent.getStringExtra(KEY_IMG_URL) ?: ""
            msgType = intent.getStringExtra(KEY_MSG_TYPE) ?: ""
            if (imgUrl.isNotEmpty()) {
                Glide.with(this).load(imgUrl).placeholder(R.drawable.icon_user_screenshot)
                    .into(findViewById<ImageView>(R.id.iv_custom_notify))
            } else {
                if (MSG_TYPE_TEMP == msgType) {
                    findViewById<ImageView>(R.id.iv_custom_notify).setBackgroundResource(R.drawable.icon_user_screenshot)
                } else {
                    findViewById<ImageView>(R.id.iv_custom_notify).setBackgroundResource(R.drawable.message_callhelp)
                }
            }

            findViewById<TextView>(R.id.tv_custom_notify_top).text = topContent
            findViewById<TextView>(R.id.tv_custom_notify_bottom).text = bottomContent
            // Type "1" opens the passenger-flow report and type "2" the thermometry message list.
            // Any other type, including empty, only dismisses the banner.
            findViewById<LinearLayout>(R.id.ll_custom_notify).setOnClickListener {
                if (MSG_TYPE_PASSENGER_FLOW == msgType) {
                    PassengerFlowActivity.start(this)
                } else if (MSG_TYPE_TEMP == msgType) {
                    startActivity(Intent(this, ThermometryMessageListActivity::class.java))
                }
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 5 * 1000L)

        intent?.let {
            refreshData(it)
        }
    }

    override fun finish() {
        super.finish()
        // Zero resource ids turn off the exit transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        const val MSG_TYPE_PASSENGER_FLOW = "1"
        const val MSG_TYPE_TEMP = "2"
        private const val KEY_TOP_CONTENT = "KEY_TOP_CONTENT"
        private const val KEY_BOTTOM_CONTENT = "KEY_BOTTOM_CONTENT"
        private const val KEY_IMG_URL = "KEY_IMG_URL"
        private const val KEY_MSG_TYPE = "KEY_MSG_TYPE"

        /**
         * The empty defaults for imgUrl and msgType select the call-help icon and a tap that only
         * dismisses.
         */
        fun start(context: Context, topContent: String, bottomContent: String, imgUrl: String = "", msgType: String = "") {
            Intent(context, CustomNotifyActivity::class.java).run {
                putExtra(KEY_TOP_CONTENT, topContent)
                putExtra(KEY_BOTTOM_CONTENT, bottomContent)
                putExtra(KEY_IMG_URL, imgUrl)
                putExtra(KEY_MSG_TYPE, msgType)
                // NEW_TASK lets a non-Activity context, such as an application or receiver
                // context, start the banner.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(this)
            }
        }
    }
}
