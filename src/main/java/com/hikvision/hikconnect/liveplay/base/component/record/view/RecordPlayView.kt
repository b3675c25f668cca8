/*
 * Blinks a record icon over the live view while it is shown. onShow posts message 1 to a
 * main-looper handler. Each time message 1 is handled, the icon's visibility flips and the message
 * is posted again after 1000 ms. onHide removes any pending message 1, which stops the loop. The
 * handler keeps only a weak reference to the view, so a queued message does not keep the view
 * alive.
 */
package com.hikvision.hikconnect.liveplay.base.component.record.view

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView

import java.lang.ref.WeakReference

class RecordPlayView(playView: LivePlayView) : ComponentPlayView(playView) {

    override val layerLevel = 10
    private val handler by lazy {
        InnerHandler(this)
    }

    init {
        setContentView(R.layout.record_play_view)
    }

    fun getLayerLevel(): Int {
        return layerLevel
    }

    override fun onShow() {
        super.onShow()
        // The first toggle runs at once, and later ones follow about every second. For example, a
        // view shown at 0 s has its icon flipped at 0 s, 1 s, 2 s and so on.
        handler.sendEmptyMessage(1)
    }

    override fun onHide() {
        super.onHide()
        handler.removeMessages(1)
    }

    private class InnerHandler(playView: RecordPlayView) : Handler(Looper.getMainLooper()) {
        private val playViewRef = WeakReference(playView)
        override fun handleMessage(msg: Message) {
            val playView = playViewRef.get()
            // Once the view has been collected, the message is not posted again, so the loop ends
            // by itself.
            if (playView != null && msg.what == 1) {
                toggleRecordIcon(playView)
                sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    companion object {
        /**
         * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE becomes
         * GONE.
         */
        private fun toggleRecordIcon(view: RecordPlayView) {
            val recordIcon = view.findViewById<ImageView>(R.id.record_icon)
            view.findViewById<ImageView>(R.id.record_icon).visibility =
                if (recordIcon.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }
}
