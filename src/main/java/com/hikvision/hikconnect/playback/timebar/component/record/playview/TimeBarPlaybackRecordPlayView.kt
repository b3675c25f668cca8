/*
 * Blinks the record icon once per second while this play view is displayed. onDisplay sends
 * message 1 to a main-looper handler, whose handleMessage flips the icon and sends message 1 again
 * one second later, so the loop keeps itself going until onHide removes the pending message. The
 * handler holds this view only weakly and stops the loop once the view is gone. Icon lookups go
 * through a per-instance map of findViewById results.
 */
package com.hikvision.hikconnect.playback.timebar.component.record.playview

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import java.lang.ref.WeakReference

/**
 * Play view that blinks the record icon while it is displayed
 */
class TimeBarPlaybackRecordPlayView(playView: PlayView) :
    ComponentPlayView(playView) {

    override val layerLevel = 10

    /**
     * Built on first use by onDisplay or onHide, so each view instance has one handler.
     */
    private val handlerLazy = lazy { InnerHandler(this) }
    private var viewCache: HashMap<Int, View?>? = null

    private class InnerHandler(playView: TimeBarPlaybackRecordPlayView) :
        Handler(Looper.getMainLooper()) {

        /**
         * A weak reference lets the view be collected while a delayed message is queued;
         * handleMessage then returns without sending again, ending the loop.
         */
        private val viewRef = WeakReference<TimeBarPlaybackRecordPlayView>(playView)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return
            if (msg.what == 1) {
                toggleRecordIcon(view)
                // Each message toggles once, so the icon changes every second and a full blink
                // takes two seconds.
                this.sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    companion object {
        private fun toggleRecordIcon(view: TimeBarPlaybackRecordPlayView) {
            val recordingLabel = view.getCachedView(R.id.record_icon) as ImageView
            // VISIBLE becomes GONE; any other state, INVISIBLE included, becomes VISIBLE.
            recordingLabel.visibility = if ((view.getCachedView(R.id.record_icon) as ImageView).visibility == View.VISIBLE)
                View.GONE
            else
                View.VISIBLE
        }
    }

    override fun onDisplay() {
        super.onDisplay()
        getInnerHandler().sendEmptyMessage(1)
    }

    override fun onHide() {
        super.onHide()
        // The icon keeps whatever state the last toggle left it in.
        getInnerHandler().removeMessages(1)
    }

    init {
        // Set at construction so getCachedView can find record_icon.
        setContentView(R.layout.time_bar_playback_record_play_view)
    }

    private fun getInnerHandler(): InnerHandler {
        return handlerLazy.value
    }

    override fun getCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null entry counts as a miss, so an id with no view is searched for again on every
        // call.
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }
}
